/*
 * Holds one input event: an action code, the first pointer's position and the pointer count. The y
 * value is flipped so it counts up from the bottom edge: touch y 100 on a screen 1920 high gives
 * 1820.
 */
package input;

import android.view.GestureDetector;
import android.view.MotionEvent;
import game.scene.GameScene;

public class GestureEvent extends GestureDetector.SimpleOnGestureListener {

    public int action = 0;
    public float x;
    public float y;
    public int pointerCount;

    /**
     * Only the action is set here; x, y and pointerCount stay 0.
     */
    public GestureEvent(int actionPointerDown) {
        action = actionPointerDown;
    }

    public GestureEvent(MotionEvent event, int actionDown, GameScene view) {
        pointerCount = event.getPointerCount();
        x = event.getX(0);
        y = view.getScreenHeight() - event.getY(0);

        if (pointerCount > 1) {
            float secondX = event.getX(1);
            float secondY = view.getScreenHeight() - event.getY(1);
        }
        action = actionDown;
    }
}
