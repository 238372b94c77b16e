/*
 * Plays the prison level frame by frame. run steps p.update at 16 ms, touch feeds gestures through
 * the real EventTask and TouchHandler, and put teleports the player with the camera, trail and
 * visible map so a scenario can start anywhere. The tests cover wall running, climbing, sliding
 * and jumps; water, low gravity, the finish line, death and the splash restart; tutorial hints;
 * route overlay fades; tile animation; zone edges; ledge and wall release; drawing the map's last
 * cell; and the splash loading its next screen.
 */
package it.welretor.jumpqualcosa;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import app.audio.GameAudio;
import app.color.PointF;
import app.game.actors.AnimatedSprite;
import app.game.actors.Sprite;
import app.game.effects.Player;
import app.game.save.SaveManager;
import app.screen.MainMenuScreen;
import app.screen.PrisonScene;
import game.render.GameView;
import input.EventTask;
import input.GestureEvent;
import input.TouchHandler;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameHarness.MusicShadow.class)
public class GameplayTest {
    GameHarness h;
    PrisonScene p;
    Player pl;
    TouchHandler input;

    @Before
    public void launch() {
        // A new game for each test, since the harness resets the statics.
        h = new GameHarness(1080, 1920);
        p = h.prison();
        pl = p.player;
        // A TouchHandler built over the same scene and view that the game uses.
        input = new TouchHandler(h.scene, h.activity.gameView);
    }

    void run(int frames) {
        // Each frame is 16 ms.
        for (int i = 0; i < frames; i++) p.update(16);
    }

    // As the view's touch listener hands a gesture on: to the scene's current screen.
    void touch(int action) {
        new EventTask(input, new GestureEvent(action)).run();
    }

    // Teleports the player and the camera trail; state 3 falls, state 7 stays still.
    void put(float x, float y, double vx, int state) {
        pl.transform.setPosition(x, y);
        // Vertical speed is cleared so the new state begins at rest.
        pl.setVelocityX(vx);
        pl.setVelocityY(0);
        pl.state = state;
        pl.setAccelerationY(state == 3 ? -0.00003f : 0);
        // Every trail point moves to the player along with the camera, so nothing trails from the
        // old place.
        for (PointF t : p.trail) t.setFrom(pl.transform);
        p.camera.setPosition(x, y);
        // Refreshes the map around the new camera so the cells near the player are set up before
        // the next update.
        p.map.updateWithCamera(0, pl.renderer.getPosition());
    }

    boolean played(int raw) {
        // Reports whether the shadow SoundPool has played the raw resource since the pool was
        // built.
        return shadowOf(GameAudio.soundPool).wasResourcePlayed(raw);
    }

    String save() throws Exception {
        return new String(Files.readAllBytes(new File(h.activity.getFilesDir(), "save/salvataggio.sav").toPath()));
    }


    String hint(int res) {
        return h.activity.getString(res).toLowerCase();
    }

    @Test
    public void runsIntoWallClimbsSlidesAndWallJumps() {
        // 70 frames of running from the start reach the wall at x 19.825, where the player holds
        // in state 7.
        run(70);
        assertEquals(19.825f, pl.transform.x, 1e-4f);
        assertEquals(7, pl.state);
        float y = pl.transform.y;
        // Gesture 5 at the wall starts climbing, state 9, which gains more than 0.3 in 5 frames.
        touch(5);
        assertEquals(9, pl.state);
        run(5);
        assertTrue(pl.transform.y > y + 0.3f);
        // The climb is stepped until it ends, at most 60 frames, after which the player slides in
        // state 5 at -0.003.
        for (int i = 0; i < 60 && pl.state == 9; i++) p.update(16);
        assertEquals(5, pl.state);
        assertEquals(-0.003, pl.getVelocityY(), 1e-9);
        // Gesture 5 while sliding is the wall jump: state 3, facing right, horizontal speed 0.004
        // and the wall sound.
        touch(5);
        assertTrue(pl.facingRight);
        assertEquals(3, pl.state);
        assertEquals(0.004, pl.transform.velocity.x, 1e-9);
        assertTrue(played(R.raw.wall));
        // Gesture 3 while rising cuts the vertical speed to 0.6 of the jump's 0.0118, about
        // 0.00708.
        touch(3);
        assertEquals(0.0118 * 0.6, pl.getVelocityY(), 1e-6);
        for (int i = 0; i < 100 && pl.state != 1; i++) p.update(16);
        assertEquals(1, pl.state);
        // A jump from the ground, state 1, gives the full 0.0118 and the ground sound.
        touch(5);
        assertEquals(3, pl.state);
        assertEquals(0.0118, pl.getVelocityY(), 1e-6);
        assertTrue(played(R.raw.jump_ground));
        run(30);
        double falling = pl.getVelocityY();
        assertTrue(falling < 0);
        // Once the player is falling, gesture 3 leaves the speed unchanged.
        touch(3);
        assertEquals(falling, pl.getVelocityY(), 0);
    }

    @Test
    public void tileFlagsReachThePlayerAndDeathRestartsBehindSplash() throws Exception {
        // The tutorial is marked done so no hint interrupts these moves.
        SaveManager.getInstance(h.activity).setTutorialDone(true);
        p.onShow();
        // onShow puts the player on the start floor at 40.825.
        assertEquals(40.825f, pl.transform.y, 0);
        // Dropped from 43 at x 40, the player lands back on that floor and runs, state 1.
        put(40, 43, 0, 3);
        run(40);
        assertEquals(40.825f, pl.transform.y, 1e-4f);
        assertEquals(1, pl.state);
        // At x 32.5 the fall stops at 42.825, two above the start floor.
        put(32.5f, 45, 0, 3);
        run(60);
        assertEquals(42.825f, pl.transform.y, 1e-4f);
        // Jumping from the lower floor at x 32.5, the player passes up through that ledge, goes
        // higher than 43 and ends on top of it.
        put(32.5f, 40.825f, 0, 1);
        touch(5);
        float top = 0;
        for (int i = 0; i < 120; i++) {
            p.update(16);
            top = Math.max(top, pl.transform.y);
        }
        assertTrue(top > 43);
        assertEquals(42.825f, pl.transform.y, 1e-4f);

        // Falling into water at y 72 plays the splash sound and spawns at least 25 particles, but
        // low gravity stays off.
        put(40, 72, 0, 3);
        p.map.particles.clear();
        p.update(16);
        assertTrue(played(R.raw.splash));
        assertTrue(p.map.particles.size() >= 25);
        assertFalse(pl.lowGravity);
        // At y 128 low gravity is on and the vertical acceleration becomes -0.00001.
        put(40, 128, 0, 3);
        p.update(16);
        assertTrue(pl.lowGravity);
        assertEquals(-0.00001f, (float) pl.transform.acceleration.y, 0);

        // At y 344 the run ends at 300, shown as 300.00m.
        put(40, 344, 0, 7);
        p.update(16);
        assertEquals(300, p.distance, 0);
        assertTrue(p.ended);
        assertEquals("300.00m", GameHarness.text(p.distanceLabel.foreground));

        // At (36, 40.2) the player dies, state 2, with the death sound.
        put(36, 40.2f, 0, 3);
        p.update(16);
        assertEquals(2, pl.state);
        assertTrue(played(R.raw.die));
        // After 125 more frames the prison is still current; the next update hands over to the
        // splash and saves the score of 300.
        run(125);
        assertSame(p, h.scene.currentScreen);
        p.update(16);
        assertSame(h.scene.getEntity(2), h.scene.currentScreen);
        assertTrue(save().contains("\"punteggio\":300.0"));
        // The splash is stepped until the prison returns, at most 110 frames, with the player back
        // at the start and the run open again.
        for (int i = 0; i < 110 && h.scene.currentScreen != p; i++) h.scene.currentScreen.update(16);
        assertSame(p, h.scene.currentScreen);
        assertEquals(1, pl.state);
        assertEquals(40f, pl.transform.x, 0.01f);
        assertEquals(40.825f, pl.transform.y, 0);
        assertFalse(p.ended);
    }

    @Test
    public void tutorialHintsAdvanceAndCompleteOnLeavingTheZones() throws Exception {
        // The first hint shows on the first frame, and after 25 frames gesture 1 hides it.
        p.update(16);
        assertTrue(p.tutorial.visible);
        assertEquals(hint(R.string.tutorial_1), GameHarness.text(p.tutorial.splash.foreground));
        run(25);
        touch(1);
        assertFalse(p.tutorial.visible);
        p.update(16);
        assertFalse(p.tutorial.hint2Shown);
        // Hint 2 appears within 30 frames with fadeAlpha at 0 while the player keeps running; one
        // frame later it is done and hidden.
        for (int i = 0; i < 30 && !p.tutorial.hint2Shown; i++) p.update(16);
        assertEquals(0, p.tutorial.fadeAlpha, 0);
        assertEquals(hint(R.string.tutorial_2), GameHarness.text(p.tutorial.splash.foreground));
        assertEquals(1, pl.state);
        p.update(16);
        assertTrue(p.tutorial.hint2Done);
        assertFalse(p.tutorial.visible);

        // Entering (34, 21) shows hint 3, and while it shows the player moves at 0.05 of normal
        // speed: 34 + 0.004 × 16 × 0.05 = 34.0032.
        put(34, 21, 0.004, 7);
        p.update(16);
        assertTrue(p.tutorial.visible);
        assertEquals(hint(R.string.tutorial_3), GameHarness.text(p.tutorial.splash.foreground));
        assertEquals(34 + 0.004f * 16 * 0.05f, pl.transform.x, 1e-5f);
        touch(1);
        assertTrue(p.tutorial.hint3Done);
        // After gesture 1 the next frame moves at full speed, 0.004 × 16 = 0.064.
        float x = pl.transform.x;
        p.update(16);
        assertFalse(p.tutorial.visible);
        assertEquals(x + 0.004f * 16, pl.transform.x, 1e-5f);
        // The flag is not yet saved inside the zone.
        assertFalse(save().contains("\"tuttorialFatto\":true"));

        // Moving out to (21, 38) leaves the zones and saves the tutorial as done.
        put(21, 38, 0, 7);
        p.update(16);
        assertTrue(save().contains("\"tuttorialFatto\":true"));
    }

    @Test
    public void routeOverlayFadesInsideZonesAndReturnsOutside() {
        // Layer 11 of freeSprites collects the cover sprites that draw adds for the overlay.
        ArrayList<Sprite> cover = p.map.freeSprites[11];
        p.update(16);
        // progress starts at 1 and falls by 16/650 each frame outside a zone, so 41 frames take it
        // to 0 and switch the overlay off.
        assertEquals(1 - 16 / 650f, p.route.progress, 1e-6f);
        assertTrue(p.route.active);
        cover.clear();
        p.draw(GameView.renderer.shaderSet);
        assertFalse(cover.isEmpty());
        run(40);
        assertEquals(0, p.route.progress, 0);
        assertFalse(p.route.active);
        cover.clear();
        p.draw(GameView.renderer.shaderSet);
        assertTrue(cover.isEmpty());
        // Inside a zone it climbs again by the same step and reaches 1 within 46 frames.
        put(21, 38, 0, 7);
        p.update(16);
        assertEquals(16 / 650f, p.route.progress, 1e-6f);
        assertTrue(p.route.active);
        p.draw(GameView.renderer.shaderSet);
        assertFalse(cover.isEmpty());
        run(45);
        assertEquals(1, p.route.progress, 0);
    }

    @Test
    public void waterfallTileFollowsTheTilesetAnimation() {
        // At (40, 140) the waterfall tile's animation is reset to frame 0 with no time elapsed, so
        // the timing below starts clean.
        put(40, 140, 0, 7);
        p.update(16);
        AnimatedSprite tile = (AnimatedSprite) p.map.tiles[40][140];
        tile.animation.frameIndex = 0;
        tile.animation.elapsed = 0;
        // sourceX tells the two frame textures apart in the atlas.
        int first = p.scene.getTexture("prison_tile_3").sourceX;
        int second = p.scene.getTexture("prison_tile_4").sourceX;
        assertNotEquals(first, second);
        // Ten frames still show the first texture, the eleventh shows the second, and nine more
        // bring the first back.
        run(10);
        assertEquals(first, shown(tile));
        p.update(16);
        assertEquals(second, shown(tile));
        run(9);
        assertEquals(first, shown(tile));
    }

    int shown(AnimatedSprite tile) {
        return ((app.sprite.AnimatedSprite) tile.renderer).animation.sourceX;
    }

    @Test
    public void zonesPairCornerMarkersAndExcludeTheirEdges() {
        // Zone 0 holds points just inside x 18.5 and 37.5 but not points on those edges.
        assertEquals(2, p.route.zones.size());
        app.game.route.Zone z = p.route.zones.get(0);
        assertTrue(z.contains(new PointF(18.6f, 9.6f)));
        assertTrue(z.contains(new PointF(37.4f, 20.4f)));
        assertFalse(z.contains(new PointF(18.5f, 15)));
        assertFalse(z.contains(new PointF(37.5f, 15)));
        // Zone 1 holds (37.4, 35.4) but excludes its edge at y 35.5.
        assertTrue(p.route.zones.get(1).contains(new PointF(37.4f, 35.4f)));
        assertFalse(p.route.zones.get(1).contains(new PointF(25, 35.5f)));
    }

    @Test
    public void runnerLeavesALedgeOnlyWhenClearOfItAndLetsGoOfAWallAtTheMapsEnd() {
        SaveManager.getInstance(h.activity).setTutorialDone(true);
        // Running right on a ledge at x 33.6 stays in state 1 for one frame, and three frames
        // later the player falls, state 3.
        put(33.6f, 31.825f, 0.004, 1);
        pl.facingRight = true;
        p.update(16);
        assertEquals(1, pl.state);
        run(3);
        assertEquals(3, pl.state);

        // Sliding at x 41.6, at the map's end, lets go of the wall and falls.
        put(41.6f, 45, 0, 5);
        pl.facingRight = true;
        p.update(16);
        assertEquals(3, pl.state);
    }

    @Test
    public void objectsInTheMapsLastColumnAndRowAreDrawn() {
        put(41, 344, 0, 7);
        // A sprite for the last column and row, with its renderer moved to (-1, -1), must be put
        // back at the camera's screen position when drawn.
        Sprite corner = p.map.obtainSprite(p.map.mapWidth - 1, p.map.mapHeight - 1, 1);
        p.map.activeSprites.add(corner);
        corner.renderer.setPosition(-1, -1);
        p.map.renderActiveSprites(GameView.renderer.shaderSet);
        assertEquals(p.camera.toScreenX(corner.transform), corner.renderer.getPosition().x, 1e-3f);
    }

    @Test
    public void splashLoadsTheScreenItHandsOverTo() {
        // A main menu that counts onLoad calls instead of loading.
        class Counted extends MainMenuScreen {
            int loads;

            Counted() {
                super(h.scene);
            }

            @Override
            public void onLoad() {
                loads++;
            }
        }
        Counted intro = new Counted(), menu = new Counted();
        // The transition from intro to menu must load only the menu, and only once, before handing
        // over.
        h.scene.transitionTo(intro, menu, 540, 960);
        for (int i = 0; i < 120 && h.scene.currentScreen != menu; i++) h.scene.currentScreen.update(16);
        assertSame(menu, h.scene.currentScreen);
        assertEquals(0, intro.loads);
        assertEquals(1, menu.loads);
    }
}
