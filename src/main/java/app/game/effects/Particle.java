/*
 * Short-lived map particles. Three spawners derive a small random frame from a texture's animation
 * config, give it a slight random drift and a constant vertical acceleration, and add it to the
 * map's particle list. obtain reuses an instance from the shared pool when it is non-empty,
 * resetting its frame, viewport, map and age. update ages the particle, halts it over empty or
 * solid cells, moves it and syncs its screen sprite, and returns -1 once its age passes 1000.
 * texelSize is shared by all particles and sizes each new one.
 */
package app.game.effects;

import common.util.RandomUtil;
import app.color.ArgbColor;
import app.game.actors.Sprite;
import app.sprite.config.AnimationConfig;
import app.world.map.TileMap;
import entity.Actor;
import entity.Cursor;
import game.scene.GameScene;
import view.ViewportTransform;

import java.util.ArrayList;

public class Particle extends Cursor{
    /**
     * obtain takes instances from the front of this shared list.
     */
    public static final ArrayList<Particle> pool = new ArrayList<Particle>();
    /**
     * Scale from texels to world units, multiplied by each particle's frame width and height at
     * spawn.
     */
    public static float texelSize;
    public TileMap level;
    /**
     * Delta summed since spawn or reuse; update reports expiry once it exceeds 1000.
     */
    public float age;

    public Particle(AnimationConfig config, ViewportTransform viewport, TileMap level) {
        super(config,viewport);
        this.level = level;
        this.age = 0.0f;
    }
    public static void spawnDrop(ViewportTransform viewport, float x,float y,float h,TileMap map,boolean byPile) {
        // When byPile is set, the sampled column is left of x, otherwise right: x=5 gives column 4
        // (4.4) or 6 (6.6). The row is y+0.5 truncated. With no actor there, nothing spawns.
        Actor c = map.getTileAt((int)(x+(((byPile)?-0.6f:1.6f))),(int)(y+0.5f));
        if (c != null) {
            AnimationConfig config = new AnimationConfig(c.animationConfig);
            config.frameWidth = RandomUtil.randomInt(1, 2);
            config.frameHeight = RandomUtil.randomInt(1, 2);
            // Besides a random frame size and vertical offset, the horizontal source offset is 0
            // beside a pile and 14 otherwise.
            config.sourceX += (byPile) ? 0 : 14;
            config.sourceY += RandomUtil.randomInt(0, 14);
            Particle p = obtain(config, viewport, map);
            // The spawn point is offset by a third of h: y=10 and h=3 give 9.
            p.transform.setPosition(x, y - (h / 3.0f));
            // texelSize is 0 until it is assigned, and at 0 the particle gets zero size.
            p.setScaledSize(config.frameWidth * Particle.texelSize, config.frameHeight * Particle.texelSize);
            p.setVelocityX(RandomUtil.randomFloat(-0.002f, 0.002f));
            p.setVelocityY(RandomUtil.randomFloat(0.005f, 0.001f));
            p.mapSprite.attachAppearance(new ArgbColor(0.9f, 0.9f, 0.9f, 1.0f));
            // This pull stays on until update finds the particle over an empty or solid cell.
            p.setAccelerationY(-3E-5f);
            // All three spawn kinds go into the same particles list.
            map.particles.add(p);
        }
    }
    public static void spawnSmoke(ViewportTransform viewport, float x,float y, float h,TileMap map) {
        // Smoke samples the cell at x rounded and half a row lower: x=5.2 and y=3 give (5, 2).
        // Only the horizontal source offset is random here.
        Actor c = map.getTileAt((int)(x+0.5f),(int)(y-0.5f));
        if (c != null) {
            AnimationConfig config =new AnimationConfig(c.animationConfig);
            config.frameWidth = RandomUtil.randomInt(1, 2);
            config.frameHeight = RandomUtil.randomInt(1, 2);
            config.sourceX += RandomUtil.randomInt(0, 14);
            Particle p = obtain(config, viewport, map);
            p.transform.setPosition(x,y-(h/3.0f));
            p.setScaledSize(config.frameWidth*texelSize,config.frameHeight*texelSize);
            p.setVelocityX(RandomUtil.randomFloat(-0.002f, 0.002f));
            p.setVelocityY(RandomUtil.randomFloat(0.005f, 0.001f));
            p.mapSprite.attachAppearance(new ArgbColor(0.9f,0.9f,0.9f, 1.0f));
            p.setAccelerationY(-3E-5f);
            map.particles.add(p);
        }
    }
    /**
     * Debris does not read the map: it always uses this named texture, so it spawns even where no
     * tile exists. It gets a wider velocity range and a brighter colour.
     */
    public static void spawnTileDebris(GameScene scene, ViewportTransform viewport, float x,float y, float h,TileMap map) {
        AnimationConfig config = scene.getTexture("prison_tile_273");
        AnimationConfig config2 = new AnimationConfig(config);
        config2.frameWidth = RandomUtil.randomInt(1, 2);
        config2.frameHeight = RandomUtil.randomInt(1, 2);
        config2.sourceX += RandomUtil.randomInt(0, 14);
        config2.sourceY += RandomUtil.randomInt(0, 14);
        Particle p = obtain(config2, viewport, map);
        p.transform.setPosition(x,y-(h/3.0f));
        p.setScaledSize(config2.frameWidth * Particle.texelSize,config2.frameHeight * Particle.texelSize);
        p.setVelocityX(RandomUtil.randomFloat(-0.003f, 0.003f));
        p.setVelocityY(RandomUtil.randomFloat(0.010f, 0.003f));
        p.mapSprite.attachAppearance(new ArgbColor(1.2f, 1.2f, 1.2f, 1.0f));
        p.setAccelerationY(-3E-5f);
        map.particles.add(p);
    }
    /**
     * On a pool hit only frame, viewport, map and age are reset here; each spawner then sets
     * position, size, velocity and acceleration itself.
     */
    public static Particle obtain(AnimationConfig config, ViewportTransform viewport, TileMap level) {
        if (pool.size() > 0) {
            // remove(0) shifts the remaining entries, so each take costs time linear in the pool
            // size.
            Particle p = pool.remove(0);
            p.mapSprite.applyAnimation(config);
            p.viewport = viewport;
            p.level = level;
            p.age = 0.0f;
            return p;
        }
        return new Particle(config,viewport,level);
    }
    // Returns -1 once the particle has expired.
    public int update(float delta) {
        // Expiry is checked before aging. With delta 16, calls 1 to 63 run (age reaches 1008), and
        // the 64th returns -1.
        if (this.age > 1000.0f) {
            return -1;
        }
        this.age += delta;
        // Position is rounded by adding 0.5 before truncating, as in the spawners.
        Sprite tile = this.level.getTileAt((int)(this.transform.x+0.5f),(int)(this.transform.y+0.5f));
        // Over an empty or blocking cell, the particle stops moving and stops falling.
        if (tile == null || tile.spriteDef.solid) {
            setAccelerationY(0.0f);
            this.transform.velocity.x = 0.0d;
            this.transform.velocity.y = 0.0d;
            this.transform.updateMoving();
        }
        // The advanced position is pushed only when advance returns a non-negative value, but it
        // is set again unconditionally after the sprite's own update below.
        if (this.transform.advance(delta) >= 0.0f) {
            this.mapSprite.setPosition(this.viewport.toScreenX(this.transform), this.viewport.toScreenY(this.transform));
        }
        this.mapSprite.update(delta);
        this.mapSprite.setPosition(this.viewport.toScreenX(this.transform), this.viewport.toScreenY(this.transform));
        // The screen size is the world-unit dimensions times the viewport scale.
        this.mapSprite.setSize(this.dimensions.getX() * this.viewport.scale, this.dimensions.getY() * this.viewport.scale);
        return 0;
    }
}
