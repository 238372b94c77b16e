// Stand-in for the Google sign-in entry point: reads the app's account store (signed out unless a
// test put an account there).
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import c.b.a.b.b.a.d.c.p;

public class GoogleSignIn {
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return p.b(context).c_4;
    }
}
