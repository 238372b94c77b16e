// Stand-in for an API call: a pending result the call sets.
package c.b.a.b.d.l.n;

import com.google.android.gms.common.api.internal.BasePendingResult;

public abstract class d_2 extends BasePendingResult {
}
