/*
 * Runs one playable level: it loads a tileset and map, builds the player, a route overlay and the
 * on-screen labels, then each frame clamps the time step, drives the tutorial banner, moves the
 * camera to the average of the player's last 20 hitbox positions and advances tiles, route and
 * map. Touches go through onTouch, which steps the tutorial and turns a press into a jump, wall
 * jump or climb by player state. Distance is tracked from the player's height and capped at 300.
 * When the player's state update returns 1 the scene hands control to the LevelScene splash and
 * records the score.
 */
package app.screen;

import app.audio.GameAudio;
import app.color.PointF;
import gfx.shape.Sprite;
import app.game.effects.Particle;
import app.game.effects.Player;
import app.game.route.Route;
import app.game.save.SaveManager;
import app.overlay.MessageBanner;
import app.sprite.AnimatedSprite;
import app.text.ScaledTextBlock;
import app.text.TextBlock;
import app.world.map.TileMap;
import game.scene.GameScene;
import game.scene.Screen;
import input.GestureEvent;
import render.ProgramSet;
import scene.ToggleRenderer;
import tilemap.MapLoader;
import tilemap.TiledMap;
import tilemap.Tileset;
import view.ViewportTransform;

import it.welretor.jumpqualcosa.R;

import java.util.ArrayList;
import java.util.Locale;

public class PrisonScene extends Screen {
    public ToggleRenderer cornerButton;
    public Sprite cornerTile;
    public float distance;
    public boolean levelEnded, ended;
    public ViewportTransform camera;

    public TextBlock distanceLabel, workLabel;
    public ScaledTextBlock tipFirst, tipSecond, tipThird;

    public TileMap map;
    public Player player;
    public Tileset tileset;
    public Route route;
    public ArrayList<PointF> trail;

    public MessageBanner tutorial;

    /**
     * Build order matters: the map needs the camera, the route and player need the map, and the
     * trail is seeded from the player's hitbox only after respawn.
     */
    public PrisonScene(GameScene game) {
        super(game);
        camera = new ViewportTransform(game);
        camera.setPosition(10, 10);
        // The camera scale is the screen height over 8, e.g. a 1600-pixel-tall screen gives 200.
        camera.scale = getScreenHeight() / 8f;

        backgroundColor.setColor(0.0392f, 0.04215f, 0.072525f, 1);
        game.updateClearColor();

        tileset = MapLoader.loadTileset(game, "tileset.json");
        TiledMap data = MapLoader.loadMap(game, "GamePrison.json");
        map = new TileMap(game, camera, data, tileset);
        route = new Route(data, map);

        player = new Player(new AnimatedSprite(game.getTexture("a")), map, camera, game);
        player.respawn();

        trail = new ArrayList<>();
        // Twenty identical samples make the first averaged camera position sit exactly on the
        // player.
        for (int i=0; i<20; i++) trail.add(new PointF(player.getHitbox()));

        cornerTile = new Sprite();
        cornerTile.setColor(0.6f, 0.6f, 0.6f, 1);
        // The same factor on both axes keeps the tile square.
        cornerTile.setSize(getScreenWidth() / 18f, getScreenWidth() / 18f);
        // The same sprite serves as both of the renderer's states.
        cornerButton = new ToggleRenderer(cornerTile, cornerTile);

        levelEnded = false;

        // Each TextBlock holds three layers with the same text, so all three are set to 0.00m.
        distance = 0;
        distanceLabel = new TextBlock(game);
        distanceLabel.shadow.setText("0.00m");
        distanceLabel.foreground.setText("0.00m");
        distanceLabel.highlight.setText("0.00m");
        distanceLabel.setColor(R.color.coloreTesto);

        workLabel = new TextBlock(game);
        workLabel.shadow.setText("work in progress");
        workLabel.foreground.setText("work in progress");
        workLabel.highlight.setText("work in progress");
        workLabel.setColor(R.color.coloreTesto);

        tipFirst = new ScaledTextBlock(game);
        tipFirst.setText(game.getStringRes(R.string.fine1).toLowerCase());
        tipFirst.setColor(R.color.coloreTesto);
        tipSecond = new ScaledTextBlock(game);
        tipSecond.setText(game.getStringRes(R.string.fine2).toLowerCase());
        tipSecond.setColor(R.color.coloreTesto);
        tipThird = new ScaledTextBlock(game);
        tipThird.setText(game.getStringRes(R.string.fine3).toLowerCase());
        tipThird.setColor(R.color.coloreTesto);

        tutorial = new MessageBanner(game);

        layoutLabels();

        // onShow respawns the player again, reseeds the trail and resets the distance, end flags,
        // sound streams and tutorial flags.
        onShow();
    }

    /**
     * Always returns true. The tutorial part runs only while the tutorial is not saved as done,
     * and the jump handling below runs on every touch regardless, so an action 5 that dismisses a
     * hint also acts on the player.
     */
    @Override
    public boolean onTouch(GestureEvent event) {
        // Touches advance or dismiss the tutorial steps
        if (!SaveManager.getInstance(scene.activity).isTutorialDone()) {
            // Action 1 hides the banner while hint 1 is shown and hint 2 is not yet.
            if (tutorial.hint1Shown && !tutorial.hint2Shown && event.action == 1) {
                tutorial.visible = false;
            }
            // Each block hides the banner, so the block after it cannot also fire on the same
            // touch. A touch moves the tutorial on by at most one step: hint3Done, then hint4Done.
            if (tutorial.visible && tutorial.hint2Done && !tutorial.hint3Done) {
                if (event.action == 1 || event.action == 5) {
                    tutorial.hint3Done = true;
                    tutorial.visible = false;
                }
            }
            if (tutorial.visible && tutorial.hint3Done) {
                if (event.action == 1 || event.action == 5) {
                    tutorial.hint4Done = true;
                    tutorial.visible = false;
                }
            }
        }

        if (event.action == 5) {
            // Reaction depends on the player's current state code
            switch (player.state) {
                case 1:
                    player.startJump();
                    GameAudio.playJumpSound();
                    break;
                // State 3 jumps only under low gravity; in either branch stateTimer ends at 200.
                case 3:
                    if (player.lowGravity) {
                        player.startJump();
                        GameAudio.playJumpSound();
                    } else {
                        player.stateTimer = 200;
                    }
                    player.stateTimer = 200;
                    break;
                // States 5 and 9 do the same wall jump: facing flips, then horizontal speed is set
                // to 0.004 toward the new facing, e.g. facing left becomes right with velocity
                // 0.004.
                case 5:
                    player.facingRight = !player.facingRight;
                    player.setVelocityX(player.facingRight ? 0.004f : -0.004f);
                    player.startJump();
                    GameAudio.playWallSound();
                    break;
                // State 7 starts a climb with an upward speed of 0.003 under low gravity or 0.010
                // otherwise.
                case 7:
                    player.setVelocityY(player.lowGravity ? 0.003f : 0.010f);
                    player.startWallClimb();
                    GameAudio.playJumpSound();
                    break;
                case 9:
                    player.facingRight = !player.facingRight;
                    player.setVelocityX(player.facingRight ? 0.004f : -0.004f);
                    player.startJump();
                    GameAudio.playWallSound();
                    break;
                // Any other state only sets the timer to 200.
                default:
                    player.stateTimer = 200;
                    break;
            }
        } else if (event.action == 3)  {
            // Action 3 while rising keeps 60% of the upward speed, e.g. 0.010 drops to 0.006,
            // giving a lower jump; a falling player is left alone.
            if (player.getVelocityY() > 0) player.setVelocityY(player.getVelocityY() * 0.6f);
        }

        return true;
    }

    /**
     * Draws world tiles, particles, player, active sprites, the fading route overlay and map tiles
     * in that order, then the labels that the tutorial state and end flag allow.
     */
    @Override
    public void draw(ProgramSet programs) {
        // Visible tile range around the map's center
        PointF center = map.camera;
        float halfWidth = map.visibleCols / 2;
        float halfHeight = map.visibleRows / 2;
        // The range is clamped to the map and extended by 2 on the far side; e.g. center x 10.7
        // and half width 5 give columns 5 up to 17, exclusive.
        int startX = Math.max((int) (center.x - halfWidth), 0);
        int startY = Math.max((int) (center.y - halfHeight), 0);
        int endX = Math.min((int) (center.x + halfWidth) + 2, map.mapWidth);
        int endY = Math.min((int) (center.y + halfHeight) + 2, map.mapHeight);
        for (int x = startX; x < endX; x++) {
            for (int y = startY; y < endY; y++) {
                map.tiles[x][y].syncSprite();
                map.tiles[x][y].renderer.render(programs);
            }
        }
        for (int i = 0; i < map.particles.size(); i++) {
            map.particles.get(i).mapSprite.render(programs);
        }
        player.renderer.render(programs);
        map.renderActiveSprites(programs);

        PointF view = camera;
        // The overlay is drawn only while the route is active, and its range uses the scene camera
        // rather than map.camera.
        if (route.active) {
            float viewHalfWidth = route.level.visibleCols / 2.0f;
            float viewHalfHeight = route.level.visibleRows / 2.0f;
            int routeStartX = Math.max((int) (view.x - viewHalfWidth), 0);
            int routeStartY = Math.max((int) (view.y - viewHalfHeight), 0);
            // Unlike the map range above, the end is capped at width minus 1, so the last column
            // and row of the overlay grid are not reached by these loops.
            int routeEndX = Math.min((int) (viewHalfWidth + view.x) + 2, route.map.getWidth() - 1);
            int routeEndY = Math.min((int) (viewHalfHeight + view.y) + 2, route.map.getHeight() - 1);
            for (int i = 0; i < route.zones.size(); i++) {
                // Each zone is clipped to the visible range; a zone wholly outside it gives from
                // at or past to, and its loops do not run.
                int fromX = Math.max(routeStartX, route.zones.get(i).topLeft.width);
                int fromY = Math.max(routeStartY, route.zones.get(i).topLeft.height);
                int toX = Math.min(routeEndX, route.zones.get(i).bottomRight.width);
                int toY = Math.min(routeEndY, route.zones.get(i).bottomRight.height);
                for (int x = fromX; x < toX; x++) {
                    for (int y = fromY; y < toY; y++) {
                        int id = route.map.overlayGrid[x][y];
                        // 19 marks an empty cell
                        if (id != 19) {
                            // Sprites are borrowed from route.level and returned to its
                            // freeSprites list for their tile id; alpha goes back to 1 before
                            // that, so the next user of the same sprite does not inherit the
                            // route's fade.
                            app.game.actors.Sprite tile = route.level.obtainSprite(x, y, id);
                            tile.renderer.setAlpha(route.progress);
                            tile.syncSprite();
                            tile.renderer.render(programs);
                            tile.renderer.setAlpha(1.0f);
                            route.level.freeSprites[tile.getTileId()].add(tile);
                        }
                    }
                }
            }
        }
        map.renderTiles(programs);

        // The distance label is drawn only after the tutorial is saved as done, and the banner
        // below only before that.
        if (SaveManager.getInstance(scene.activity).isTutorialDone()) {
            distanceLabel.shadow.render(programs);
            distanceLabel.highlight.render(programs);
            distanceLabel.foreground.render(programs);
        }

        if (!SaveManager.getInstance(scene.activity).isTutorialDone()) {
            tutorial.splash.shadow.render(programs);
            tutorial.splash.highlight.render(programs);
            tutorial.splash.foreground.render(programs);
        }
        workLabel.shadow.render(programs);
        workLabel.highlight.render(programs);
        workLabel.foreground.render(programs);
        // The three tips appear once the distance has reached its cap of 300.
        if (ended) {
            tipFirst.shadow.render(programs);
            tipFirst.highlight.render(programs);
            tipFirst.foreground.render(programs);
            tipSecond.shadow.render(programs);
            tipSecond.highlight.render(programs);
            tipSecond.foreground.render(programs);
            tipThird.shadow.render(programs);
            tipThird.highlight.render(programs);
            tipThird.foreground.render(programs);
        }
    }

    @Override
    public void update(float delta) {
        // A delta above 30 is cut to 30, so one frame never advances the world by more than that.
        if (delta > 30f) delta = 30f;
        // The tutorial runs through flags set in order: hint1Shown, hint2Shown, hint2Done,
        // hint3Done, hint4Done. The touch handler sets hint3Done and hint4Done.
        if (!SaveManager.getInstance(scene.activity).isTutorialDone()) {
            if (tutorial.hint1Shown) {
                if (tutorial.hint2Shown) {
                    if (tutorial.hint2Done) {
                        if (tutorial.hint3Done) {
                            // hint4Done is read before the fade update; once it is true, hint 5
                            // shows only while the player is inside x 20–33, y 28–31 and hides
                            // elsewhere.
                            boolean finishedBefore = tutorial.hint4Done;
                            tutorial.updateFade(delta);
                            PointF position = player.transform;
                            if (finishedBefore) {
                                if (position.x > 20f && position.y > 28f && position.x < 33f && position.y < 31f) {
                                    tutorial.showText(R.string.tutorial_5);
                                    tutorial.visible = true;
                                } else {
                                    tutorial.visible = false;
                                }
                            } else {
                                // Hint 4 shows in the narrow box x 22–22.8, y 19–23, and while it
                                // does the rest of this frame runs at 1% speed, e.g. delta 16
                                // becomes 0.16 for the tileset, player, route and map below.
                                boolean inZone = position.x > 22f && position.y > 19f && position.x < 22.8f && position.y < 23f;
                                if (!inZone || tutorial.hint4Done) {
                                    tutorial.visible = false;
                                } else {
                                    tutorial.showText(R.string.tutorial_4);
                                    tutorial.visible = true;
                                    // slow the game down while the hint is shown
                                    delta *= 0.01f;
                                }
                            }
                        } else {
                            tutorial.updateFade(delta);
                            PointF position = player.transform;
                            // Hint 3 works the same way in the box x 33–34.5, y 19–23, but slows
                            // the frame to 5%.
                            boolean inZone = position.x > 33f && position.y > 19f && position.x < 34.5f && position.y < 23f;
                            if (!inZone || tutorial.hint3Done) {
                                tutorial.visible = false;
                            } else {
                                tutorial.showText(R.string.tutorial_3);
                                tutorial.visible = true;
                                delta *= 0.05f;
                            }
                        }
                    } else {
                        // Hint 2 stays visible until the player reaches state 1, which marks it
                        // done and hides it.
                        tutorial.updateFade(delta);
                        tutorial.visible = true;
                        if (player.state == 1) {
                            tutorial.hint2Done = true;
                            tutorial.visible = false;
                        }
                    }
                } else {
                    tutorial.updateFade(delta);
                    // Hint 2 shows once the fade has reached exactly 0.
                    if (tutorial.fadeAlpha == 0f) {
                        tutorial.hint2Shown = true;
                        tutorial.showText(R.string.tutorial_2);
                    }
                }
            } else {
                // The first frame shows hint 1 and calls the fade with a zero step.
                tutorial.hint1Shown = true;
                tutorial.visible = true;
                tutorial.showText(R.string.tutorial_1);
                tutorial.updateFade(0);
            }
            // Leaving both tutorial areas completes the tutorial
            if (!route.zones.get(0).contains(player.getHitbox()) && !route.zones.get(1).contains(player.getHitbox())) {
                // The save flag is written on every frame the player is outside both zones;
                // route.zones must hold at least two entries here.
                SaveManager.getInstance(tutorial.game.activity).setTutorialDone(true);
            }
        }
        tileset.advance(delta);

        // Dropping the oldest sample and adding the newest keeps the count at 20, so the camera
        // follows the mean of the last 20 frames and lags behind quick moves.
        trail.remove(0);
        trail.add(new PointF(player.getHitbox()));
        camera.setFrom(averagePosition(trail));

        // Distance is the player's height above y 41, never decreasing within a run and capped at
        // 300; e.g. y 141 gives 100, and a later y 120 leaves it at 100.
        distance = Math.max(player.transform.y - 41f, distance);
        distance = Math.min(distance, 300);

        if (distance >= 300) ended = true;

        // updateState runs every frame, but a result of 1 is handled once per run because
        // levelEnded stays true until onShow; scene must be a LevelScene for the cast, and this
        // screen is passed as both screens with the splash centered.
        if (player.updateState(delta) == 1 && !levelEnded) {
            ((LevelScene) scene).transitionTo(this, this, getScreenWidth() / 2f, getScreenHeight() / 2f);
            levelEnded = true;
            SaveManager.getInstance(scene.activity).addScore(distance);
        }

        // Locale.CANADA fixes a period as the decimal separator, e.g. 12.5 shows as 12.50m.
        distanceLabel.setText(String.format(Locale.CANADA, "%.2f", distance) + "m");
        // Placed again every frame because the width changes with the digits: x adds half the
        // width, half a glyph scale and the cutout inset.
        distanceLabel.setPosition(distanceLabel.getWidth() / 2f + distanceLabel.foreground.scale / 2f + scene.cutoutInset, getScreenHeight() - distanceLabel.foreground.scale);
        // The foreground only advances while its animator is moving or timed, and shadow and
        // highlight are laid out again to follow it.
        if (distanceLabel.foreground.animator.moving || distanceLabel.foreground.animator.timed) {
            distanceLabel.foreground.update(delta);
            distanceLabel.layoutShadow();
            distanceLabel.layoutHighlight();
        }

        route.advance(delta, player);
        map.updateWithCamera(delta, player.renderer.getPosition());
    }

    /**
     * Keeps the world and camera moving as update does, but steps the player at a tenth of delta
     * and skips the tutorial, distance, label and end-of-level handling.
     */
    @Override
    public void tick(float delta) {
        if (delta > 30f) delta = 30f;
        tileset.advance(delta);

        player.updateState(delta / 10.0f);

        trail.remove(0);
        trail.add(new PointF(player.getHitbox()));
        camera.setFrom(averagePosition(trail));

        route.advance(delta, player);
        map.updateWithCamera(delta, player.renderer.getPosition());
    }

    @Override
    public void onLoad() {}

    @Override
    public void onShow() {
        ended = false;
        player.respawn();

        distance = 0;
        distanceLabel.setText(String.format(Locale.CANADA, "%.02f", distance) + "m");
        // This placement leaves out scene.cutoutInset; the next update positions the label with
        // the inset.
        distanceLabel.setPosition(distanceLabel.getWidth() / 2f + distanceLabel.foreground.scale / 2f, getScreenHeight() - distanceLabel.foreground.scale);

        trail.clear();
        for (int i=0; i<20; i++) trail.add(new PointF(player.getHitbox()));
        levelEnded = false;

        // Each of the three streams is paused only when the pool exists and that stream's id is
        // set.
        if (GameAudio.soundPool != null) {
            if (GameAudio.spareStreamId != null) GameAudio.soundPool.pause(GameAudio.spareStreamId);
            if (GameAudio.loopStreamId != null) GameAudio.soundPool.pause(GameAudio.loopStreamId);
            if (GameAudio.playingStreamId != null) GameAudio.soundPool.pause(GameAudio.playingStreamId);
        }

        // Clearing every flag and the fade makes the tutorial start over from hint 1 on the next
        // update, unless it is saved as done.
        tutorial.visible = false;
        tutorial.hint4Done = false;
        tutorial.hint3Done = false;
        tutorial.hint2Done = false;
        tutorial.hint2Shown = false;
        tutorial.hint1Shown = false;
        tutorial.fadeAlpha = 0;
    }

    @Override
    public void onResize(int width, int height) {
        // The camera origin moves to the screen center before the map metrics and labels are laid
        // out again.
        camera.offsetX = width / 2f;
        camera.offsetY = height / 2f;
        layoutLabels();
    }

    /**
     * Returns the mean of each coordinate; every caller in this class passes the 20-entry trail,
     * so the size is never zero.
     */
    public final PointF averagePosition(ArrayList<PointF> points) {
        PointF point = new PointF(0, 0);
        for (PointF p : points) {
            point.x += p.getX();
            point.y += p.getY();
        }
        point.x /= points.size();
        point.y /= points.size();
        return point;
    }

    /**
     * Each tip's y is the previous label's line top, minus that label's scale (twice the scale
     * below the distance label), minus the tip's own scale. The tips' max widths are the full
     * screen width, that width over 1.2 and that width over 1.5.
     */
    public final void layoutLabels() {
        cornerButton.translate(
                getScreenWidth() - cornerTile.size.x,
                getScreenHeight() - cornerTile.size.y
        );
        map.updateMetrics();

        // The distance text is a fifteenth of the screen height and the other labels a
        // twenty-fifth, e.g. 75 and 45 pixels on a 1125-pixel-tall screen.
        distanceLabel.foreground.layoutGlyphs(getScreenHeight() / 15f);
        distanceLabel.layoutShadow();
        distanceLabel.layoutHighlight();
        distanceLabel.setPosition(distanceLabel.getWidth() / 2f + distanceLabel.foreground.scale / 2f + scene.cutoutInset, getScreenHeight() - distanceLabel.foreground.scale);

        Particle.texelSize = 0.0625f;

        workLabel.foreground.layoutGlyphs(getScreenHeight() / 25f);
        workLabel.layoutShadow();
        workLabel.layoutHighlight();
        workLabel.setPosition(workLabel.getWidth() / 2f + workLabel.foreground.scale / 2f + scene.cutoutInset, workLabel.foreground.scale);

        tipFirst.setScaledSize(getScreenHeight() / 25f, getScreenWidth());
        tipFirst.setPosition(getScreenWidth() / 2f, (distanceLabel.getLineTop() - distanceLabel.foreground.scale * 2) - tipFirst.foreground.scale);

        tipSecond.setScaledSize(getScreenHeight() / 25f, getScreenWidth() / 1.2f);
        tipSecond.setPosition(getScreenWidth() / 2f, (tipFirst.getLineTop() - tipFirst.foreground.scale) - tipSecond.foreground.scale);

        tipThird.setScaledSize(getScreenHeight() / 25f, getScreenWidth() / 1.5f);
        tipThird.setPosition(getScreenWidth() / 2f, (tipSecond.getLineTop() - tipSecond.foreground.scale) - tipThird.foreground.scale);
    }
}
