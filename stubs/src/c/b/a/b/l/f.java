// Stand-in for a task's on-success listener.
package c.b.a.b.l;

public interface f {
    void e(Object result);
}
