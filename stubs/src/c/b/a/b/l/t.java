// Stand-in for a task's on-complete entry: runs its listener on its executor.
package c.b.a.b.l;

import java.util.concurrent.Executor;

public class t<T> {
    private final Executor executor;
    private final d_2<T> listener;

    public t(Executor executor, d_2<T> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    void a(i<T> task) {
        executor.execute(() -> listener.a(task));
    }
}
