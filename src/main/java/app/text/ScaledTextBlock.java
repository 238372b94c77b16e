package app.text;

import game.scene.GameScene;

public class ScaledTextBlock extends TextBlock {

    public ScaledTextBlock(GameScene font) {
        super(font);
    }

    /**
     * Lays out once to measure, then rescales so the line is width long. Unit 10, measured 50 and
     * width 200 give 40; with no glyphs the float division yields infinity or NaN. The line then
     * goes back to where it was moved.
     */
    public void setScaledSize(float unit, float width) {
        foreground.layoutGlyphs(unit);
        float editSize = foreground.getY();
        float graphScale = unit;
        float quarter = graphScale * width / editSize;
        foreground.layoutGlyphs(quarter);
        setPosition(foreground.animator.x, foreground.animator.y);
    }

}
