// Stand-in for a task: k() tells success, h() gives the result.
package c.b.a.b.l;

public interface i<T> {
    boolean k();

    T h();

    i<T> addOnSuccessListener(f listener);
}
