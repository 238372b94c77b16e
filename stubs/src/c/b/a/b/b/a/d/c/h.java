// Stand-in for the silent sign-in call: completes at once with the stored account while it is
// unexpired, else with status 4 (sign-in required) and no account.
package c.b.a.b.b.a.d.c;

import android.content.Context;

import c.b.a.b.b.a.d.b_2;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;

public class h extends c.b.a.b.d.l.n.d_2 {
    public h(c.b.a.b.d.l.d_2 client, Context context, GoogleSignInOptions options) {
        GoogleSignInAccount account = p.b(context).c_4;
        if (account != null && account.q > System.currentTimeMillis() / 1000)
            g(new b_2(account, Status.j));
        else
            g(new b_2(null, new Status(4, null)));
    }
}
