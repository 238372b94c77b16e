// Stand-in for the games client: records the popup view and gravity that its calls set, for tests
// to read.
package c.b.a.b.i.g;

import android.app.Activity;
import android.view.View;

public class d_2 extends c.b.a.b.d.l.c_2<c.b.a.b.h.c_2.a_2> {
    public static View popupView;
    public static int popupGravity;

    public d_2(Activity activity, c.b.a.b.h.c_2.a_2 options) {
    }
}
