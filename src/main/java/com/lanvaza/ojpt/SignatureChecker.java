package com.lanvaza.ojpt;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Lớp kiểm tra chữ ký APK để bảo vệ ứng dụng khỏi bị patch/tamper.
 * Nếu mã băm chữ ký APK không khớp với giá trị mong đợi, ứng dụng sẽ đóng sau vài giây.
 */
public class SignatureChecker {

    /**
     * Kiểm tra chữ ký của ứng dụng.
     * Nếu chữ ký không khớp, ứng dụng sẽ tự đóng sau vài giây (ngẫu nhiên 2–6 giây).
     *
     * @param context Context của ứng dụng
     */
    public static void checkSignature(Context context) {
        // Lookup failures are ignored and leave signatures null, so the check then ends without
        // acting.
        Signature[] signatures = null;

        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            signatures = packageInfo.signatures;
        } catch (Exception ignored) {
        }

        // The app keeps running when no signature data is available.
        if (signatures == null || signatures[0] == null) {
            return;
        }

        final String currentSignature = signatures[0].toCharsString();

        // Only the first signature is checked, by comparing its String.hashCode with a fixed
        // constant.
        if (currentSignature != null && currentSignature.hashCode() != Integer.valueOf("1064545897").intValue()) {
            Handler handler = new Handler(Looper.getMainLooper());
            // nextInt(5) gives 0..4, so the exit comes 2 to 6 seconds later.
            int delaySeconds = new Random().nextInt(5) + 2;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, TimeUnit.SECONDS.toMillis(delaySeconds));
        }
    }
}
