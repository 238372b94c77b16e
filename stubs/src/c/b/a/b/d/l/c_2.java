// Stand-in for an API client over options O: c runs a call at once.
package c.b.a.b.d.l;

public abstract class c_2<O> {
    public void c(int type, Runnable call) {
        call.run();
    }
}
