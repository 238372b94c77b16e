// Stand-in for a task source: a is the task its producer completes.
package c.b.a.b.l;

public class j {
    public final e0<Object> a = new e0<>();
}
