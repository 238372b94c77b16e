package tilemap;

import c.b.c.t.b_2;
import contract.Triple;
import java.util.ArrayList;
import java.util.HashMap;

public class TiledMap {

    @b_2("version")
    public String version;

    @b_2("tiledversion")
    public String tiledVersion;

    @b_2("orientation")
    public String orientation;

    @b_2("renderorder")
    public String renderOrder;

    @b_2("compressionlevel")
    public String compressionLevel;

    @b_2("type")
    public String type;

    /**
     * width and height are unboxed by getWidth and getHeight, so the JSON must supply both.
     */
    @b_2("width")
    public Integer width;

    @b_2("height")
    public Integer height;

    @b_2("tilewidth")
    public Integer tileWidth;

    @b_2("tileheight")
    public Integer tileHeight;

    @b_2("infinite")
    public Boolean infinite;

    @b_2("nextobjectid")
    public Integer nextObjectId;

    @b_2("layers")
    public Layer[] layers;

    /**
     * All three grids are [x][y] with y counting up from the bottom. Negative values other than -1
     * mark flipped tiles.
     */
    public int[][] groundGrid;
    public int[][] objectGrid;
    /**
     * Keys are "bx_by", each covering a 10x10 block of cells. Each value is a list of (tile, x, y)
     * from objectGrid.
     */
    public HashMap<String, ArrayList<Triple<Integer, Integer, Integer>>> tileBuckets;
    public int[][] overlayGrid;
    public ArrayList<Triple<Integer, Integer, Integer>> allTiles = new ArrayList<>();

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * MapLoader reads layer 0 as ground, 1 as objects and 2 as overlay.
     */
    public String getLayerData(int i) {
        return layers[i].data;
    }

    public static class Layer {
        @b_2("id")
        public String layerId;

        @b_2("name")
        public String name;

        @b_2("width")
        public Integer width;

        @b_2("height")
        public Integer height;

        @b_2("encoding")
        public String encoding;

        @b_2("data")
        public String data;
    }
}
