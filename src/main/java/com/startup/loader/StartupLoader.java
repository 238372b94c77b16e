/*
 * Start-up entry point that hands the context to SignatureChecker.checkSignature.
 */
package com.startup.loader;

import android.content.Context;

import com.lanvaza.ojpt.SignatureChecker;

/**
 * Runs the start-up checks.
 */
public class StartupLoader {

    public static void init(Context context) {
        SignatureChecker.checkSignature(context);
    }
}
