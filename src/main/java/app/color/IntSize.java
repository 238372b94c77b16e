/*
 * Plain mutable pair of an integer width and height.
 */
package app.color;

public class IntSize {
    public int width, height;

    public IntSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

}
