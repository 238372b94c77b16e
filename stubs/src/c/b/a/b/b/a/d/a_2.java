// Stand-in for the Google sign-in client: its app context, options and API client; j turns a
// sign-in result into its account.
package c.b.a.b.b.a.d;

import android.app.Activity;
import android.content.Context;

import c.b.a.b.d.l.d_2;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public class a_2 {
    public static final a_3 j = new a_3();

    public final d_2 g_3 = new d_2();
    public final Context a;
    public final GoogleSignInOptions c_4;

    public a_2(Activity activity, GoogleSignInOptions options) {
        a = activity.getApplicationContext();
        c_4 = options;
    }

    /** The sign-in mode: never 3, so callers try the silent sign-in. */
    public int e() {
        return 1;
    }

    public static class a_3 {
        public GoogleSignInAccount a(b_2 result) {
            return result.account;
        }
    }
}
