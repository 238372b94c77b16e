/*
 * Transition screen. A primary-coloured overlay grows from width 0 to coverRadius over 800 time
 * units while introScreen runs beneath it. It then shrinks back while menuScreen runs beneath it.
 * When the second phase ends, it makes menuScreen the scene's current screen. introScreen and
 * menuScreen are not set here and must be assigned before the first update.
 */
package app.screen;

import app.audio.FadeUpThread;
import app.color.ArgbColor;
import app.color.FlingPoint;

import gfx.shape.Mesh;

import game.render.SceneRenderer;
import game.scene.GameScene;
import game.scene.Screen;

import input.GestureEvent;

import render.ProgramSet;

import it.welretor.jumpqualcosa.R;

public class SplashScreen extends Screen {

    // oggetti
    public FlingPoint transition;
    public Mesh overlayMesh;

    //nested screens
    public Screen menuScreen;
    public Screen introScreen;

    //costanti
    public float coverRadius;

    //flag
    public boolean fadingIn;
    public float transitionTimer;
    //constructors
    public SplashScreen(GameScene scene) {
        super(scene);
        overlayMesh = new Mesh();
        transition = new FlingPoint();

        coverRadius = getDiagonal();

        //splash screen
        reset(scene.getScreenWidth()/2f, scene.getScreenHeight()/2f);
    }

    @Override
    public void update(float dt) {
        // The first expiry of the timer reverses the fling from coverRadius back to 0 over 800. The
        // second expiry switches the scene to menuScreen.
        if (fadingIn && transitionTimer < 0) {
            fadingIn = false;
            transitionTimer = 800;
            transition.setX(coverRadius);
            transition.startFling(0, 800, 3);

            // For the shrinking phase the overlay is recentred on the screen, whatever point reset
            // used.
            overlayMesh.setPosition(scene.getScreenWidth()/2f, getScreenHeight()/2f);
            // The menu is loaded at the midpoint, while the overlay is at full width.
            menuScreen.onLoad();
            if (menuScreen instanceof PrisonScene) {
                new FadeUpThread().start();
            }
        }
        else if (transitionTimer < 0) {
            // fadeout ended
            scene.currentScreen = menuScreen;
            menuScreen.onShow();
            SceneRenderer renderer = scene.renderer;
            if (renderer != null) {
                renderer.applyClearColor();
            }
            transition.setX(0);
        }

        // The fling is advanced before its x is used as the overlay width.
        transition.advance(dt);

        if (fadingIn) {
            introScreen.tick(dt);
        }
        else {
            menuScreen.tick(dt);
        }
        overlayMesh.setWidth(transition.x);
        // Phases end once the timer drops below zero, so each phase lasts slightly more than 800
        // units.
        transitionTimer -= dt;
    }

    /**
     * Left empty, so this screen does nothing when another screen calls tick on it.
     */
    @Override
    public void tick(float dt) {}

    @Override
    public void draw(ProgramSet p) {
        if (fadingIn) {
            introScreen.draw(p);
        }
        else {
            menuScreen.draw(p);
        }
        // The overlay is drawn last, over whichever screen is active.
        overlayMesh.render(p);
    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public boolean onTouch(GestureEvent ge) {
        // Touches are not consumed while the transition plays.
        return false;
    }

    @Override
    public void onResize(int width, int height) {
        coverRadius = getDiagonal();
    }

    /**
     * Restarts the growing phase from the point (x, y): width returns to 0 and the fling heads to
     * coverRadius over 800.
     */
    public void reset(float x, float y) {
        fadingIn = true;
        transitionTimer = 800;
        // every vertex gets the primary color
        Mesh mesh = overlayMesh;
        ArgbColor color = new ArgbColor(R.color.colorPrimary);
        // Writes the RGBA of colorPrimary into each vertex's four colour floats.
        for (int i = 0; i < mesh.vertexCount; i++) {
            int base = i * 4;
            mesh.colors[base] = color.getRed();
            mesh.colors[base + 1] = color.getGreen();
            mesh.colors[base + 2] = color.getBlue();
            mesh.colors[base + 3] = color.getAlpha();
        }
        mesh.setColors(mesh.colors);

        overlayMesh.setWidth(0);
        overlayMesh.setPosition(x, y);
        transition.setX(0);
        transition.startFling(coverRadius, 800, 3);
    }
}
