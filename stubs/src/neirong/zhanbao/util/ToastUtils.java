// Stand-in for a toast helper: shows the app's label in a short toast.
package neirong.zhanbao.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void show(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        Toast.makeText(context, label, Toast.LENGTH_SHORT).show();
    }
}
