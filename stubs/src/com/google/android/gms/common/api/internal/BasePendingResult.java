// Stand-in for an API call's pending result: g sets the result, which is then handed to each
// listener once.
package com.google.android.gms.common.api.internal;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePendingResult {
    private final List<Listener> listeners = new ArrayList<>();
    private Object result;

    /**
     * A second g overwrites the result here; Play services' setResult throws once a result is set.
     */
    public void g(Object result) {
        this.result = result;
        listeners.forEach(listener -> listener.onResult(result));
        listeners.clear();
    }

    public void addListener(Listener listener) {
        if (result != null)
            listener.onResult(result);
        else
            listeners.add(listener);
    }

    public interface Listener {
        void onResult(Object result);
    }
}
