// Stand-in for a signed-in Google account: s its granted scopes, q its expiry (seconds).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.Set;

public class GoogleSignInAccount {
    public final Set<Scope> s = new HashSet<>();
    public long q;
}
