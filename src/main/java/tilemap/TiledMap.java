/*
 * Gson-mapped form of a Tiled JSON map, plus grids and buckets that MapLoader.loadMap fills after
 * reading. Fields with SerializedName come from the file. The grid and bucket fields have no
 * matching JSON key and stay unset until loadMap builds them.
 */
package tilemap;

import com.google.gson.annotations.SerializedName;
import contract.Triple;
import java.util.ArrayList;
import java.util.HashMap;

public class TiledMap {

    @SerializedName("version")
    public String version;

    @SerializedName("tiledversion")
    public String tiledVersion;

    @SerializedName("orientation")
    public String orientation;

    @SerializedName("renderorder")
    public String renderOrder;

    @SerializedName("compressionlevel")
    public String compressionLevel;

    @SerializedName("type")
    public String type;

    @SerializedName("width")
    public Integer width;

    @SerializedName("height")
    public Integer height;

    @SerializedName("tilewidth")
    public Integer tileWidth;

    @SerializedName("tileheight")
    public Integer tileHeight;

    @SerializedName("infinite")
    public Boolean infinite;

    @SerializedName("nextobjectid")
    public Integer nextObjectId;

    @SerializedName("layers")
    public Layer[] layers;

    /**
     * All three grids are indexed [x][y], with y = 0 at the last data row. Values are 0-based tile
     * ids, -1 for empty, or a negated id where flag bits were set.
     */
    public int[][] groundGrid;
    public int[][] objectGrid;
    /**
     * Keys name 10-by-10 blocks of cells as "x/10_y/10". Each Triple is (tile value, x, y) for an
     * object cell that is not -1.
     */
    public HashMap<String, ArrayList<Triple<Integer, Integer, Integer>>> tileBuckets;
    public int[][] overlayGrid;
    public ArrayList<Triple<Integer, Integer, Integer>> allTiles = new ArrayList<>();

    public int getWidth() {
        // Unboxes width, so it throws if the JSON had no width.
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getLayerData(int i) {
        // Layers are used by position. loadMap reads indexes 0, 1 and 2, and an index past the
        // array throws.
        return layers[i].data;
    }

    public static class Layer {
        @SerializedName("id")
        public String layerId;

        @SerializedName("name")
        public String name;

        @SerializedName("width")
        public Integer width;

        @SerializedName("height")
        public Integer height;

        @SerializedName("encoding")
        public String encoding;

        /**
         * Base64 text of little-endian 32-bit cell values, which loadMap decodes.
         */
        @SerializedName("data")
        public String data;
    }
}
