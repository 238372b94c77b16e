/*
 * Tracks one tile's animation progress. frames lists tile ids in play order, frameIndex points
 * into that list, and elapsed builds up toward duration before the next step, which
 * Tileset.advance applies.
 */
package tilemap;

import java.util.ArrayList;
import java.util.List;

public class AnimationState {

    public float elapsed;
    public final float duration;
    public int frameIndex;
    public List<Integer> frames;

    public AnimationState(float duration) {
        this.duration = duration;
        this.elapsed = 0;
        this.frameIndex = 0;
        frames = new ArrayList<>();
    }
}
