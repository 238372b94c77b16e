/*
 * Menu screen over a tile-map background that keeps scrolling. The constructor loads the tileset
 * and map from JSON, sets up a camera drifting slowly along x, and builds the background mesh and
 * coloured button sprites. layoutElements places everything from the screen size, both at
 * construction and on resize. draw renders the map columns around the camera, wrapping them, then
 * the particles, then the buttons. A touch on the green button opens the Google Play Games
 * leaderboard when an account is signed in. A release anywhere else starts the scene transition to
 * entity 1.
 */
package app.screen;

import android.app.Activity;

import app.audio.FadeUpThread;
import app.audio.SignInIntentLauncher;
import app.audio.ToastRunnable;
import app.color.PointF;
import app.game.effects.Particle;
import app.world.map.TileMap;

import gfx.Bounds;
import gfx.shape.Mesh;
import gfx.shape.Sprite;

import game.scene.GameScene;
import game.scene.Screen;

import input.GestureEvent;

import render.ProgramSet;

import scene.ToggleRenderer;

import tilemap.MapLoader;
import tilemap.TiledMap;
import tilemap.Tileset;

import view.ViewportTransform;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;

import it.welretor.jumpqualcosa.R;

public class MainMenuScreen extends Screen {

    //generali
    public Tileset tileSet;
    public TiledMap homeMap;
    public TileMap world;
    public Mesh backgroundMesh;
    public ViewportTransform camera;
    public PointF screenCenter;
    //taste
    public Sprite redTile, grayTile, greenTile, darkTile;
    public ToggleRenderer grayButton, greenButton, darkButton;

    public MainMenuScreen(GameScene scene) {
        super(scene);
        tileSet = MapLoader.loadTileset(scene, "tileset.json");
        homeMap = MapLoader.loadMap(scene, "HomeScreen.json");

        camera = new ViewportTransform(scene);
        // y is the middle of a map whose rows run from 0 to height minus 1; for example, a height
        // of 11 gives 5.
        camera.setPosition(50, homeMap.getHeight() / 2f - 0.5f);
        // Scales the view so that height minus 1 map rows fill the screen height; for example, a
        // 1080-pixel screen and an 11-row map give 108 pixels per unit.
        camera.scale = getScreenHeight() / (homeMap.getHeight() - 1);
        // A constant x velocity keeps the background scrolling while the menu is open.
        camera.setVelocityX(0.0005f);
        screenCenter = new PointF();

        world = new TileMap(scene, camera, homeMap, tileSet);

        redTile = new Sprite();
        redTile.setColor(1, 0.2f, 0.2f, 1);

        grayTile = new Sprite();
        grayTile.setColor(0.3f, 0.3f, 0.3f, 1);
        grayTile.setSize(getScreenWidth() / 14, getScreenWidth() / 14);
        grayButton = new ToggleRenderer(grayTile, grayTile);

        greenTile = new Sprite();
        greenTile.setColor(0.3f, 0.8f, 0.3f, 1);
        greenTile.setSize(getScreenWidth() / 14, getScreenWidth() / 14);
        greenButton = new ToggleRenderer(greenTile, greenTile);

        darkTile = new Sprite();
        darkTile.setColor(0.4f, 0.4f, 0.4f, 1);
        darkTile.setSize(getScreenWidth() / 16, getScreenWidth() / 16);
        darkButton = new ToggleRenderer(darkTile, darkTile);

        // This must run after camera, screenCenter, world and all the sprites exist, since it
        // writes to each of them.
        layoutElements();

        backgroundMesh = new Mesh();
        backgroundMesh.setWidth(getDiagonal());
        // every vertex gets the color (0, 1, 0, 1)
        Mesh mesh = backgroundMesh;
        // The colour array holds four floats per vertex, so vertex i starts at index i*4.
        for (int i = 0; i < mesh.vertexCount; i++) {
            int base = i * 4;
            mesh.colors[base] = 0;
            mesh.colors[base + 1] = 1;
            mesh.colors[base + 2] = 0;
            mesh.colors[base + 3] = 1;
        }
        // Passes the edited array back so the mesh applies the new colours.
        mesh.setColors(mesh.colors);
    }

    private void layoutElements() {
        // Offsetting by half the screen puts the camera's focus at the screen centre.
        camera.offsetX = getScreenWidth()/2;
        camera.offsetY = getScreenHeight()/2;

        screenCenter.setPosition(getScreenWidth()/2, getScreenHeight()/2);

        world.updateMetrics();

        redTile.setSize(getScreenWidth()/2, getScreenWidth()/6);
        redTile.setPosition(getScreenWidth()/2,
                getScreenHeight() - redTile.size.y*0.6f);

        grayTile.setSize(getScreenWidth()/14, getScreenWidth()/14);
        // Both side buttons sit one button width in from the right edge. For example, a width of
        // 1400 gives a size of 100, so gray is at y 100 and green at 100 + 100 + 50 = 250.
        grayButton.translate(getScreenWidth() - grayTile.size.x, grayTile.size.y);
        greenButton.translate(getScreenWidth() - grayTile.size.x,
                grayTile.size.y + greenTile.size.y + greenTile.size.y/2);
        // The dark button goes near the left edge, pushed in by the scene's cutout inset.
        darkButton.translate(darkTile.size.x + scene.cutoutInset, darkTile.size.y);

        // texelSize is static, so this changes every Particle, not only the ones on this screen.
        Particle.texelSize = 1/16f;
    }

    @Override
    public void update(float dt) {
        // Clamping dt to 30 stops a long frame gap from making the scroll and animations jump.
        if (dt > 30) dt = 30;
        tileSet.advance(dt);

        camera.advance(dt);
        world.updateAll(dt, screenCenter);
    }

    @Override
    public void tick(float dt) {
        // This repeats update. The splash screen calls tick on the menu while it draws the
        // transition over it.
        if (dt > 30) dt = 30;
        tileSet.advance(dt);

        camera.advance(dt);
        world.updateAll(dt, screenCenter);
    }

    @Override
    public void draw(ProgramSet programs) {
        // only the columns around the camera focus are drawn, wrapping over the map width
        TileMap world = this.world;
        // Draws columns from center minus half to center plus half, with the start clamped at 0.
        // For example, a camera x of 50 and 20 visible columns draw columns 40 to 59.
        float center = world.camera.x;
        float half = world.visibleCols / 2;
        int end = (int) (center + half);
        for (int col = Math.max((int) (center - half), 0); col < end; col++) {
            for (int row = 0; row < world.mapHeight; row++) {
                // col % mapWidth wraps the map. With a width of 45, column 47 reuses the tile from
                // column 2.
                app.game.actors.Sprite tile = world.tiles[col % world.mapWidth][row];
                // A map cell's sprite can be drawn at several columns, so it is repositioned and
                // synced before every render.
                tile.transform.setPosition(col, row);
                tile.syncSprite();
                tile.renderer.render(programs);
            }
        }
        for (int i = 0; i < world.particles.size(); i++) {
            world.particles.get(i).mapSprite.render(programs);
        }
        this.world.renderActiveSprites(programs);
        this.world.renderTiles(programs);
        // The buttons render after the map and particles, so they are drawn on top.
        redTile.render(programs);

        grayButton.render(programs);
        greenButton.render(programs);
        darkButton.render(programs);
    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public boolean onTouch(GestureEvent ge) {
        boolean clicked;
        // Any action other than 3 is hit-tested against the green button. Action 3 just clears the
        // highlight.
        if (ge.action != 3) {
            Bounds bounds = greenButton.primary;
            // The comparisons are strict, so a touch exactly on an edge counts as outside.
            boolean inside = ge.x > bounds.getX() && ge.x < bounds.getX() + bounds.getWidth()
                    && ge.y > bounds.getY() && ge.y < bounds.getY() + bounds.getHeight();
            if (inside) {
                // releasing on the button is a click, any other touch highlights it
                if (ge.action == 1) {
                    greenButton.flipped = false;
                    clicked = true;
                }
                else {
                    greenButton.flipped = true;
                    clicked = false;
                }
            }
            else {
                greenButton.flipped = false;
                clicked = false;
            }
        }
        else {
            greenButton.flipped = false;
            clicked = false;
        }

        if (clicked) {
            Activity a = scene.activity;

            // Returns null when no Google account has signed in, which sends the click to the
            // error toast.
            GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(a);

            if (acct != null) {
                LeaderboardsClient leaderboards = Games.getLeaderboardsClient(a, acct);

                String string = a.getString(R.string.leaderboard_max_height);
                leaderboards.getLeaderboardIntent(string).addOnSuccessListener(
                        new SignInIntentLauncher(a));
            }
            else {
                String string = a.getString(R.string.errore_account_google_non_trovato);
                // A toast has to be shown from the Android UI thread, so it is posted there.
                a.runOnUiThread(new ToastRunnable(a, string));
            }
        }
        else if (ge.action == 1) {
            LevelScene mainScene = (LevelScene) scene;
            mainScene.transitionTo(this,
                    mainScene.getEntity(1),
                    ge.x, ge.y);

            new FadeUpThread().start();
        }
        return true;
    }

    @Override
    public void onResize(int width, int height) {
        // Recomputes every position and size that depends on the screen.
        layoutElements();
    }
}
