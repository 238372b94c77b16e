// Stand-in for the result-to-task helper; a is its default b_2, which nothing here needs.
package c.b.a.b.d.n;

public class n {
    public static final b_2 a = new b_2();

    public static class b_2 {
    }
}
