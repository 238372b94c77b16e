/*
 * Base for map tiles drawn as actors. The constructor keeps the tile definition and gives every
 * sprite the same grey tint. The static factory picks an animated or a static subclass from the
 * tileset entry's animated flag. The kept definition is read back later, for example for its id.
 */
package app.game.actors;

import app.color.ArgbColor;
import app.sprite.config.AnimationConfig;
import app.world.map.TileMap;
import entity.Actor;
import game.scene.GameScene;
import tilemap.TileInfo;
import tilemap.Tileset;
import view.ViewportTransform;

public abstract class Sprite extends Actor {
    public TileInfo spriteDef;
    public Sprite(AnimationConfig config, TileInfo tile, ViewportTransform viewport) {
        super(config, viewport);
        this.spriteDef = tile;
        ArgbColor tint = new ArgbColor(0.6f,0.6f,0.6f,1.0f);
        this.renderer.attachAppearance(tint);
    }
    public static Sprite create(GameScene scene, ViewportTransform viewport, TileMap parent, int screenDx, int screenDy, int tsIndex, Tileset ts) {
        // tsIndex must be a valid index into ts.tileInstances. The animated branch also gets the
        // scene and parent map, and the static branch gets only its tile entry; both pass reversed
        // as false.
        if (ts.tileInstances[tsIndex].animated) {
            return new AnimatedSprite(scene, viewport, parent, screenDx, screenDy, tsIndex, ts, false);
        }
        return new StaticSprite(scene, viewport, screenDx, screenDy, tsIndex, ts.tileInstances[tsIndex], false);
    }
    public int getTileId() {
        return this.spriteDef.id;
    }
    /**
     * Sprites always report 0, whatever delta is passed.
     */
    public float update(float delta) {
        return 0.0f;
    }
}
