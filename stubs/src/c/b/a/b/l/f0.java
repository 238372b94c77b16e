// Stand-in for a task constant that MainActivity reads and does not use.
package c.b.a.b.l;

public class f0 {
    public static int a;
}
