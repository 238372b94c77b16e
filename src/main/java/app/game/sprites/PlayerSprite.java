/*
 * A static player sprite that sets its renderer speed from spriteDef. spriteDef must already be
 * set when the super constructor returns.
 */
package app.game.sprites;

import app.game.actors.StaticSprite;
import game.scene.GameScene;
import tilemap.TileInfo;
import view.ViewportTransform;

public class PlayerSprite extends StaticSprite{

    public PlayerSprite(GameScene scene, ViewportTransform viewport, int screenDx, int screenDy, int tsIndex, TileInfo tile, boolean reversed) {
        super(scene, viewport, screenDx, screenDy, tsIndex, tile, reversed);
        this.renderer.setSpeed(this.spriteDef.speed);
    }
}
