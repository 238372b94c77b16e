/*
 * Builds TiledMap and Tileset objects from JSON files and caches them. loadMap decodes the map's
 * first three layers from Base64 into ground, object and overlay grids, then groups object cells
 * into 10-by-10 buckets. loadTileset copies each tile's name/value properties into a TileInfo and
 * links animated tiles into frame chains. Both caches are static and hand back the same instance
 * on later calls with the same file string, so changes to a returned object are seen by every
 * caller.
 */
package tilemap;

import contract.JsonLoader;
import contract.Triple;
import game.scene.GameScene;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class MapLoader {

    /**
     * Keyed by the exact file string passed in. Nothing in this class removes entries.
     */
    public static HashMap<String, TiledMap> mapCache = new HashMap<>();
    public static HashMap<String, Tileset> tilesetCache = new HashMap<>();

    public static TiledMap loadMap(GameScene scene, String file) {
        if (mapCache.containsKey(file)) {
            return mapCache.get(file);
        }

        // The grids and buckets are not JSON fields; they are built below after reading.
        TiledMap tiledMap = (TiledMap) JsonLoader.readJson(scene, file, TiledMap.class);

        tiledMap.tileBuckets = new HashMap<>();

        // Grids are indexed [x][y]. width and height are boxed Integers, so a map without them
        // throws here when unboxed.
        tiledMap.groundGrid = new int[tiledMap.getWidth()][tiledMap.getHeight()];

        try {
            // Layer 0 feeds the ground grid. Each cell takes four bytes, so a layer W wide and H
            // high needs 4 * W * H decoded bytes.
            final byte[] levelData = Base64Decoder.decode(tiledMap.getLayerData(0).toCharArray());
            final InputStream inputStream = new ByteArrayInputStream(levelData);
            long gid = 0;
            // Rows are filled from y = height - 1 down to 0. The first row in the data therefore
            // lands at the highest y, and y = 0 is the last row, matching the bottom-up y that
            // GestureEvent uses.
            for (int y = tiledMap.height - 1; y >= 0; y--) {
                for (int x = 0; x < tiledMap.width; x++) {
                    // little-endian 32-bit tile id with flag bits on top
                    gid = inputStream.read() | inputStream.read() << 8 | inputStream.read() << 16 | inputStream.read() << 24;

                    // The low 29 bits give the tile id, and bits 29, 30 and 31 are tested
                    // separately below. Ids are stored 0-based, so raw 0 becomes -1, the same
                    // value that marks empty cells in the other grids.
                    int raw = (int) (gid & 0x1FFFFFFFL);

                    // As a long, ~0x7FFFFFFFL covers bit 31 and every bit above it, so any of
                    // those being set counts.
                    boolean flip = (gid & ~0x7FFFFFFFL) >= 1;
                    boolean flipX = (gid & 0x20000000L) >= 1;
                    boolean flipY = (gid & 0x40000000L) >= 1;

                    // Cells with no flag bit store raw - 1; cells with any flag bit store the
                    // negated value. For example, raw 5 gives 4 or -4.
                    if (!flip && !flipX && !flipY) {
                        tiledMap.groundGrid[x][y] = raw - 1;
                    } else {
                        tiledMap.groundGrid[x][y] = (raw - 1) * -1;
                    }
                }
            }

        } catch (final Exception e) {
        }


        // The object and overlay grids start filled with -1, so cells that decoding never reaches
        // read as empty. The ground grid has no such fill and keeps 0 in those cells.
        tiledMap.objectGrid = new int[tiledMap.getWidth()][tiledMap.getHeight()];

        for (int x = 0; x < tiledMap.width; x++) {
            for (int y = 0; y < tiledMap.height; y++) {
                tiledMap.objectGrid[x][y] = -1;
            }
        }

        try {
            // Layer 1 feeds the object grid and is decoded the same way as layer 0.
            final byte[] levelData = Base64Decoder.decode(tiledMap.getLayerData(1).toCharArray());
            final InputStream inputStream2 = new ByteArrayInputStream(levelData);
            long gid = 0;

            for (int y = tiledMap.height - 1; y >= 0; y--) {
                for (int x = 0; x < tiledMap.width; x++) {
                    gid = inputStream2.read() | inputStream2.read() << 8 | inputStream2.read() << 16 | inputStream2.read() << 24;

                    int raw = (int) (gid & 0x1FFFFFFFL);

                    boolean flip = (gid & ~0x7FFFFFFFL) >= 1;
                    boolean flipX = (gid & 0x20000000L) >= 1;
                    boolean flipY = (gid & 0x40000000L) >= 1;

                    if (!flip && !flipX && !flipY) {
                        tiledMap.objectGrid[x][y] = raw - 1;
                    } else {
                        tiledMap.objectGrid[x][y] = (raw - 1) * -1;
                    }
                }
            }
        } catch (final Exception e) {
        }

        // group object tiles into 10x10 buckets
        for (int x = 0; x < tiledMap.width; x++) {
            for (int y = 0; y < tiledMap.height; y++) {
                int tile = tiledMap.objectGrid[x][y];

                // Every value other than -1 is bucketed, including negative values from flagged
                // cells.
                if (tile != -1) {
                    // The bucket key is x / 10 and y / 10 joined by an underscore: cell (23, 7)
                    // goes to "2_0". Each entry is (tile value, x, y).
                    String bucketKey = x / 10 + "_" + y / 10;

                    // The first tile in a bucket creates its list. Later tiles are appended in
                    // column-by-column scan order.
                    if (tiledMap.tileBuckets.containsKey(bucketKey)) {
                        tiledMap.tileBuckets.get(bucketKey).add(new Triple<>(tile, x, y));
                    } else {
                        ArrayList<Triple<Integer, Integer, Integer>> list = new ArrayList<>();
                        list.add(new Triple<>(tile, x, y));
                        tiledMap.tileBuckets.put(bucketKey, list);
                    }
                }
            }
        }


        // The overlay grid gets the same -1 fill as the object grid.
        tiledMap.overlayGrid = new int[tiledMap.getWidth()][tiledMap.getHeight()];

        for (int x = 0; x < tiledMap.width; x++) {
            for (int y = 0; y < tiledMap.height; y++) {
                tiledMap.overlayGrid[x][y] = -1;
            }
        }

        try {
            // Layer 2 feeds the overlay grid, with the same decoding as the other two layers.
            final byte[] levelData = Base64Decoder.decode(tiledMap.getLayerData(2).toCharArray());
            final InputStream inputStream = new ByteArrayInputStream(levelData);
            long gid = 0;
            for (int y = tiledMap.height - 1; y >= 0; y--) {
                for (int x = 0; x < tiledMap.width; x++) {
                    gid = inputStream.read() | inputStream.read() << 8 | inputStream.read() << 16 | inputStream.read() << 24;

                    int raw = (int) (gid & 0x1FFFFFFFL);

                    boolean flip = (gid & ~0x7FFFFFFFL) >= 1;
                    boolean flipX = (gid & 0x20000000L) >= 1;
                    boolean flipY = (gid & 0x40000000L) >= 1;

                    if (!flip && !flipX && !flipY) {
                        tiledMap.overlayGrid[x][y] = raw - 1;
                    } else {
                        tiledMap.overlayGrid[x][y] = (raw - 1) * -1;
                    }
                }
            }

        } catch (final Exception e) {
        }

        // The map is cached only once fully built. An exception earlier, such as a missing width,
        // leaves nothing cached, so the next call reads the file again.
        mapCache.put(file, tiledMap);
        return tiledMap;
    }

    public static Tileset loadTileset(GameScene scene, String file) {
        // Same cache pattern as loadMap, keyed by the file string.
        if (tilesetCache.containsKey(file))
            return tilesetCache.get(file);

        Tileset tileset = (Tileset) JsonLoader.readJson(scene, file, Tileset.class);

        // There is one TileInfo per tileCount. tiles[i] is read for each i, so the JSON tiles
        // array must hold at least tileCount entries in id order, each with a properties array.
        tileset.tileInstances = new TileInfo[tileset.tileCount];

        tileset.animatedTiles = new ArrayList<>();

        for (int i = 0; i < tileset.tileCount; i++) {
            tileset.tileInstances[i] = new TileInfo();

            // These are the values used when a property is absent: every flag false, colour and
            // raggio 0 except a = 1, and next and millis 0.
            boolean isSolid = false;
            boolean isLight = false;
            float r = 0;
            float b = 0;
            float g = 0;
            float a = 1;
            float raggio = 0;
            boolean platform = false;
            boolean damage = false;
            boolean animated = false;
            boolean water = false;
            boolean lava = false;
            boolean roteante = false;
            boolean waterfall = false;
            int next = 0;
            int millis = 0;
            boolean underwater = false;

            // Each entry is a name/value pair. Names not matched below are ignored, and a repeated
            // name keeps its last value. Numeric values go through parseFloat or parseInt, which
            // throw on malformed text.
            for (int j = 0; j < tileset.tiles[i].properties.length; j++) {
                if (tileset.tiles[i].properties[j].getProperty("name").equals("solid")) {
                    isSolid = Boolean.parseBoolean(tileset.tiles[i].properties[j].getProperty("value"));
                }

                if (tileset.tiles[i].properties[j].getProperty("name").equals("isLight")) {
                    isLight = Boolean.parseBoolean(tileset.tiles[i].properties[j].getProperty("value"));
                }

                if (tileset.tiles[i].properties[j].getProperty("name").equals("platform")) {
                    platform = Boolean.parseBoolean(tileset.tiles[i].properties[j].getProperty("value"));
                }

                if (tileset.tiles[i].properties[j].getProperty("name").equals("r")) {
                    r = Float.parseFloat(tileset.tiles[i].properties[j].getProperty("value"));
                }

                if (tileset.tiles[i].properties[j].getProperty("name").equals("g")) {
                    g = Float.parseFloat(tileset.tiles[i].properties[j].getProperty("value"));
                }

                if (tileset.tiles[i].properties[j].getProperty("name").equals("b")) {
                    b = Float.parseFloat(tileset.tiles[i].properties[j].getProperty("value"));
                }

                if (tileset.tiles[i].properties[j].getProperty("name").equals("raggio")) {
                    raggio = Float.parseFloat(tileset.tiles[i].properties[j].getProperty("value"));
                }

                if (tileset.tiles[i].properties[j].getProperty("name").equals("a")) {
                    a = Float.parseFloat(tileset.tiles[i].properties[j].getProperty("value"));
                }

                if (tileset.tiles[i].properties[j].getProperty("name").equals("damage")) {
                    damage = Boolean.parseBoolean(tileset.tiles[i].properties[j].getProperty("value"));
                }

                if (tileset.tiles[i].properties[j].getProperty("name").equals("animated")) {
                    animated = Boolean.parseBoolean(tileset.tiles[i].properties[j].getProperty("value"));
                }

                // The property names acqua, cascata and acquaprofonda feed the locals water,
                // waterfall and underwater.
                if (tileset.tiles[i].properties[j].getProperty("name").equals("acqua")) {
                    water = Boolean.parseBoolean(tileset.tiles[i].properties[j].getProperty("value"));
                }

                if (tileset.tiles[i].properties[j].getProperty("name").equals("lava")) {
                    lava = Boolean.parseBoolean(tileset.tiles[i].properties[j].getProperty("value"));
                }

                if (tileset.tiles[i].properties[j].getProperty("name").equals("roteante")) {
                    roteante = Boolean.parseBoolean(tileset.tiles[i].properties[j].getProperty("value"));
                }

                if (tileset.tiles[i].properties[j].getProperty("name").equals("cascata")) {
                    waterfall = Boolean.parseBoolean(tileset.tiles[i].properties[j].getProperty("value"));
                }

                if (tileset.tiles[i].properties[j].getProperty("name").equals("next")) {
                    next = Integer.parseInt(tileset.tiles[i].properties[j].getProperty("value"));
                }

                if (tileset.tiles[i].properties[j].getProperty("name").equals("millis")) {
                    millis = Integer.parseInt(tileset.tiles[i].properties[j].getProperty("value"));
                }

                if (tileset.tiles[i].properties[j].getProperty("name").equals("acquaprofonda")) {
                    underwater = Boolean.parseBoolean(tileset.tiles[i].properties[j].getProperty("value"));
                }
            }

            // id is the array index. The chain walk below relies on this to look tiles up by their
            // next value.
            tileset.tileInstances[i].id = i;
            tileset.tileInstances[i].solid = isSolid;
            tileset.tileInstances[i].isLight = isLight;
            tileset.tileInstances[i].r = r;
            tileset.tileInstances[i].g = g;
            tileset.tileInstances[i].b = b;
            tileset.tileInstances[i].raggio = raggio;
            tileset.tileInstances[i].platform = platform;
            tileset.tileInstances[i].damage = damage;
            tileset.tileInstances[i].animated = animated;
            tileset.tileInstances[i].next = next;
            tileset.tileInstances[i].millis = millis;
            tileset.tileInstances[i].a = a;
            tileset.tileInstances[i].acqua = water;
            tileset.tileInstances[i].lava = lava;
            tileset.tileInstances[i].roteante = roteante;
            tileset.tileInstances[i].cascata = waterfall;
            tileset.tileInstances[i].underwater = underwater;

            // Only tiles flagged animated get a frame chain and are stepped by Tileset.advance.
            if (animated) {
                tileset.animatedTiles.add(tileset.tileInstances[i]);
            }
        }


        // follow the "next" chain of each animated tile until it returns to a frame already taken
        for (TileInfo currentTile : tileset.animatedTiles) {
            // millis becomes the frame duration, in whatever unit Tileset.advance later receives
            // as delta.
            AnimationState newAnimationState = new AnimationState(currentTile.millis);
            int current = currentTile.id;
            newAnimationState.frames.add(current);
            // The chain grows by following next from the last frame until next is already in the
            // list. Ids are finite, so the loop ends. Example: 4 → 5 → 6 → 4 gives [4, 5, 6], and
            // a tile pointing at itself gives just its own id. next must be a valid index into
            // tileInstances.
            while (true) {
                int last = -1;

                if (newAnimationState.frames.size() > 0)
                    last = newAnimationState.frames.get(newAnimationState.frames.size() - 1);

                int next = tileset.tileInstances[last].next;
                boolean end = newAnimationState.frames.contains(next);
                if (end) {
                    break;
                }
                newAnimationState.frames.add(next);
            }
            // Each animated tile gets its own state. In the example above, starting from tile 5
            // gives [5, 6, 4], and that chain steps independently of tile 4's.
            currentTile.animation = newAnimationState;
        }

        // The raw JSON tiles are dropped once copied. Code needing tile data afterwards must use
        // tileInstances.
        tileset.tiles = null;

        tilesetCache.put(file, tileset);

        return tileset;
    }
}
