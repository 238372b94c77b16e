/*
 * Wraps a Scene as a Renderable box. Rendering, moving and every dimension query go straight to
 * the wrapped scene, and Bounds keeps no state of its own, so two wrappers over one scene always
 * agree.
 */
package gfx;

import contract.Renderable;
import contract.Scene;
import render.ProgramSet;

/**
 * A scene's box. Two Bounds may wrap the same scene.
 */
public class Bounds implements Renderable {

    public final Scene scene;

    public Bounds(Scene scene) {
        this.scene = scene;
    }

    @Override
    public void render(ProgramSet set) {
        scene.render(set);
    }

    /**
     * Moves the scene to (x, y).
     */
    public void translate(float x, float y) {
        // This places the scene rather than moving it by an offset. With a gfx.shape.Sprite scene,
        // (x, y) becomes the centre while getX and getY report the lower-left corner, so they
        // differ by half the size.
        scene.setPosition(x, y);
    }

    public float getX() {
        return scene.getX();
    }

    public float getY() {
        return scene.getY();
    }

    public float getWidth() {
        return scene.getWidth();
    }

    public float getHeight() {
        return scene.getHeight();
    }
}
