/*
 * Runs the app from launch. The splash activity's started intent opens MainActivity, and the GL
 * surface callbacks are invoked by hand. A loop then draws frames about every 16 ms while scripted
 * taps play through the prison scene. The loop stops when the prison distance reaches 30 or after
 * 70 seconds of real time. Afterwards it prints the tutorial flag, the save file's text and the
 * sounds the sound pool played. Every frame and callback runs on the view's GL thread through
 * onGlThread, which blocks until each one finishes.
 */
package it.welretor.jumpqualcosa;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.audio.GameAudio;
import app.game.save.SaveManager;
import app.screen.LevelScene;
import app.screen.PrisonScene;
import game.scene.Screen;
import game.render.GameView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: launches the game as Android would and plays the host's part that Robolectric leaves
 * out (the GL surface and a player's taps), printing what a player would see.
 * Run with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = GameHarness.MusicShadow.class)
public class StartExample {

    /**
     * Set once the main activity exists; touch and onGlThread both depend on it.
     */
    MainActivity activity;

    @Test
    public void play() throws Exception {
        GameHarness.registerMusic();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper by 700 ms so that whatever the splash posted in that time runs
        // before its started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash started " + next.getComponent().getClassName());
        activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The surface must be created and sized before the first onDrawFrame. The 1080 by 1920
        // size matches the centre tap at (540, 960).
        onGlThread(() -> {
            GameView.renderer.onSurfaceCreated(null, null);
            GameView.renderer.onSurfaceChanged(null, 1080, 1920);
        });
        LevelScene scene = (LevelScene) activity.gameView.scene;
        PrisonScene prison = (PrisonScene) scene.getEntity(1);
        // lastPrint starts a second back so that the first frame prints. hintSince starts now so
        // that a hint showing at once still waits 1.5 s.
        long lastPrint = -1000, lastTap = 0, hintSince = System.nanoTime() / 1000000, stateSince = 0;
        int lastState = 0;
        boolean pressed = false;
        Screen shown = null;
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(70);
        // Real time, not the looper's clock, bounds the run.
        while (System.nanoTime() < end && prison.distance < 30) {
            onGlThread(() -> GameView.renderer.onDrawFrame(null));
            long now = System.nanoTime() / 1000000;
            int state = prison.player.state;
            // stateSince marks when the player entered its present state, for the 150 ms wait
            // below.
            if (state != lastState) {
                lastState = state;
                stateSince = now;
            }
            // While no hint shows, hintSince follows the clock, so now − hintSince measures how
            // long the current hint has been up.
            if (!prison.tutorial.visible)
                hintSince = now;
            // the player's input: read a hint, then tap it away; climb a wall when standing at
            // it, jump off it to the other wall when sliding down
            boolean wantTap = now - hintSince > 1500 || (state == 5 || state == 7) && now - stateSince > 150;
            // A press is released once it is 250 ms old. A new press starts only when more than
            // 350 ms have passed since the last, so taps never overlap and come fewer than three a
            // second.
            if (pressed && now - lastTap >= 250) {
                touch(MotionEvent.ACTION_UP, 250);
                pressed = false;
            } else if (!pressed && wantTap && now - lastTap > 350) {
                touch(MotionEvent.ACTION_DOWN, 0);
                lastTap = now;
                pressed = true;
            }
            // Prints once a second and whenever the shown screen changes.
            if (now - lastPrint >= 1000 || scene.currentScreen != shown) {
                shown = scene.currentScreen;
                lastPrint = now;
                System.out.printf("screen %s  player (%.2f, %.2f) state %d  label %s  hint \"%s\"%n",
                        scene.currentScreen.getClass().getSimpleName(), prison.player.transform.x,
                        prison.player.transform.y, state, GameHarness.text(prison.distanceLabel.foreground),
                        prison.tutorial.visible ? GameHarness.text(prison.tutorial.splash.foreground) : "");
            }
            Thread.sleep(16);
        }
        File save = new File(activity.getFilesDir(), "save/salvataggio.sav");
        System.out.println("tutorial done: " + SaveManager.getInstance(activity).isTutorialDone());
        System.out.println("save file: " + new String(Files.readAllBytes(save.toPath())));
        String[] names = {"jump_ground", "wall", "die", "run", "slide", "splash", "waterfall", "lava"};
        StringBuilder played = new StringBuilder("sounds started:");
        // A sound counts as played when the sound pool's shadow saw its raw resource, which is
        // looked up by name.
        for (int i = 0; i < names.length; i++)
            if (shadowOf(GameAudio.soundPool).wasResourcePlayed(activity.getResources()
                    .getIdentifier(names[i], "raw", activity.getPackageName())))
                played.append(' ').append(names[i]);
        System.out.println(played);
    }

    /**
     * A finger at the screen's centre through the game view's own touch listener; the events it
     * queues run on the GL thread before the next frame. A press is held 250 ms.
     */
    void touch(int action, long held) {
        long t = SystemClock.uptimeMillis();
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state. An up event
        // with held 250 therefore reports a press 250 ms long.
        activity.gameView.dispatchTouchEvent(MotionEvent.obtain(t, t + held, action, 540, 960, 0));
    }

    void onGlThread(Runnable r) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The latch is counted down on the GL thread after r runs, so this returns only once r has
        // finished or after 10 s.
        activity.gameView.queueEvent(() -> {
            r.run();
            done.countDown();
        });
        done.await(10, TimeUnit.SECONDS);
    }
}
