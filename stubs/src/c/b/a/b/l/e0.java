// Stand-in for a task: set completes it once; then q runs each listener added to b, once.
package c.b.a.b.l;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class e0<T> implements i<T> {
    public final Listeners b = new Listeners();
    private boolean done;
    private boolean success;
    private T result;

    /**
     * Completing a second time overwrites the result here, unlike Play services tasks, which throw
     * when a task is already complete.
     */
    public void set(boolean success, T result) {
        this.success = success;
        this.result = result;
        done = true;
        q();
    }

    @Override
    public boolean k() {
        return success;
    }

    @Override
    public T h() {
        return result;
    }

    @Override
    public i<T> addOnSuccessListener(f listener) {
        b.b(new t<T>(k.a, task -> {
            if (task.k())
                listener.e(task.h());
        }));
        q();
        return this;
    }

    public void q() {
        if (done)
            b.take().forEach(listener -> listener.a(this));
    }

    public class Listeners {
        private final List<t<T>> list = new ArrayList<>();

        public synchronized void b(t<T> listener) {
            list.add(listener);
        }

        synchronized List<t<T>> take() {
            List<t<T>> taken = new ArrayList<>(list);
            list.clear();
            return taken;
        }
    }

    /** The activity's on-stop callback: k holds its listeners weakly. */
    public static class a_2 {
        public final List<WeakReference<?>> k = new ArrayList<>();

        public a_2(c.b.a.b.d.l.n.i fragment) {
        }
    }
}
