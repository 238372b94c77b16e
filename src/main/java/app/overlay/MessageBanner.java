/*
 * Shows one line of text near the bottom of the screen and fades it in or out. showText loads a
 * string resource, lowercases it, and sizes and centres it from the screen width. updateFade is
 * meant to run every frame: it moves fadeAlpha toward 1 while visible is set and toward 0
 * otherwise, then writes that alpha into the text colour.
 */
package app.overlay;

import app.color.ArgbColor;
import app.text.ScaledTextBlock;

import game.scene.GameScene;

import it.welretor.jumpqualcosa.R;

public class MessageBanner {

    //riferimento alla scena pe chiedere le risorse e metrics
    public GameScene game;

    //oggetti
    public ScaledTextBlock splash;

    //flag
    public boolean hint2Shown, visible, hint3Done, hint4Done, hint1Shown, hint2Done;
    public float fadeAlpha;

    public MessageBanner(GameScene scene) {
        game = scene;

        splash = new ScaledTextBlock(scene);
        splash.setColor(R.color.coloreTesto);

        visible = false;
        hint2Shown = hint3Done = hint4Done = hint1Shown = hint2Done = false;
        fadeAlpha = 0;
    }

    public final void updateFade(float time) {
        if (visible) {
            // Rising or falling, a full fade takes 350 time units; for example, a time of 35
            // changes fadeAlpha by 0.1, and the result is clamped to the range 0 to 1.
            fadeAlpha += time / 350f;
            if (fadeAlpha > 1) fadeAlpha = 1;
        }
        else {
            fadeAlpha -= time / 350f;
            if (fadeAlpha < 0) fadeAlpha = 0;
        }
        // The colour is read from the first glyph, so the block needs at least one glyph, which
        // means showText has to run first.
        ArgbColor color = splash.foreground.glyphs.get(0).color;
        color.setAlpha(fadeAlpha);
        splash.setColor(color);
    }

    public final void showText(int resId) {
        splash.setText(game.activity.getResources().getString(resId).toLowerCase());
        splash.setScaledSize(game.getScreenWidth()/25f,
                game.getScreenWidth() * 0.9f);
        // The text sits 1.5 times its scale above the bottom edge of the screen.
        splash.setPosition(game.getScreenWidth()/2f,
                game.getScreenHeight() - splash.foreground.scale*1.5f);
    }
}
