/*
 * Base for the game's screens: it keeps its scene and background color, passes size queries to the
 * scene, and declares the resize, update, tick, draw, load, show and touch hooks that subclasses
 * fill in. Its constructor asks the scene to re-apply the clear color.
 */
package game.scene;

import app.color.ArgbColor;
import input.GestureEvent;
import render.ProgramSet;

public abstract class Screen {

    public GameScene scene;

    public ArgbColor backgroundColor;

    public Screen(GameScene scene) {
        this.scene = scene;
        // Starts as opaque black.
        backgroundColor = new ArgbColor(0, 0, 0, 255);

        scene.updateClearColor();
    }

    public float getScreenWidth(){
        return scene.getScreenWidth();
    }

    public float getScreenHeight(){
        return scene.getScreenHeight();
    }

    /**
     * E.g. 1080x1920 gives about 2202.9; before the first resize, (-1, -1) gives about 1.414.
     */
    public float getDiagonal(){
        return (float) Math.sqrt(
                Math.pow(scene.getScreenHeight(), 2) + Math.pow(scene.getScreenWidth(), 2)
        );
    }

    public abstract void onResize(int width, int height);

    /**
     * SceneRenderer passes the time since the last frame in milliseconds.
     */
    public abstract void update(float deltaTime);
    public abstract void tick(float deltaTime);
    public abstract void draw(ProgramSet myShader);
    public abstract void onLoad();
    public abstract void onShow();

    public abstract boolean onTouch(GestureEvent e);
}
