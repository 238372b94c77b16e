/*
 * Hosts an OpenGL ES 2.0 surface that draws a GameScene through a SceneRenderer and sends touches
 * to a TouchHandler. The constructor links the scene and the renderer both ways and keeps the
 * renderer and the app resources in static fields, so the static getters work only after a view is
 * built, and each new view replaces them. On pause it releases the shared audio state in
 * GameAudio.
 */
package game.render;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;

import app.audio.GameAudio;
import game.scene.GameScene;
import input.TouchHandler;
import render.ProgramSet;

public class GameView extends GLSurfaceView {

    public static Resources resources;

    public GameScene scene;
    public static SceneRenderer renderer;

    public GameView(Context context, GameScene scene) {
        super(context);
        this.scene = scene;
        // Must come before setRenderer, because GLSurfaceView fixes the context version when the
        // renderer is set.
        setEGLContextClientVersion(2);
        renderer = new SceneRenderer(context, scene);
        this.scene.renderer = renderer;
        setRenderer(renderer);
        // Continuous mode calls onDrawFrame again and again, which drives the frame timing in
        // SceneRenderer.
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        setOnTouchListener(new TouchHandler(scene, this));
        resources = context.getResources();
    }


    public static Resources getRisorse() {
        return resources;
    }

    public static ProgramSet getMyShader() {
        return renderer.shaderSet;
    }

    @Override
    public void onPause() {
        super.onPause();
        // release the audio, remembering where the playing music stopped
        MediaPlayer player = GameAudio.music;
        // The position is saved and the player released only while music is playing; otherwise the
        // player is kept.
        if (player != null && player.isPlaying()) {
            GameAudio.musicPosition = GameAudio.music.getCurrentPosition();
            GameAudio.music.release();
            GameAudio.music = null;
        }
        SoundPool soundPool = GameAudio.soundPool;
        if (soundPool != null)
            soundPool.release();
        // Cleared whether or not a pool existed, so the stored sound and stream ids no longer
        // point into a released pool.
        GameAudio.soundPool = null;
        GameAudio.soundIds = null;
        GameAudio.playingStreamId = GameAudio.loopStreamId = null;
        GameAudio.spareStreamId = null;
    }

    public GLSurfaceView.Renderer getRender(){
        return renderer;
    }
}
