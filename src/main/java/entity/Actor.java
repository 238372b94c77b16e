/*
 * Keeps a renderer in step with the GameObject's world state. Width and height live in dimensions
 * and the centre lives in transform. Each size or sync call converts these through the shared
 * viewport into the screen position and pixel size that the renderer is given.
 */
package entity;

import app.sprite.AnimatedSprite;
import app.sprite.config.AnimationConfig;
import contract.Scene;
import view.ViewportTransform;

public class Actor extends GameObject {

    // =================================
    // System
    // =================================

    public Scene renderer;

    /**
     * The sprite is built from the config, and the same config is kept in animationConfig.
     */
    public Actor(AnimationConfig animationMap, ViewportTransform viewport) {
        super(viewport);
        renderer = new AnimatedSprite(animationMap);
        animationConfig = animationMap;
    }

    /**
     * Reuses a given renderer. animationConfig stays null on this path.
     */
    public Actor(Scene existing, ViewportTransform viewport) {
        super(viewport);
        renderer = existing;
    }

    public AnimationConfig animationConfig;

    // =================================
    // Transform
    // =================================

    public void setSize(float width, float height) {
        // dimensions keeps the unscaled world size, with width in x and height in y. Only the
        // renderer receives the viewport-scaled value: width 2 at viewport.scale 32 becomes 64.
        dimensions.setPosition(width, height);
        float scale = viewport.scale;
        renderer.setSize((width * scale), (height * scale));
    }

    /**
     * Call after moving or resizing so the renderer matches. It reads getWidth and getHeight, so
     * dimensions must already be set through setSize.
     */
    public void syncSprite() {
        renderer.setPosition(viewport.toScreenX(transform), viewport.toScreenY(transform));

        float scale = viewport.scale;
        renderer.setSize((getWidth() * scale), (getHeight() * scale));

    }

    /**
     * Position-only variant for when the size has not changed since the last sync.
     */
    public void syncPosition() {
        renderer.setPosition(viewport.toScreenX(transform), viewport.toScreenY(transform));
    }
}
