/*
 * Draws a map tile whose texture follows a shared AnimationState. The constructor takes the
 * tileset entry's animation. Each update compares the state's frame index with the last frame
 * shown, and on a change it rebuilds the renderer's animation from the "prison_tile_" texture of
 * the new frame's tile id. The state is read here but never moved.
 */
package app.game.actors;

import app.sprite.config.AnimationConfig;
import app.world.map.TileMap;
import game.scene.GameScene;
import tilemap.AnimationState;
import tilemap.Tileset;
import view.ViewportTransform;

/**
 * A tile that shows the current frame of its tileset animation, which Tileset.advance moves.
 */
public class AnimatedSprite extends StaticSprite {

    public GameScene scene;
    public AnimationState animation;
    /**
     * Starts at 0, so a state already on frame 0 causes no swap and the tile keeps the texture
     * StaticSprite gave it.
     */
    public int shownFrame = 0;

    public AnimatedSprite(GameScene scene, ViewportTransform viewport, TileMap parent, int screenDx, int screenDy, int tsIndex, Tileset ts, boolean reversed) {
        super(scene, viewport, screenDx, screenDy, tsIndex, ts.tileInstances[tsIndex], reversed);
        this.scene = scene;
        this.animation = ts.tileInstances[tsIndex].animation;
    }

    /**
     * The per-frame step: swaps in the frame's texture once the animation has moved on. Lava and
     * rotating tiles get this class without being animated, and keep their one frame.
     */
    @Override
    public float update(float delta) {
        if (animation != null && shownFrame != animation.frameIndex) {
            shownFrame = animation.frameIndex;
            app.sprite.AnimatedSprite sprite = (app.sprite.AnimatedSprite) renderer;
            // The flip is read from the old animation before applyAnimation replaces it, and is
            // then applied again to the new one.
            boolean reversed = sprite.animation.reversed;
            // The frames list holds tileset ids, so the texture name is the prefix plus the id of
            // the frame now shown.
            sprite.applyAnimation(new AnimationConfig(scene.getTexture("prison_tile_" + animation.frames.get(shownFrame))));
            if (reversed)
                sprite.reverse();
        }
        return 0.0f;
    }
}
