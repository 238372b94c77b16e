// Stand-in for the Games API: a is its key, a_2 its options (account and flags), built by a_3.
package c.b.a.b.h;

import c.b.a.b.h.h.k;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class c_2 {
    public static final c.b.a.b.d.l.a_2.g<k> a = new c.b.a.b.d.l.a_2.g<>();

    public static class a_2 {
        public final GoogleSignInAccount account;
        public final int flags;

        a_2(a_3 builder) {
            account = builder.j;
            flags = builder.e;
        }

        public static class a_3 {
            public GoogleSignInAccount j;
            public int e;

            public a_3(Object first, Object second) {
            }

            public a_2 a() {
                return new a_2(this);
            }
        }
    }
}
