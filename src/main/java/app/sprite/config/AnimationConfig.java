package app.sprite.config;

import texture.GlyphMetrics;

/**
 * Describes a region of a texture in pixels: source offset, a width and height, frame count,
 * direction and per-frame duration.
 */
public class AnimationConfig {

    public int sourceX, sourceY, frameWidth, frameHeight, frameCount;
    public boolean reversed;
    public float frameDuration;
    public String label;
    public GlyphMetrics texture;

    /**
     * create a new configuration for a single frame image
     * @param x the x location of the image
     * @param y the y location of the image
     * @param width the width of the image
     * @param height the height of the image
     * @param label texture label
     * @param texture the texture holding the image
     */
    public AnimationConfig(int x, int y, int width, int height, String label, GlyphMetrics texture) {
        this.sourceX = x;
        this.sourceY = y;
        this.frameWidth = width;
        this.frameHeight = height;
        // One frame with zero duration, so applyAnimation does not switch animating on.
        this.frameCount = 1;
        this.reversed = false;
        this.frameDuration = 0f;
        this.label = label;
        this.texture = texture;
    }

    /**
     * copy constructor
     * @param copy original
     */
    public AnimationConfig(AnimationConfig copy) {
        // Shallow copy. Label and texture are shared references, while the numeric fields are
        // independent, so startAnimation's in-place frameWidth division does not reach the source.
        this.sourceX = copy.sourceX;
        this.sourceY = copy.sourceY;
        this.frameWidth = copy.frameWidth;
        this.frameHeight = copy.frameHeight;
        this.frameCount = copy.frameCount;
        this.reversed = copy.reversed;
        this.frameDuration = copy.frameDuration;
        this.label = copy.label;
        this.texture = copy.texture;
    }

}
