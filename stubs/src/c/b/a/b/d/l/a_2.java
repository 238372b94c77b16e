// Stand-in for an API description; g<T> is the key naming an API.
package c.b.a.b.d.l;

public class a_2 {
    public static class g<T> {
    }
}
