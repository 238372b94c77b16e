/*
 * Starts the game in a test the way a device would, and resets shared static state between tests.
 * The constructor waits for music fade threads left by an earlier test, nulls the game's static
 * audio and save singletons and empties the particle pool. It then registers the music resource,
 * builds MainActivity through its full set-up and calls the renderer's surface callbacks itself.
 * Helpers read back a line's glyph text and the prison screen.
 */
package it.welretor.jumpqualcosa;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import app.audio.FadeDownThread;
import app.audio.FadeUpThread;
import app.audio.GameAudio;
import app.game.effects.Particle;
import app.game.save.SaveManager;
import app.screen.LevelScene;
import app.screen.PrisonScene;
import app.text.CharSprite;
import app.text.TextLine;
import game.render.GameView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Test side of the host: launches MainActivity as Android would and plays the GL surface's part,
 * which Robolectric never calls by itself.
 */
public class GameHarness {

    /**
     * Robolectric's MediaPlayer has no playback params; this keeps the ones the game sets.
     */
    @Implements(MediaPlayer.class)
    public static class MusicShadow extends ShadowMediaPlayer {
        /**
         * Starts as default params, so a get before any set returns an object rather than null.
         */
        public PlaybackParams params = new PlaybackParams();

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }
    }

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final LevelScene scene;

    /**
     * Waits for a previous run's music fades, clears what it left in the game's statics, then
     * launches and sizes the surface.
     */
    public GameHarness(int width, int height) {
        // Joining the fade threads first means no fade from an earlier test is still running once
        // the statics below are reset.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof FadeUpThread || t instanceof FadeDownThread)
                try {
                    t.join();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
        SaveManager.instance = null;
        GameAudio.music = null;
        GameAudio.soundPool = null;
        // The chained assignment clears all three stream ids.
        GameAudio.playingStreamId = GameAudio.loopStreamId = GameAudio.spareStreamId = null;
        Particle.pool.clear();
        registerMusic();
        // setup runs the activity through create, start, post-create, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The view's scene is the LevelScene that holds the screens as entities.
        scene = (LevelScene) activity.gameView.scene;
        // Robolectric has no GL thread, so the surface callbacks are called here in order:
        // created, then changed with the requested size.
        GameView.renderer.onSurfaceCreated(null, null);
        GameView.renderer.onSurfaceChanged(null, width, height);
    }

    /**
     * MediaPlayer.create under Robolectric finds only media registered first.
     */
    public static void registerMusic() {
        // The URI is built from the package and the raw resource id, and the media info gives a
        // 250 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://it.welretor.jumpqualcosa/" + R.raw.music),
                new ShadowMediaPlayer.MediaInfo(250, 0));
    }

    /**
     * The characters a line of glyphs shows.
     */
    public static String text(TextLine line) {
        StringBuilder sb = new StringBuilder();
        for (CharSprite glyph : line.glyphs)
            sb.append(glyph.text);
        return sb.toString();
    }

    public PrisonScene prison() {
        // Entity 1 of the level scene is the prison screen.
        return (PrisonScene) scene.getEntity(1);
    }
}
