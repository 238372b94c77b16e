/*
 * Keeps a grid of pooled ground-tile sprites filled only around the camera, plus a list of object
 * sprites rebuilt on each update from spatial buckets, and drives their updates, light vertices,
 * distance-based looping sounds and particles. Each frame an update method (updateWithCamera, or
 * updateAll for the whole map) works out a tile window, calls updateViewport to create and recycle
 * grid sprites and spawnInView to rebuild activeSprites, then updates them and fills batch with
 * lights. renderTiles draws those lights and renderActiveSprites draws the objects, so the update
 * must run before the render in each frame. The last* bounds and the tiles grid must always agree,
 * since each viewport change is computed against the previous bounds.
 */
package app.world.map;

import android.opengl.GLES20;

import app.audio.GameAudio;
import app.game.effects.Particle;
import app.game.actors.Sprite;
import app.game.sprites.EnemySprite;
import app.game.sprites.PlayerSprite;
import contract.Triple;
import game.scene.GameScene;
import app.color.PointF;
import render.ProgramSet;
import render.batch.QuadBatch;
import tilemap.TileInfo;
import tilemap.TiledMap;
import tilemap.Tileset;
import view.ViewportTransform;

import java.util.ArrayList;

public class TileMap {
    public GameScene scene;
    public ViewportTransform camera;
    public TiledMap map;
    public Tileset tileset;

    /**
     * Per-tile-type pools of grid sprites that left the window, indexed by the type value, so
     * every type stored in the map must be below tileset.tileCount.
     */
    public ArrayList<Sprite>[] freeSprites;
    /**
     * Per-type pools for object sprites, refilled from activeSprites at the start of every
     * spawnInView call.
     */
    public ArrayList<Sprite>[] spareSprites;
    public ArrayList<Sprite> activeSprites;

    public int mapWidth;
    public int mapHeight;
    /**
     * Indexed [column][row]; only cells inside the last viewport hold sprites, and cells outside
     * it are null.
     */
    public Sprite[][] tiles;

    /**
     * Half-open rectangle last given to updateViewport, which describes exactly the cells
     * currently filled in tiles.
     */
    public int lastMinX = 0;
    public int lastMinY = 0;
    public int lastMaxX = 0;
    public int lastMaxY = 0;
    /**
     * Padded sizes bound the update window; the visible sizes bound renderActiveSprites.
     */
    public int paddedCols;
    public int paddedRows;
    public int visibleCols;
    public int visibleRows;

    public QuadBatch batch;
    public ArrayList<Particle> particles;
    /**
     * Scratch list, emptied after each particle pass so finished particles are not handed back
     * twice.
     */
    public ArrayList<Particle> pendingRemoval = new ArrayList<>();

    public TileMap(GameScene scene, ViewportTransform camera, TiledMap map, Tileset tileset) {
        this.map = map;
        this.tileset = tileset;
        this.scene = scene;
        this.camera = camera;
        particles = new ArrayList<>();
        activeSprites = new ArrayList();

        updateMetrics();
        mapWidth = map.getWidth();
        mapHeight = map.getHeight();

        freeSprites = new ArrayList[tileset.tileCount];
        for (int i = 0; i < freeSprites.length; i++) {
            freeSprites[i] = new ArrayList();
        }
        spareSprites = new ArrayList[tileset.tileCount];
        for (int j = 0; j < spareSprites.length; j++) {
            spareSprites[j] = new ArrayList();
        }

        batch = new QuadBatch();
        tiles = new Sprite[mapWidth][mapHeight];

        updateMetrics();
        // With all last bounds at zero and an empty target, the loop range is empty, so the grid
        // starts with no sprites until the first update.
        updateViewport(0, 0, 0, 0);
    }

    // Creates tiles entering the new bounds and recycles those leaving the old ones
    public final void updateViewport(int startX, int startY, int endX, int endY) {
        // Scanning the bounding box of the old and new rectangles reaches every cell that enters
        // or leaves; for example, old [0,10) and new [2,12) in x give columns 0 to 11, where 0–1
        // are recycled, 10–11 are created and 2–9 stay untouched.
        int fromX = Math.min(startX, lastMinX);
        int toX = Math.max(endX, lastMaxX);
        int fromY = Math.min(startY, lastMinY);
        int toY = Math.max(endY, lastMaxY);

        for (int tileX = fromX; tileX < toX; tileX++) {
            for (int tileY = fromY; tileY < toY; tileY++) {
                // The old bounds stay the same for the whole scan because the last fields are
                // overwritten only after the loop.
                int lX = lastMinX;
                int lY = lastMinY;
                int lW = lastMaxX;
                int lH = lastMaxY;

                if (inView(tileX, tileY, startX, startY, endX, endY)) {
                    if (!inView(tileX, tileY, lX, lY, lW, lH)) {
                        Sprite[] grid = tiles[tileX];
                        // The ground type is used directly as the pool index and is passed on to
                        // the new sprite.
                        int type = map.groundGrid[tileX][tileY];
                        Sprite entity;
                        if (freeSprites[type].size() > 0) {
                            entity = freeSprites[type].remove(0);
                            entity.transform.setPosition(tileX, tileY);
                        } else {
                            entity = Sprite.create(this.scene, this.camera, this, tileX, tileY, type, tileset);
                        }
                        entity.syncSprite();
                        grid[tileY] = entity;
                    }
                } else if (inView(tileX, tileY, lX, lY, lW, lH)) {
                    // The cell was in the old window only, so its sprite is detached and pooled.
                    Sprite[][] grid = tiles;
                    Sprite entity = grid[tileX][tileY];
                    grid[tileX][tileY] = null;
                    // A leaving sprite goes to the pool picked by its getTileId() value.
                    freeSprites[entity.getTileId()].add(entity);
                }
            }
        }
        // Recording the new bounds is what makes the next call's comparison correct.
        lastMinX = startX;
        lastMinY = startY;
        lastMaxX = endX;
        lastMaxY = endY;
    }

    /**
     * Returns null for type -1 (no object); otherwise reuses the oldest pooled sprite of that
     * type, moved to (c, r), or creates one.
     */
    public Sprite obtainSprite(int c, int r, int type) {
        if (type == -1) {
            return null;
        }
        Sprite entity;
        if (freeSprites[type].size() > 0) {
            entity = freeSprites[type].remove(0);
            entity.transform.setPosition(c, r);
        } else {
            entity = Sprite.create(this.scene, this.camera, this, c, r, type, tileset);
        }
        entity.syncSprite();
        return entity;
    }

    /**
     * Every call first empties activeSprites into spareSprites, so the list only ever holds
     * objects found in this pass.
     */
    public final void spawnInView(int cX, int cY, int l, int t, int r, int b) {
        while (activeSprites.size() > 0) {
            Sprite entity = activeSprites.remove(0);
            ArrayList<Sprite> pool = spareSprites[entity.getTileId()];
            pool.add(entity);
        }

        TiledMap tmap = map;
        // Objects are bucketed per 10x10 tiles; a camera at (25, 7) gives bucket (2, 0), and the
        // loop below reads keys "1_-1" through "3_1".
        int mapX = cX / 10;
        int mapY = cY / 10;
        // allTiles is cleared and refilled, so it holds only this call's 3x3 neighbourhood.
        tmap.allTiles.clear();

        // Collect the objects of the 3x3 buckets around the given point
        for (int x = mapX - 1; x < mapX + 2; x++) {
            for (int y = mapY - 1; y < mapY + 2; y++) {
                if (tmap.tileBuckets.containsKey(x + "_" + y)) {
                    tmap.allTiles.addAll(tmap.tileBuckets.get(x + "_" + y));
                }

            }
        }

        // Each Triple holds the tile type, then the x and y position.
        ArrayList<Triple<Integer, Integer, Integer>> list = tmap.allTiles;
        for (int i = 0; i < list.size(); i++) {
            if (inView(list.get(i).second, list.get(i).third, l, t, r, b)) {
                // Objects outside l, t, r, b are skipped; in-window ones reuse a pooled sprite of
                // the same type when one exists.
                if (spareSprites[list.get(i).first].size() > 0) {
                    Sprite obj = spareSprites[list.get(i).first].remove(0);
                    obj.transform.setPosition(list.get(i).second, list.get(i).third);
                    activeSprites.add(obj);
                } else {
                    // Types that are not roteante, lava or animated get a PlayerSprite, and all
                    // others get an EnemySprite.
                    activeSprites.add(
                            !tileset.tileInstances[list.get(i).first].roteante && !tileset.tileInstances[list.get(i).first].lava && !tileset.tileInstances[list.get(i).first].animated ?
                                    new PlayerSprite(this.scene, this.camera, list.get(i).second, list.get(i).third, list.get(i).first, this.tileset.tileInstances[list.get(i).first], false) :
                                    new EnemySprite(this.scene, this.camera, this, list.get(i).second, list.get(i).third, list.get(i).first, this.tileset, false));
                }
            }
        }
    }

    /**
     * Screen size in tiles: a 1080-pixel width at scale 60 gives 18, so paddedCols is 28 and
     * visibleCols is 19.
     */
    public void updateMetrics() {
        paddedCols = ((int) (this.scene.getScreenWidth() / this.camera.scale)) + 10;
        paddedRows = ((int) (this.scene.getScreenHeight() / this.camera.scale)) + 10;

        visibleCols = ((int) (this.scene.getScreenWidth() / this.camera.scale)) + 1;
        visibleRows = ((int) (this.scene.getScreenHeight() / this.camera.scale)) + 1;
    }

    /**
     * Left and top edges are inclusive and right and bottom edges are exclusive, so an empty
     * rectangle such as (0,0,0,0) contains nothing.
     */
    public final boolean inView(int c, int r, int l, int t, int rt, int b) {
        return c >= l && c < rt && r >= t && r < b;
    }

    /**
     * Takes the type from objectGrid, so an empty cell (-1) yields null.
     */
    public Sprite createTile(int c, int r) {
        int type = map.objectGrid[c][r];
        return obtainSprite(c, r, type);
    }

    /**
     * Returns null off the map and also for on-map cells outside the current viewport.
     */
    public Sprite getTileAt(int c, int r) {
        if (c < 0 || c >= this.mapWidth || r < 0 || r >= this.mapHeight) {
            return null;
        }
        return tiles[c][r];
    }

    /**
     * Returns 0 on every path.
     */
    public float updateWithCamera(float dt, PointF p) {
        batch.count = 0;
        // The first light in the batch is the grey one at point p, with radius scale times 7.
        batch.addVertex(p.getX(), p.getY(), 0.6f, 0.6f, 0.6f, camera.scale * 7f);

        float cX = camera.x;
        // Integer half-width plus 2 on the far side: camera.x 50.4 with paddedCols 28 gives l 36
        // and r 66.
        int l = (int) (cX - (paddedCols / 2));
        int r = (int) (cX + (paddedCols / 2)) + 2;

        float cY = camera.y;
        int t = (int) (cY - (paddedRows / 2));
        int b = (int) (cY + (paddedRows / 2)) + 2;

        // Clamping keeps the window on the map, so tiles is never indexed out of range.
        t = Math.max(t, 0);
        l = Math.max(l, 0);
        r = Math.min(r, mapWidth);
        b = Math.min(b, mapHeight);

        // updateViewport must run first: it fills every cell of l..r by t..b, so the loop below
        // never reads a null tile.
        updateViewport(l, t, r, b);
        spawnInView((int) camera.x, (int) camera.y, l, t, r, b);

        int c = l;
        // Distance to the nearest cascata tile, capped at 10 when none is closer.
        float max = 10.0f;
        int y = t;
        while (c < r) {
            for (; y < b; y++) {
                Sprite tile = tiles[c][y];
                tile.update(dt);
                TileInfo tileInfo = tile.spriteDef;
                if (tileInfo.isLight) {
                    // World to screen: the offset from the camera is scaled to pixels and shifted
                    // by the camera offset.
                    float centerX = tile.transform.x - (camera.x);
                    float sx = (centerX * (camera.scale)) + camera.offsetX;
                    float centerY = tile.transform.y - (camera.y);
                    float sy = (centerY * (camera.scale)) + camera.offsetY;
                    batch.addVertex(sx, sy, tileInfo.r, tileInfo.g, tileInfo.b, tileInfo.raggio * camera.scale);
                }
                if (tile.spriteDef.cascata) {
                    float fl = this.camera.distanceTo(tile.transform);
                    if (max > fl) {
                        max = fl;
                    }
                }
            }
            c++;
            y = t;
        }
        // Looping sound whose volume follows the nearest dangerous tile
        // SoundPool.play returns 0 on failure, so a zero id starts the stream again below.
        if (GameAudio.soundPool != null && GameAudio.spareStreamId != null && GameAudio.spareStreamId != 0) {
            // Above 9 tiles the loop is paused; closer, the volume falls linearly: distance 0
            // gives 0.7, distance 4.5 gives 0.35.
            if (max > 9.0f) {
                GameAudio.soundPool.pause(GameAudio.spareStreamId);
            } else {
                GameAudio.soundPool.resume(GameAudio.spareStreamId);
                int streamId = GameAudio.spareStreamId.intValue();
                float volume = ((9.0f - max) / 9.0f) * 0.7f;
                GameAudio.soundPool.setVolume(streamId, volume, volume);
            }
        } else if (GameAudio.soundPool != null) {
            // Starts soundIds[6] looping forever (loop -1) at priority 1 and normal rate, and
            // pauses it at once when nothing is within 8 tiles.
            GameAudio.spareStreamId = GameAudio.soundPool.play(GameAudio.soundIds[6], 1.0f, 1.0f, 1, -1, 1.0f);
            if (Math.abs(max) > 8.0f) {
                GameAudio.soundPool.pause(GameAudio.spareStreamId);
            } else {
                int streamId = GameAudio.spareStreamId.intValue();
                float volume = ((9.0f - max) / 9.0f) * 0.7f;
                GameAudio.soundPool.setVolume(streamId, volume, volume);
            }
        }

        // Same capped-at-10 search, over active lava sprites, for the second loop sound.
        float nearestDynamic = 10.0f;
        for (int i = 0; i < activeSprites.size(); i++) {
            activeSprites.get(i).update(dt);
            if (activeSprites.get(i).spriteDef.lava) {
                float distance = camera.distanceTo(activeSprites.get(i).transform);
                if (nearestDynamic > distance) {
                    nearestDynamic = distance;
                }
            }
        }

        // Looping sound whose volume follows the nearest dynamic object
        if (GameAudio.soundPool != null && GameAudio.loopStreamId != null && GameAudio.loopStreamId != 0) {
            if (nearestDynamic > 9.0f) {
                GameAudio.soundPool.pause(GameAudio.loopStreamId);
            } else {
                GameAudio.soundPool.resume(GameAudio.loopStreamId);
                int streamId = GameAudio.loopStreamId.intValue();
                float volume = ((9.0f - nearestDynamic) / 9.0f) * 0.75f;
                GameAudio.soundPool.setVolume(streamId, volume, volume);
            }
        } else if (GameAudio.soundPool != null) {
            GameAudio.loopStreamId = GameAudio.soundPool.play(GameAudio.soundIds[7], 1.0f, 1.0f, 1, -1, 1.0f);
            if (Math.abs(nearestDynamic) > 8.0f) {
                GameAudio.soundPool.pause(GameAudio.loopStreamId);
            } else {
                int streamId = GameAudio.loopStreamId.intValue();
                float volume = ((9.0f - nearestDynamic) / 9.0f) * 0.75f;
                GameAudio.soundPool.setVolume(streamId, volume, volume);
            }
        }

        // A particle whose update returns -1 is finished; it is only collected here, so the
        // indexed loop does not skip entries.
        for (int i = 0; i < particles.size(); i++) {
            int current = particles.get(i).update(dt);
            if (current == -1) {
                pendingRemoval.add(particles.get(i));
            }
        }

        // Finished particles go back to the shared pool after leaving the live list.
        particles.removeAll(pendingRemoval);
        Particle.pool.addAll(pendingRemoval);
        pendingRemoval.clear();
        return 0.0f;
    }

    /**
     * Draws each light twice: once at full width, then at 0.45 of that width.
     */
    public void renderTiles(ProgramSet programs) {
        // Blend the lights onto the scene
        GLES20.glBlendFunc(GLES20.GL_DST_COLOR, GLES20.GL_ONE);
        GLES20.glUseProgram(programs.lightProgram.programId);

        // Each light uses 6 floats in vertices, and index i + 2 is read as the width.
        for (int i = 0; i < batch.count * 6; i += 6) {
            batch.pool.setWidth(batch.vertices[i + 2]);
            batch.pool.setPosition(batch.vertices[i], batch.vertices[i + 1]);

            batch.pool.draw(programs, batch.vertices, i);

            // Draw the same light again with the value scaled down
            batch.vertices[i + 2] = batch.vertices[i + 2] * 0.45f;

            batch.pool.setWidth(batch.vertices[i + 2]);
            batch.pool.draw(programs, batch.vertices, i);
        }

        // Standard alpha blending is restored so later drawing is not lit additively.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Whole-map variant: every cell is materialised and updated, with no distance sounds; returns
     * 0.
     */
    public float updateAll(float dt, PointF p) {
        batch.count = 0;
        // The light at p here is tinted and larger, with radius scale times 10.
        batch.addVertex(p.getX(), p.getY(), 0.6f, 0.5f, 0.5f, camera.scale * 10f);

        float cX = camera.x;
        int l = (int) (cX - (paddedCols / 2));
        int r = (int) (cX + (paddedCols / 2)) + 2;

        l = Math.max(l, 0);

        // Passing the full map as the viewport fills every cell, so the loop below finds no nulls.
        updateViewport(0, 0, mapWidth, mapHeight);
        // The object buckets still come from around the camera, but every found object counts as
        // in view.
        spawnInView((int) camera.x, (int) camera.y, 0, 0, mapWidth, mapHeight);

        int c = l;
        int y = 0;
        while (c < r) {
            for (; y < mapHeight; y++) {
                // r is not clamped, so columns past the right edge wrap around: with width 100, l
                // 90 and r 120 update columns 90–99 and then 0–19.
                Sprite tile = tiles[c % mapWidth][y];
                tile.update(dt);
                if (tile.spriteDef.isLight) {
                    float centerX = tile.transform.x - (camera.x);
                    float sx = (centerX * (camera.scale)) + camera.offsetX;
                    float centerY = tile.transform.y - (camera.y);
                    float sy = (centerY * (camera.scale)) + camera.offsetY;
                    batch.addVertex(sx, sy, tile.spriteDef.r, tile.spriteDef.g, tile.spriteDef.b, tile.spriteDef.raggio * camera.scale);
                }
            }
            c++;
            y = 0;
        }
        for (int i = 0; i < activeSprites.size(); i++) {
            activeSprites.get(i).update(dt);
        }
        for (int i = 0; i < particles.size(); i++) {
            int current = particles.get(i).update(dt);
            if (current == -1) {
                pendingRemoval.add(particles.get(i));
            }
        }
        particles.removeAll(pendingRemoval);
        Particle.pool.addAll(pendingRemoval);
        pendingRemoval.clear();
        return 0.0f;
    }

    /**
     * Draws only active sprites inside the visible window around the camera, clamped to the map.
     */
    public void renderActiveSprites(ProgramSet programs) {
        float centerX = camera.x;
        int left = (int) (centerX - ((float) (visibleCols / 2)));
        int right = (int) (centerX + ((float) (visibleCols / 2))) + 2;

        float centerY = camera.y;
        int bottom = (int) (centerY - ((float) (visibleRows / 2)));
        int top = (int) (centerY + ((float) (visibleRows / 2))) + 2;

        int minX = Math.max(left, 0);
        int minY = Math.max(bottom, 0);
        int maxX = Math.min(right, mapWidth);
        int maxY = Math.min(top, mapHeight);

        for (int i = 0; i < activeSprites.size(); i++) {
            // The sprite position is truncated to whole tiles before the window test, and its
            // position is synced just before rendering.
            if (inView((int) activeSprites.get(i).transform.x, (int) activeSprites.get(i).transform.y, minX, minY, maxX, maxY)) {
                activeSprites.get(i).syncPosition();
                activeSprites.get(i).renderer.render(programs);
            }
        }
    }
}
