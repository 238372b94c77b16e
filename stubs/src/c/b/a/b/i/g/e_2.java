// Stand-in for the games call that sets the popup view.
package c.b.a.b.i.g;

import android.view.View;

public class e_2 implements Runnable {
    private final View view;

    public e_2(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        d_2.popupView = view;
    }
}
