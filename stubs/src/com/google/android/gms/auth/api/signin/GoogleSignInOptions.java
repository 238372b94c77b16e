// Stand-in for the sign-in options: o is the default (one "games" scope, no account).
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions o = new GoogleSignInOptions();

    static {
        o.r.add(new Scope("games"));
    }

    public final ArrayList<Scope> r = new ArrayList<>();
    public Account s;
    public boolean t;
    public boolean u;
    public String w;

    public List<Scope> y0() {
        return r;
    }
}
