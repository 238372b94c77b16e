// Stand-in for a task's on-complete listener.
package c.b.a.b.l;

public interface d_2<T> {
    void a(i<T> task);
}
