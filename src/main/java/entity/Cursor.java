/*
 * Follows the same sizing pattern as Actor, but builds an AnimatedSprite straight from the config.
 * setScaledSize keeps the world size in dimensions and gives the sprite that size multiplied by
 * viewport.scale.
 */
package entity;

import app.sprite.AnimatedSprite;
import app.sprite.config.AnimationConfig;
import view.ViewportTransform;

public class Cursor extends GameObject {


    // =================================
    // System
    // =================================

    public AnimatedSprite mapSprite;

    public Cursor(AnimationConfig map, ViewportTransform viewport) {
        super(viewport);
        mapSprite = new AnimatedSprite(map);
    }


    public void setScaledSize(float w, float h) {
        dimensions.setPosition(w, h);
        float scale = viewport.scale;
        mapSprite.setSize(w * scale, h * scale);
    }
}
