// Stand-in for a pending result's wrapper: c adds a listener told of the result.
package c.b.a.b.d.l.n;

import com.google.android.gms.common.api.internal.BasePendingResult;

public class l {
    private final BasePendingResult result;

    public l(BasePendingResult result) {
        this.result = result;
    }

    public void c(BasePendingResult.Listener listener) {
        result.addListener(listener);
    }
}
