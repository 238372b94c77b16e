/*
 * Builds rectangular zones from marker cells with value 19 in the overlay grid, then uses them to
 * drive a progress value kept in [0, 1]. Each advance call drains progress while the player's
 * hitbox point lies in a zone and refills it otherwise. active reports whether any progress
 * remains.
 */
package app.game.route;

import app.color.IntSize;
import app.game.effects.Player;
import app.world.map.TileMap;
import tilemap.TiledMap;

import java.util.ArrayList;

public class Route {
    public boolean active;
    public TiledMap map;
    public float progress;
    public ArrayList<Zone> zones;
    public TileMap level;
    
    public Route(TiledMap map, TileMap level) {
        this.map = map;
        this.level = level;
        this.zones = new ArrayList<>();
        IntSize pendingTopLeft = null;
        int y = 0;
        while (y < map.getHeight()) {
            int x = 0;
            while (x < map.getWidth()) {
                // Markers pair in row-major scan order: the first opens a zone at its top-left,
                // the next closes it. Markers at (2,1) and (5,4) give corners (2,1) and (6,5). A
                // final unpaired marker is dropped.
                if (map.overlayGrid[x][y] == 19) {
                    if (pendingTopLeft == null) {
                        pendingTopLeft = new IntSize(x, y);
                    } else {
                        this.zones.add(new Zone(pendingTopLeft, x, y, 1));
                        pendingTopLeft = null;
                    }
                }
                x++;
            }
            y++;
        }
        this.progress = 1.0f;
    }


    public void advance(float deltaTime, Player player) {
        this.active = true;
        for (int index = 0; index < this.zones.size(); index++) {
            Zone zone = this.zones.get(index);
            if (zone.contains(player.getHitbox())) {
                // Inside a zone the progress drains; the route stays active while any is left.
                this.active = false;
                // A full drain or refill takes 650 time units: a delta of 65 moves progress by
                // 0.1. Only the first containing zone counts, because of the return.
                float retracting = this.progress - (deltaTime / 650.0f);
                this.progress = retracting;
                if (retracting > 0.0f) {
                    this.active = true;
                }
                this.progress = Math.max(this.progress, 0.0f);
                return;
            }
        }
        // Outside every zone, progress refills up to 1 and active stays true.
        this.progress = Math.min(this.progress + (deltaTime / 650.0f), 1.0f);
    }
}
