/*
 * Base for scene objects. One FlingPoint holds the centre position and its velocity and
 * acceleration, and another holds width in x and height in y. The viewport is kept for subclasses
 * that map to the screen. The collision tests treat both objects as axis-aligned boxes centred on
 * their transforms.
 */
package entity;

import app.color.FlingPoint;
import app.color.PointF;
import view.ViewportTransform;

public abstract class GameObject {

    /**
     * Multiplies only this object's own half-extents in the collision tests. It is separate from
     * viewport.scale, which subclasses apply to sprite sizes.
     */
    public float scale;

    // =================================
    // System
    // =================================

    public FlingPoint transform;
    public PointF dimensions;
    public ViewportTransform viewport;

    public GameObject(ViewportTransform viewport) {
        scale = 1.0f;
        this.viewport = viewport;
        transform = new FlingPoint();
        dimensions = new FlingPoint();
    }

    // =================================
    // Collision
    // =================================

    public boolean collidesWith(GameObject other) {
        // Boxes collide only when they overlap on both axes. The comparisons are strict, so edges
        // that just touch do not count, and only this side's half-size is scaled. Example: x 0,
        // width 10, scale 2 spans -10..10; another at x 14 with width 10 spans 9..19, and 10 > 9
        // overlaps on x.
        return transform.x - getWidth() * scale / 2 < other.transform.x + other.getWidth() / 2
                && transform.x + getWidth() * scale / 2 > other.transform.x - other.getWidth() / 2
                && transform.y - getHeight() * scale / 2 < other.transform.y + other.getHeight() / 2
                && transform.y + getHeight() * scale / 2 > other.transform.y - other.getHeight() / 2;
    }

    // Like collidesWith, but only against the central third of the other object.
    public boolean collidesInner(GameObject other) {
        // The other object's half-extent here is width / 6. A width of 30 gives a band from 5
        // below to 5 above its centre.
        return transform.x - getWidth() * scale / 2 < other.transform.x + other.getWidth() / 6
                && transform.x + getWidth() * scale / 2 > other.transform.x - other.getWidth() / 6
                && transform.y - getHeight() * scale / 2 < other.transform.y + other.getHeight() / 6
                && transform.y + getHeight() * scale / 2 > other.transform.y - other.getHeight() / 6;
    }

    // =================================
    // Transform
    // =================================

    public double getVelocityY() {
        return transform.velocity.y;
    }

    public void setAccelerationY(float acceleration) {
        // Every velocity or acceleration write in this class is followed by updateMoving. New
        // setters touching these fields should keep that order.
        transform.acceleration.y = acceleration;
        transform.updateMoving();
    }

    public float getHeight() {
        return dimensions.getY();
    }

    public float getWidth() {
        return dimensions.getX();
    }

    public void setPosition(int x, int y) {
        transform.setPosition(x, y);
    }

    public void setVelocityX(double x) {
        transform.velocity.x = x;
        transform.updateMoving();
    }

    public void setVelocityY(double y) {
        transform.velocity.y = y;
        transform.updateMoving();
    }
}
