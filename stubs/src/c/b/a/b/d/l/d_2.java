// Stand-in for the Google API client: a(call) hands the call back (calls complete themselves).
package c.b.a.b.d.l;

public class d_2 {
    public c.b.a.b.d.l.n.d_2 a(c.b.a.b.d.l.n.d_2 call) {
        return call;
    }
}
