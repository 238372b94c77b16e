// Stand-in for the games call that sets the popup gravity.
package c.b.a.b.i.g;

public class f implements Runnable {
    private final int gravity;

    public f(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public void run() {
        d_2.popupGravity = gravity;
    }
}
