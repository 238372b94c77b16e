// Stand-in for the gesture detector compat: a holds b_2, whose a is a real GestureDetector.
package a.h.j;

import android.content.Context;
import android.view.GestureDetector;

public class e_2 {
    public final b_2 a;

    public e_2(Context context, GestureDetector.OnGestureListener listener) {
        a = new b_2(new GestureDetector(context, listener));
    }

    public static class b_2 {
        public final GestureDetector a;

        b_2(GestureDetector detector) {
            a = detector;
        }
    }
}
