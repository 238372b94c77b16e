/*
 * Mutable pair of double components with in-place adders, used for FlingPoint's velocity and
 * acceleration.
 */
package app.color;

public class Vector2D
{


    public double x, y;

        public Vector2D(double x, double y)
        {
            this.x = x;
            this.y = y;
        }

        public void addX(double x)
        {
            this.x += x;
        }

        public void addY(double y)
        {
            this.y += y;
        }

}
