/*
 * Checks that the bundled maps, tileset, route zones and texts load and fit together. Every ground
 * id in both maps must lie inside the tileset, and known solid cells must sit under open ones. The
 * prison route must have zones, the two waterfall tiles must animate into each other, and every
 * string the game shows must lay out to a finite positive size. The map and tileset caches are
 * cleared first, so the loads really read the assets.
 */
package it.welretor.jumpqualcosa;

import static org.junit.Assert.*;

import app.color.PointF;
import app.game.route.Route;
import app.text.TextLine;
import tilemap.MapLoader;
import tilemap.TileInfo;
import tilemap.TiledMap;
import tilemap.Tileset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameHarness.MusicShadow.class)
public class DataTest {

    @Test
    public void mapsTilesetRouteAndTextsLoad() {
        MapLoader.mapCache.clear();
        MapLoader.tilesetCache.clear();
        GameHarness h = new GameHarness(1080, 1920);
        Tileset ts = MapLoader.loadTileset(h.scene, "tileset.json");
        TileInfo[] t = ts.tileInstances;
        // tileCount is boxed, so intValue picks the int overload of assertEquals.
        assertEquals(ts.tileCount.intValue(), t.length);
        for (String file : new String[]{"GamePrison.json", "HomeScreen.json"}) {
            TiledMap m = MapLoader.loadMap(h.scene, file);
            // groundGrid is indexed by column and then row: its length is the map width, and each
            // column's length is the height.
            assertEquals(file, m.getWidth(), m.groundGrid.length);
            for (int[] column : m.groundGrid) {
                assertEquals(file, m.getHeight(), column.length);
                // Ids must lie in 0 to tileCount - 1 so they can index tileInstances.
                for (int id : column)
                    assertTrue(file + " id " + id, id >= 0 && id < ts.tileCount);
            }
        }
        TiledMap prison = MapLoader.loadMap(h.scene, "GamePrison.json");
        int[][] g = prison.groundGrid;
        // A solid floor at (24, 10) with open space above it at (24, 11), and the same at (40,
        // 40); y grows upward.
        assertTrue(t[g[24][10]].solid && !t[g[24][11]].solid);
        assertTrue(t[g[40][40]].solid && !t[g[40][41]].solid);

        Route route = new Route(prison, h.prison().map);
        assertTrue(route.zones.size() >= 2);
        assertTrue(route.zones.get(0).contains(new PointF(24, 11)));
        // Tiles 3 and 4 each cycle through both ids, starting from their own.
        assertEquals(Arrays.asList(3, 4), t[3].animation.frames);
        assertEquals(Arrays.asList(4, 3), t[4].animation.frames);

        // The two literals cover the label text and the digits, dot and m used for distances such
        // as 300.00m.
        List<String> texts = new ArrayList<>(Arrays.asList("work in progress", "0123456789.m"));
        // Lower-cased to match the text as shown on screen, as hint in GameplayTest does.
        for (int id : new int[]{R.string.fine1, R.string.fine2, R.string.fine3, R.string.tutorial_1,
                R.string.tutorial_2, R.string.tutorial_3, R.string.tutorial_4, R.string.tutorial_5})
            texts.add(h.scene.getStringRes(id).toLowerCase());
        for (String s : texts) {
            TextLine line = new TextLine(h.scene);
            line.setText(s);
            line.layoutGlyphs(40);
            // After layoutGlyphs(40), getY serves as the measured size, which must be finite and
            // above 0.
            float width = line.getY();
            assertTrue(s + " " + width, Float.isFinite(width) && width > 0);
        }
    }
}
