// Stand-in for the listener that turns a sign-in result into the task's result: success with the
// account when the status code is 0, failure otherwise.
package c.b.a.b.d.n;

import c.b.a.b.b.a.d.a_2;
import c.b.a.b.b.a.d.b_2;
import c.b.a.b.d.l.n.l;
import c.b.a.b.l.j;

import com.google.android.gms.common.api.internal.BasePendingResult;

public class y implements BasePendingResult.Listener {
    private final j source;
    private final a_2.a_3 converter;

    public y(l pending, j source, a_2.a_3 converter, n.b_2 scheduler) {
        this.source = source;
        this.converter = converter;
    }

    @Override
    public void onResult(Object result) {
        b_2 signIn = (b_2) result;
        source.a.set(signIn.status.code == 0, converter.a(signIn));
    }
}
