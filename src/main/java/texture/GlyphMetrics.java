/*
 * Plain holder pairing an integer id with a float width and height.
 */
package texture;

public class GlyphMetrics {

    public int id;

    public float width, height;

    public GlyphMetrics(int id, float width, float height) {
        this.id = id;
        this.width = width;
        this.height = height;
    }
}
