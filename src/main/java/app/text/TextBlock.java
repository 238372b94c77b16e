/*
 * Draws a line of text three times from one font: a shadow, the foreground and a highlight.
 * setPosition moves the foreground and then lays the other two out from its scale and position, so
 * the foreground's scale must be set first.
 */
package app.text;

import app.color.ArgbColor;
import game.scene.GameScene;

public class TextBlock {

    public TextLine foreground, shadow, highlight;

    public TextBlock(GameScene font) {
        foreground = new TextLine(font);
        shadow = new TextLine(font);
        highlight = new TextLine(font);
    }

    public void layoutShadow() {
        shadow.layoutGlyphs(foreground.scale);
        // The offset is scale / 20: scale 40 puts the shadow 2 to the right and 2 lower in y.
        shadow.setPosition(foreground.animator.x + foreground.scale / 20f,
                foreground.animator.y - foreground.scale / 20f);
    }

    public void layoutHighlight() {
        highlight.layoutGlyphs(foreground.scale);
        highlight.setPosition(foreground.animator.x,
                foreground.animator.y + foreground.scale / 20f);
    }

    public float getLineTop() {
        // With no glyphs, get(0) throws IndexOutOfBoundsException.
        return foreground.glyphs.get(0).position.y;
    }

    public float getWidth() {
        return foreground.getY();
    }

    public void setPosition(float x, float y) {
        foreground.setPosition(x, y);
        layoutShadow();
        layoutHighlight();
    }

    public void setColor(int light) {
        setColor(new ArgbColor(light));
    }

    public void setColor(ArgbColor color) {
        // color goes to the foreground; a separate ArgbColor built from it is shifted for the
        // shadow, and another for the highlight.
        ArgbColor var = new ArgbColor(color);
        foreground.attachAppearance(color);
        var.addValue(-18f);
        var.addSaturation(-30f);
        var.addAlpha(-50);
        shadow.attachAppearance(var);
        var = new ArgbColor(color);
        var.addValue(70f);
        var.addSaturation(0f);
        var.addAlpha(-60);
        highlight.attachAppearance(var);
    }

    public void setText(String text) {
        shadow.setText(text);
        foreground.setText(text);
        highlight.setText(text);
    }

}
