/*
 * Builds a one-cell map tile sprite from the texture named "prison_tile_" plus its tileset index,
 * places it at the given screen offset and optionally mirrors it.
 */
package app.game.actors;

import app.sprite.config.AnimationConfig;
import game.scene.GameScene;
import tilemap.TileInfo;
import view.ViewportTransform;

/**
 * A tile that always shows its own frame, "prison_tile_" + its tileset index, one cell in size.
 */
public class StaticSprite extends Sprite {

    public StaticSprite(GameScene scene, ViewportTransform viewport, int screenDx, int screenDy, int tsIndex, TileInfo tile, boolean reversed) {
        super(new AnimationConfig(scene.getTexture("prison_tile_" + tsIndex)), tile, viewport);
        transform.setPosition(screenDx, screenDy);
        setSize(1, 1);
        // The cast requires the renderer set up by the Sprite constructor to be an
        // app.sprite.AnimatedSprite; any other renderer throws ClassCastException.
        if (reversed)
            ((app.sprite.AnimatedSprite) renderer).reverse();
    }
}
