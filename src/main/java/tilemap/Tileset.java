/*
 * Gson-mapped Tiled tileset, plus the TileInfo array and animated-tile list that
 * MapLoader.loadTileset builds from it. advance steps the animation states that loadTileset
 * attached to each animated tile.
 */
package tilemap;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Properties;

public class Tileset {

    @SerializedName("columns")
    public Integer columns;

    @SerializedName("tileheight")
    public Integer tileHeight;

    @SerializedName("tilewidth")
    public Integer tileWidth;

    @SerializedName("tilecount")
    public Integer tileCount;

    @SerializedName("tiles")
    public Tile[] tiles;

    public TileInfo[] tileInstances;
    public ArrayList<TileInfo> animatedTiles;

    public static class Tile {

        @SerializedName("id")
        public Integer tileId;

        @SerializedName("properties")
        public Properties[] properties;

    }

    /**
     * Call only on a tileset from loadTileset, since it reads each animated tile's animation
     * field.
     */
    public void advance(float delta) {
        for (int j = 0; j < animatedTiles.size(); j++) {
            AnimationState as = animatedTiles.get(j).animation;
            // The check runs before delta is added, so a step appears on the call after elapsed
            // reaches duration, at most once per call, with the overshoot carried over. Example:
            // duration 100, elapsed 95, delta 10 gives no step and elapsed 105. The next call
            // steps and leaves elapsed at 5 plus that call's delta.
            if (as.elapsed >= as.duration) {
                as.elapsed -= as.duration;
                // Wraps back to the first frame. frames always holds at least the starting tile
                // from loadTileset.
                as.frameIndex = (as.frameIndex + 1) % as.frames.size();
            }
            as.elapsed += delta;
        }
    }
}
