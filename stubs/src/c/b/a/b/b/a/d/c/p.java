// Stand-in for the per-app store of the signed-in account (c_4) and its options (d): empty until
// a test sets them.
package c.b.a.b.b.a.d.c;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.Map;
import java.util.WeakHashMap;

public class p {
    private static final Map<Context, p> stores = new WeakHashMap<>();

    public GoogleSignInAccount c_4;
    public GoogleSignInOptions d;

    public static synchronized p b(Context context) {
        return stores.computeIfAbsent(context.getApplicationContext(), app -> new p());
    }
}
