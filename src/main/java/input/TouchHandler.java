/*
 * Turns Android touch input into GestureEvent codes and queues each one as an EventTask through
 * glView.queueEvent, so the scene gets it later via its current screen. onTouch feeds every event
 * to both the gesture and scale detectors, whose callbacks queue their own events. After that, it
 * always queues a release on up and pointer-up. For other actions it queues a plain touch only
 * when neither detector consumed the event.
 */
package input;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import game.render.GameView;
import game.scene.GameScene;

// Event codes passed on: 0 touch, 1 tap, 2 scale, 3 release, 4 scroll, 5 down, 6 fling.
public class TouchHandler implements
        ScaleGestureDetector.OnScaleGestureListener,
        GestureDetector.OnGestureListener,
        View.OnTouchListener {

    public final Context context;
    public final GameView glView;
    public final GameScene view;


    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;

    public TouchHandler(GameScene view, GameView glView) {
        this.view = view;
        // The scene's activity is the Context that both detectors are built with.
        this.context = view.activity;
        this.glView = glView;
        gestureDetector = new GestureDetector(context, this);
        scaleDetector = new ScaleGestureDetector(context, this);

    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Returning true makes GestureDetector report this down as handled, so onTouch does not
        // also queue a plain touch for it.
        GestureEvent e = new GestureEvent(motionEvent, 5, view);
        EventTask eventTask = new EventTask(this, e);
        glView.queueEvent(eventTask);
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        // MotionEvent.ACTION_UP is 1, the tap code in the list above.
        GestureEvent e = new GestureEvent(motionEvent, MotionEvent.ACTION_UP, view);
        EventTask eventTask = new EventTask(this, e);
        glView.queueEvent(eventTask);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
        // The event uses the latest MotionEvent of the scroll, so x and y are where the finger is
        // now. The scroll distances are not part of the event.
        GestureEvent e = new GestureEvent(motionEvent1, 4, view);
        EventTask eventTask = new EventTask(this, e);
        glView.queueEvent(eventTask);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float velocityX, float velocityY) {
        // As with scroll, the position comes from the last MotionEvent, and the fling velocities
        // are not part of the event.
        GestureEvent e = new GestureEvent(motionEvent1, 6, view);
        EventTask eventTask = new EventTask(this, e);
        glView.queueEvent(eventTask);
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Scale events carry only their code; x, y and pointerCount stay 0.
        GestureEvent e = new GestureEvent(2);
        float zoom = detector.getCurrentSpan();

        EventTask eventTask = new EventTask(this, e);
        glView.queueEvent(eventTask);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true tells the detector to keep reporting onScale for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent != null) {
            // ACTION_MASK strips the pointer index bits, so a pointer lifting from any finger
            // matches ACTION_POINTER_UP.
            final int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
            // Both detectors see every event. Because |= does not short-circuit, the scale
            // detector runs even when the gesture detector already handled the event.
            boolean consumed = gestureDetector.onTouchEvent(motionEvent);
            consumed |= scaleDetector.onTouchEvent(motionEvent);

            EventTask eventTask;
            switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:

                    // A release is queued whether or not a detector handled this event. It lands
                    // after any tap the detector queued from the same up.
                    GestureEvent e = new GestureEvent(motionEvent, 3, this.view);
                    eventTask = new EventTask(this, e);
                    glView.queueEvent(eventTask);
                    break;
                default:
                    // Handled events end here with no extra event. Unhandled ones, such as moves
                    // no detector claims, queue code 0.
                    if (consumed) {
                        return true;
                    } else {
                        e = new GestureEvent(motionEvent, MotionEvent.ACTION_DOWN, this.view);
                        eventTask = new EventTask(this, e);
                        glView.queueEvent(eventTask);
                    }
            }
        }
        // The listener always claims the event, so the view keeps delivering the rest of the
        // gesture.
        return true;
    }
}
