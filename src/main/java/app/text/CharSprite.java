/*
 * A sprite for one character whose texture region comes from font, looked up by its text.
 */
package app.text;

import contract.Scene;
import game.scene.GameScene;
import app.sprite.AnimatedSprite;
import app.sprite.config.AnimationConfig;
import render.ProgramSet;

public class CharSprite extends AnimatedSprite implements Scene {

    public String text;
    public GameScene font;

    public CharSprite(GameScene font, String text) {
        // The base constructor applies the region for the raw text; setText then applies it again
        // with its key mapping.
        super(font.getTexture(text));
        this.font = font;
        this.text = text;
        setText(text);
    }

    @Override
    public void render(ProgramSet set) {
        super.render(set);
    }

    @Override
    public void setPosition(float vx, float vy) {
        super.setPosition(vx, vy);
    }

    public void placeCentered(float x, float y) {
        super.setPosition(x + size.x / 2f, y + size.y / 2f);
    }

    public void setText(String text) {
        this.text = text;
        AnimationConfig animation;
        // A space and a full stop use other lookup keys; any other text is its own key.
        if (text.equals(" "))
            animation = font.getTexture("");
        else if (text.equals("."))
            animation = font.getTexture("°");
        else
            animation = font.getTexture(text);
        applyAnimation(animation);
    }

}
