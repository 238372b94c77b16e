// Stand-in for the games call builder: e hands the call on unchanged.
package c.b.a.b.i.g;

public class b_2 {
    public static Runnable e(Runnable call) {
        return call;
    }
}
