/*
 * Immutable holder of three values with value equality: equals compares the components in order,
 * and hashCode folds their three hashes with multiplier 31.
 */
package contract;

public class Triple<U, V, T> {
    public final U first;
    public final V second;
    public final T third;

    public Triple(U first, V second, T third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Requires an exact class match, so an instance of a subclass equals only itself.
        if (o == null || Triple.class != o.getClass())
            return false;

        Triple triple = (Triple) o;

        // Every component must be non-null, or this method and hashCode throw
        // NullPointerException.
        if (!first.equals(triple.first))
            return false;
        if (!second.equals(triple.second))
            return false;
        if (!third.equals(triple.third))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = first.hashCode();
        result = 31 * result + second.hashCode();
        result = 31 * result + third.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ", " + third + ")";
    }
}
