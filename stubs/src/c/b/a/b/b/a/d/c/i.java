// Stand-in for the sign-in logger: a.a(message) writes to the Android log.
package c.b.a.b.b.a.d.c;

import android.util.Log;

public class i {
    public static final i a = new i();

    public void a(String message) {
        Log.d("SignIn", message);
    }
}
