// Stand-in for the activity lifecycle callbacks: c gives the activity's (empty) fragment.
package com.google.android.gms.common.api.internal;

import android.app.Activity;

import c.b.a.b.d.l.n.i;

public class LifecycleCallback {
    public static i c(Activity activity) {
        return new i();
    }
}
