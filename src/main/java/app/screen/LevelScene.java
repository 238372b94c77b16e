/*
 * A GameScene that zeroes the shared music position when built, looks up the metrics of the region
 * indexed R.drawable.texture, and makes the splash entity at index 2 the current screen after
 * giving it two screens and a position.
 */
package app.screen;

import android.app.Activity;

import app.audio.GameAudio;
import game.scene.GameScene;
import game.scene.Screen;
import texture.GlyphMetrics;

import it.welretor.jumpqualcosa.R;

public class LevelScene extends GameScene {
    public LevelScene(Activity a) {
        super(a);
        GameAudio.musicPosition = 0;
    }

    public boolean finished = false;

    @Override
    public GlyphMetrics getTextureInfo() {
        int i = 0;
        boolean found = false;
        while (i < regions.size() && !found) {
            if (regions.get(i).index == R.drawable.texture) found = true;
            i++;
        }
        // The loop has already moved i past the match, so i - 1 holds it; null is returned when no
        // region matches.
        return found ? regions.get(i - 1).metrics : null;
    }

    public void transitionTo(Screen intro, Screen menu, float splashX, float splashY) {
        SplashScreen splash = (SplashScreen) getEntity(2);
        splash.introScreen = intro;
        splash.menuScreen = menu;
        splash.reset(splashX, splashY);
        currentScreen = getEntity(2);
        currentScreen.onLoad();
        if (renderer != null) renderer.applyClearColor();
    }
}
