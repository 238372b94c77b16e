/*
 * An animated enemy sprite. After the base setup, it sets its renderer's animation speed from the
 * tileset entry at tsIndex, so the pace comes from the tile data.
 */
package app.game.sprites;

import app.game.actors.AnimatedSprite;
import app.world.map.TileMap;
import game.scene.GameScene;
import tilemap.Tileset;
import view.ViewportTransform;

public class EnemySprite extends AnimatedSprite {

    public EnemySprite(GameScene scene, ViewportTransform viewport, TileMap parent, int screenDx, int screenDy, int tsIndex, Tileset ts, boolean reversed) {
        super(scene, viewport, parent, screenDx, screenDy, tsIndex, ts, reversed);
        this.renderer.setSpeed(ts.tileInstances[tsIndex].speed);
    }
}
