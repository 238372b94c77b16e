// Stand-in for the lifecycle fragment holding an activity's callbacks: none is ever registered,
// so e finds nothing.
package c.b.a.b.d.l.n;

public class i {
    public <T> T e(String tag, Class<T> type) {
        return null;
    }
}
