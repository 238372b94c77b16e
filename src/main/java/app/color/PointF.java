/*
 * Mutable 2D float point. FlingPoint overrides the translate and set methods so its anchor moves
 * along, but setFrom writes the fields directly and so leaves that anchor where it is.
 */
package app.color;

public class PointF {
    public float x, y;

    public PointF() {
        this.x = 0;
        this.y = 0;
    }

    public PointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Copies the other point's coordinates through its getters.
     */
    public PointF(PointF point) {
        this.x = point.getX();
        this.y = point.getY();
    }

    public void translateX(float x) {
        this.x += x;
    }

    public void translateY(float y) {
        this.y += y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setFrom(PointF point) {
        this.x = point.getX();
        this.y = point.getY();
    }

    public void setX(float x) {
        this.x = x;
    }
}
