/*
 * Robolectric tests of the app's life cycle: the splash hand-off and recreation, the start-up
 * signature check, and the renderer's one-time build of programs, texture atlas and screens across
 * surface changes. They also cover audio release and rebuild on pause and stop, and the save
 * file's creation, repair and best-score rule. PlayShadow starts the music once a positive speed
 * is set. UniformShadow records matrix and sampler uploads so assertUniforms can check and clear
 * them between steps.
 */
package it.welretor.jumpqualcosa;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;
import android.os.SystemClock;

import app.audio.GameAudio;
import app.game.save.SaveManager;
import app.screen.*;
import com.startup.loader.StartupLoader;
import game.render.GameView;
import game.render.SceneRenderer;
import render.ProgramSet;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * PlayShadow is active in every test here; UniformShadow is active only in the test that names it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.PlayShadow.class)
public class AppTest {

    // As on Android, a non-zero speed set on a prepared player starts it.
    @Implements(MediaPlayer.class)
    public static class PlayShadow extends GameHarness.MusicShadow {
        @Implementation
        protected void setPlaybackParams(PlaybackParams p) {
            // super stores the params in MusicShadow, so getPlaybackParams still returns them.
            super.setPlaybackParams(p);
            // start() moves the shadow player to playing, which the audio test's isPlaying check
            // relies on.
            if (p.getSpeed() > 0) start();
        }
    }

    // Keeps the matrices and sampler units that the renderer uploads.
    @Implements(GLES20.class)
    public static class UniformShadow extends ShadowGLES20 {
        /**
         * These lists are static, so they collect across calls; a test clears them before use, and
         * assertUniforms clears them after each check.
         */
        static final List<float[]> matrices = new ArrayList<>();
        static final List<Integer> samplers = new ArrayList<>();

        @Implementation
        protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
            // Cloned so the record keeps this upload's values even if the same array is changed
            // later.
            matrices.add(value.clone());
        }

        @Implementation
        protected static void glUniform1i(int location, int x) {
            samplers.add(x);
        }
    }

    // The uploads since the last call: three matrices, the surface's ortho, and two samplers on unit 0.
    static void assertUniforms(int width, int height) {
        float[] ortho = new float[16];
        // The expected projection: x from 0 to width, y from 0 to height, depth from 0 to height.
        Matrix.orthoM(ortho, 0, 0, width, 0, height, 0, height);
        assertEquals(3, UniformShadow.matrices.size());
        for (float[] m : UniformShadow.matrices)
            assertArrayEquals(ortho, m, 0);
        assertEquals(List.of(0, 0), UniformShadow.samplers);
        UniformShadow.matrices.clear();
        UniformShadow.samplers.clear();
    }

    @Test
    public void splashStartsGameAndRecreatedGameRelaunchesSplash() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash shows the app name as a toast as soon as it is set up.
        assertEquals(splash.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
        // At 600 ms nothing has started yet, and by 700 ms MainActivity has been launched and the
        // splash is finishing, so the hand-off falls between the two.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A non-null saved-state bundle stands for a recreated activity, which must send the user
        // back to the splash instead of building the game view.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create(new Bundle()).get();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(main.gameView);
        // Android throws unless onCreate called through to Activity.onCreate, which sets mCalled
        java.lang.reflect.Field called = android.app.Activity.class.getDeclaredField("mCalled");
        called.setAccessible(true);
        assertTrue(called.getBoolean(main));
    }

    @Test
    public void foreignSignatureSchedulesExitOnlyWhenDataPresent() {
        Application app = RuntimeEnvironment.getApplication();
        // Pending tasks are drained first, so the scheduled-task check below sees only what init
        // schedules.
        shadowOf(getMainLooper()).idle();
        StartupLoader.init(app);
        // Zero means nothing is queued: with no package info installed for the app, init schedules
        // no exit.
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
        PackageInfo info = new PackageInfo();
        info.packageName = app.getPackageName();
        // A made-up signature on the app's own package, which the checker must treat as not
        // matching.
        info.signatures = new Signature[] {new Signature("0a0b")};
        shadowOf(app.getPackageManager()).installPackage(info);
        StartupLoader.init(app);
        // the exit (System.exit) must never run here
        long delay = shadowOf(getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        // The delay must lie between 2 and 6 seconds.
        assertTrue("delay " + delay, delay >= 2000 && delay <= 6000);
    }

    @Test
    @Config(shadows = UniformShadow.class)
    public void rendererBuildsProgramsAtlasScreensOnce() {
        // The statics may hold uploads from earlier tests, so they are emptied before the harness
        // builds the surface.
        UniformShadow.matrices.clear();
        UniformShadow.samplers.clear();
        GameHarness h = new GameHarness(1080, 1920);
        // Creating and sizing the surface once must upload exactly three ortho matrices for 1080
        // by 1920 and two samplers.
        assertUniforms(1080, 1920);
        ProgramSet s = GameView.renderer.shaderSet;
        int[] ids = {s.lightProgram.programId, s.textureProgram.programId,
                s.textureWhiteProgram.programId, s.simpleProgram.programId};
        // Each program id is compared with every earlier one: all pairs must differ, and the
        // earlier id of each pair must be positive.
        for (int i = 0; i < ids.length; i++)
            for (int j = 0; j < i; j++)
                assertTrue(ids[j] > 0 && ids[j] != ids[i]);
        // The first texture region must come from the texture drawable, and the atlas size must
        // equal the PNG's own pixel size.
        assertEquals(R.drawable.texture, h.scene.regions.get(0).index);
        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inScaled false there is no density scaling, so the decoded bitmap has the file's
        // real size.
        o.inScaled = false;
        Bitmap png = BitmapFactory.decodeResource(h.activity.getResources(), R.drawable.texture, o);
        assertEquals(png.getWidth(), h.scene.getTextureInfo().width, 0);
        assertEquals(png.getHeight(), h.scene.getTextureInfo().height, 0);
        assertTrue(h.scene.getTextureInfo().id > 0);
        // The entities are 0 for the main menu, 1 for the prison (see GameHarness.prison) and 2
        // for the splash.
        assertTrue(h.scene.getEntity(0) instanceof MainMenuScreen);
        assertTrue(h.scene.getEntity(2) instanceof SplashScreen);
        assertSame(h.prison(), h.scene.currentScreen);
        SaveManager save = SaveManager.instance;
        assertNotNull(save);
        SceneRenderer r = GameView.renderer;
        // The same size is sent again and then a new one, and the next check expects only the
        // three 720 by 1280 matrices. So a repeated size must upload nothing.
        r.onSurfaceChanged(null, 1080, 1920);
        r.onSurfaceChanged(null, 720, 1280);
        assertUniforms(720, 1280);
        // a new GL context (pause and resume) at the same size: the new programs get them too
        r.onSurfaceCreated(null, null);
        r.onSurfaceChanged(null, 720, 1280);
        assertUniforms(720, 1280);
        // Recreating the context must not add screens, replace the SaveManager or change the
        // current screen.
        assertEquals(3, h.scene.entities.size());
        assertSame(save, SaveManager.instance);
        assertSame(h.prison(), h.scene.currentScreen);
    }

    @Test
    public void audioReleasedOnPauseAndStopAndRebuiltOnResume() {
        GameHarness h = new GameHarness(1080, 1920);
        // Round 0 leaves through pause and round 1 through stop; both must release everything, and
        // resume must restore the same state.
        for (int round = 0; round < 2; round++) {
            MediaPlayer music = GameAudio.music;
            assertTrue(music.isLooping() && music.isPlaying());
            assertEquals(8, GameAudio.soundIds.length);
            // The eight sound ids must run consecutively from the first.
            for (int i = 0; i < 8; i++)
                assertEquals(GameAudio.soundIds[0] + i, GameAudio.soundIds[i]);
            // Letting 100 ms pass moves the shadow player's position past 0, so the restore can be
            // checked.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            int pos = music.getCurrentPosition();
            assertTrue(pos > 0);
            // A made-up looping stream id, set so that releasing can be seen to clear it.
            GameAudio.loopStreamId = 3;
            if (round == 0) h.controller.pause(); else h.controller.stop();
            assertNull(GameAudio.music);
            assertNull(GameAudio.soundPool);
            assertNull(GameAudio.loopStreamId);
            // The position is kept before release so resume can seek back; the shadow's END state
            // shows the old player was released.
            assertEquals(pos, GameAudio.musicPosition);
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
            h.controller.resume();
            assertNotNull(GameAudio.soundPool);
            // The new player's position is checked only after pending looper tasks have run.
            shadowOf(getMainLooper()).idle();
            assertEquals(pos, GameAudio.music.getCurrentPosition());
        }
    }

    @Test
    public void saveFileCreatedRepairedReusedKeepsBestScore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File f = new File(app.getFilesDir(), "save/salvataggio.sav");
        // The first SaveManager writes a new file containing all five keys.
        new SaveManager(app);
        String json = read(f);
        for (String key : new String[] {"punteggio", "tuttorialFatto", "lastSave", "firstSave", "version"})
            assertTrue(json, json.contains("\"" + key + "\""));
        // A file without version and dates is repaired on load, keeping the score of 40 and the
        // tutorial flag.
        Files.write(f.toPath(), "{\"punteggio\":40.0,\"tuttorialFatto\":true}".getBytes());
        SaveManager save = new SaveManager(app);
        json = read(f);
        assertTrue(json, json.contains("\"version\"") && json.contains("\"firstSave\"")
                && json.contains("\"punteggio\":40.0"));
        assertTrue(save.isTutorialDone());
        // lastSave is set to a marker; an intact file must load without being rewritten, so the
        // marker survives byte for byte.
        String intact = json.replaceAll("\"lastSave\":\"[^\"]*\"", "\"lastSave\":\"kept\"");
        Files.write(f.toPath(), intact.getBytes());
        save = new SaveManager(app);
        assertEquals(intact, read(f));
        // addScore keeps the best score: 25 leaves 40 in place, and 55 replaces it.
        save.addScore(25);
        assertTrue(read(f).contains("\"punteggio\":40.0"));
        save.addScore(55);
        assertTrue(read(f).contains("\"punteggio\":55.0"));
        // killed while save() overwrote it: cut short, read as empty and rewritten
        Files.write(f.toPath(), "{\"punteggio\":55.0,\"tutt".getBytes());
        assertFalse(new SaveManager(app).isTutorialDone());
        assertTrue(read(f).contains("\"version\""));
    }

    static String read(File f) throws Exception {
        // Decoded with the platform's default charset.
        return new String(Files.readAllBytes(f.toPath()));
    }
}
