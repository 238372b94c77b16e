/*
 * Holds one tileset tile's flags, colour, light values and animation chain, filled in by MapLoader
 * and read by the map and its sprites.
 */
package tilemap;

/**
 * One tileset entry as MapLoader builds it from the tile's properties.
 */
public class TileInfo {

    public int id;
    public boolean solid, isLight, platform, damage, animated;
    public float r, g, b, a, raggio;
    public int next, millis;
    public boolean acqua, lava, roteante, cascata, underwater;
    /**
     * Set only for animated tiles, from the chain of next ids.
     */
    public AnimationState animation;
    /**
     * Animation speed handed to the sprite renderer; no property sets it, so it stays 0.
     */
    public float speed;
}
