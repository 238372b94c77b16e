// Stand-in for an API status: a code (0 is success, j) and a message.
package com.google.android.gms.common.api;

public class Status {
    public static final Status j = new Status(0, null);

    public final int code;
    public final String message;

    public Status(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
