package app.text;

import app.color.ArgbColor;
import app.color.FlingPoint;
import app.color.PointF;
import contract.Scene;
import game.scene.GameScene;
import java.util.ArrayList;
import render.ProgramSet;

/**
 * A row of single-character sprites sharing one font, scale and color. animator holds the line's
 * current position.
 */
public class TextLine implements Scene {

    public final GameScene font;
    public ArrayList<CharSprite> glyphs;
    public PointF anchor;
    public float scale;
    public ArgbColor color;

    public FlingPoint animator;

    public TextLine(GameScene font) {
        this.font = font;
        this.glyphs = new ArrayList<>();
        this.anchor = new PointF(0f, 0f);
        this.scale = 0f;
        this.color = new ArgbColor(0, 0, 0, 255);
        this.animator = new FlingPoint();
    }
    
    /**
     * Resets the anchor and lays glyphs out left to right from x = 0. Each glyph is scale high and
     * tw/th times that wide; tw 0.125, th 0.25 and scale 40 give width 20.
     */
    public void layoutGlyphs(float scale) {
        anchor.setPosition(0f, 0f);
        this.scale = scale;
        float position = 0;
        for (CharSprite shape : glyphs) {
            // scale the graph area without cropping the image
            shape.setSize((float) (shape.tw * this.scale / shape.th), scale);

            // position everything in place
            shape.placeCentered(position, 0f);

            // advance to the next character
            position += shape.size.x;
        }
    }
    
    /**
     * The glyph count ends equal to the text length. Surplus glyphs are dropped from the end and
     * missing ones are appended.
     */
    public void setText(String text) {

        // reuse existing glyphs and create new ones where needed
        int c = 0;
        for (; c < text.length(); c++) {
            if (glyphs.size() > c) {
                if (!glyphs.get(c).text.equals(text.charAt(c))) {
                    glyphs.get(c).setText(new StringBuilder("")
                            .append(text.charAt(c)).toString());
                }
            } else {
                glyphs.add(new CharSprite(font, new StringBuilder("")
                        .append(text.charAt(c)).toString()));
            }
        }

        while (text.length() < glyphs.size()) glyphs.remove(glyphs.size()-1);

        // reapply graphic layout settings
        float px = anchor.getX(), py = anchor.getY();
        float a = scale;
        anchor.setPosition(px, py);
        this.scale = a;
        float position = 0f;
        for (CharSprite shape : glyphs) {
            // scale the graph area without cropping the image
            shape.setSize((float) (shape.tw * a / shape.th), a);

            // position everything in place
            shape.placeCentered(px + position, py);

            // advance to the next character
            position += shape.size.x;
        }
        // A moved line stays where it was: the glyphs are centred on the animator again.
        if (!glyphs.isEmpty()) setPosition(animator.x, animator.y);

        // New glyphs start without the line's color, so it is reapplied to all of them.
        attachAppearance(color);
    }

    @Override
    public void render(ProgramSet set) {

        for (CharSprite shape : glyphs) {
            shape.render(set);
        }

    }

    @Override
    public void update(float unit) {
        // The line moves only while the animator is moving or timed.
        if (animator.moving || animator.timed) {
            animator.advance(unit);
            setPosition(animator.x, animator.y);
        }
    }

    @Override
    public void setAlpha(float unit) {
        color.setAlpha(unit);
        attachAppearance(color);
    }

    @Override
    public void setSpeed(float rad) {
        // Each glyph receives the difference between the new angle and its stored angle, then
        // stores the new angle.
        for (int i = 0; i < glyphs.size(); i++) {
            CharSprite shape = glyphs.get(i);
            shape.setRotation(-shape.angle + rad);
            shape.angle = rad;
        }
    }

    @Override
    public void setSize(float x, float y) {
        // Only y is used, as the glyph scale.
        layoutGlyphs(y);
    }

    @Override
    public void setPosition(float x, float y) {
        // The position is stored in animator, which getPosition returns and TextBlock reads for its
        // offsets.
        animator.setPosition(x, y);
        // total text length
        float length = getY();
        // Throws IndexOutOfBoundsException on an empty line.
        float alignment = glyphs.get(0).size.x;

        // first glyph width relative to its width in texture pixels, halved
        alignment /= glyphs.get(0).tw * glyphs.get(0).texture.width;
        alignment /= 2f;

        // calculate the origin position to center the text block
        float position = alignment;
        // place each glyph centered around x
        for (int i = 0; i < glyphs.size(); i++) {
            // Centres the row on x. Two glyphs 10 wide at x = 100 put the first centre at 95 plus
            // the alignment.
            glyphs.get(i).setPosition(x - length / 2f +
                    glyphs.get(i).size.x / 2f + position, y);
            position += glyphs.get(i).size.x;
        }
    }

    @Override
    public float getX() {
        // Left edge of the first glyph.
        return glyphs.get(0).position.x - glyphs.get(0).size.x/2f;
    }

    @Override
    public float getY() {
        // Sum of the glyph widths, which is 0 when the line is empty.
        float y = 0f;
        for (CharSprite glyph : glyphs) {
            y += glyph.size.x;
        }
        return y;
    }

    @Override
    public float getHeight() {
        return glyphs.get(0).position.y;
    }

    @Override
    public float getWidth() {
        return scale;
    }

    @Override
    public void setRotation(float rad) {
        for (int i = 0; i < glyphs.size(); i++) {
            glyphs.get(i).setRotation(rad);
        }
    }

    @Override
    public Scene attachAppearance(ArgbColor color) {
        // The stored color is copied first. When called with this.color, as setAlpha does, the
        // copy is onto itself.
        this.color.copyFrom(color);
        for (CharSprite glyph : glyphs)
            glyph.attachAppearance(color);
        return this;
    }

    @Override
    public PointF getPosition() {
        return animator;
    }
}
