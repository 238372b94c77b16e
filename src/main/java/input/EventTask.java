/*
 * Runnable that hands one GestureEvent to the scene's current screen. currentScreen is read when
 * run executes, not when the task is built.
 */
package input;

public class EventTask implements Runnable {
    public final TouchHandler handler;
    public final GestureEvent event;

    public EventTask(TouchHandler touchHandler, GestureEvent gestureEvent) {
        handler = touchHandler;
        event = gestureEvent;
    }

    @Override
    public void run() {
        handler.view.currentScreen.onTouch(event);
    }
}
