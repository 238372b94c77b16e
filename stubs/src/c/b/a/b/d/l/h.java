// Stand-in for a pending result made for an API client and set by its caller.
package c.b.a.b.d.l;

import com.google.android.gms.common.api.internal.BasePendingResult;

public class h extends BasePendingResult {
    public h(d_2 client) {
    }
}
