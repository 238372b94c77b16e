/*
 * A point that moves under constant acceleration toward an anchor target and is advanced frame by
 * frame. startFling sets the target and picks the x velocity or acceleration so the point arrives
 * in a given time. advance integrates the position; when a timed move runs out, it snaps to the
 * anchor, can run one extra bounce leg, and reports the leftover time. Moving the point with the
 * translate or set methods drags the anchor by the same amount, so the target stays relative to
 * the point.
 */
package app.color;

import anim.fling.util.FlingMode;

public class FlingPoint extends PointF {
    public Vector2D velocity = new Vector2D(0, 0);
    public Vector2D acceleration = new Vector2D(0, 0);
    public PointF anchor = new PointF(0, 0);
    public float duration;
    /**
     * Duration of the extra leg that runs when bouncing is true at the moment a timed move ends.
     */
    public float storedDuration;
    /**
     * The part of the final frame that fell before the deadline, set when a timed move finishes.
     */
    public float elapsed;

    @Override
    public void translateX(float x) {
        anchor.translateX(x);
        super.translateX(x);
    }

    @Override
    public void translateY(float y) {
        anchor.translateY(y);
        super.translateY(y);
    }

    @Override
    public void setPosition(float x, float y) {
        float distanceX, distanceY;
        distanceX = x - this.getX();
        distanceY = y - this.getY();
        anchor.translateX(distanceX);
        anchor.translateY(distanceY);
        super.setPosition(x, y);
    }

    @Override
    public void setX(float x) {
        float distanceX = x - this.getX();
        anchor.translateX(distanceX);
        super.setX(x);
    }


    @Override
    public float getX() {
        return x;
    }

    @Override
    public float getY() {
        return y;
    }

    public boolean moving = false;
    public boolean timed = false;
    public boolean bouncing;

    public FlingPoint() {
        super(0, 0);
    }

    /**
     * Only the x axis is set up; y velocity and acceleration keep their current values. Case 0
     * uses constant velocity: moving from x 0 to 100 over a duration of 50 gives 2 per unit of
     * time.
     */
    public void startFling(float destiny, int duration, int type) {
        timed = true;
        this.anchor.setX(destiny);
        this.duration = duration;
        switch (FlingMode.ordinal(type)) {
            //modalità Temporale. La velocità viene solo calcolata
            case 0:
                this.setVelocityX((destiny - this.getX()) / duration);
                break;
            case 1: {
                // xf = xi + v*t + a*t*t/2  ->  a = (2*xf - 2*xi - 2*v*t) / (t*t)
                double increment = (this.velocity.x * duration * 2.0) + (2f * this.getX()) - (2f * destiny);
                this.acceleration.x = -increment / (duration * duration);
                // Only the acceleration changed here, so moving must be refreshed explicitly; in
                // the other cases setVelocityX does it.
                this.updateMoving();
                break;
            }
            case 2: {
                //metodo "verso la fine del movimento, le cose ralentiscono per raggiungere la destinazione". Viene considerato la decelerazione zero
                float initialVelocity = 2 * (destiny - this.getX()) / duration;
                this.setVelocityX(initialVelocity);
                this.acceleration.x = -initialVelocity / duration;
                this.updateMoving();
                break;
            }
        }
    }

    public void updateMoving() {
        moving = (this.acceleration.x != 0 || this.acceleration.y != 0 || this.velocity.x != 0 || this.velocity.y != 0);
    }

    public float distanceTo(FlingPoint next) {
        return (float) Math.sqrt(Math.pow(this.getX() - next.getX(), 2) + Math.pow(this.getY() - next.getY(), 2));
    }

    /**
     * advances the location of the FlingPoint
     *
     * @param delta the elapsed time since the last call
     * @return -1 if the movement did not finish, else returns the time that remains after the finishing
     */
    public float advance(float delta) {
        // A timed move finishes only once duration drops strictly below zero; landing exactly on
        // zero waits for the next call.
        if (timed) {
            this.duration -= delta;
            if (this.duration < 0) {
                if (moving) {
                    // Integrates only over the part of delta that came before the deadline:
                    // duration 5 and delta 8 leave duration at -3, so elapsed is 5.
                    elapsed = delta + this.duration; //tempo trascorso per questo frame
                    //xfinal = xinit + v*t + a*t*t/2
                    //vfinal = vinit + a*t
                    this.x = (float) (acceleration.x * (elapsed * elapsed) / 2 + this.velocity.x * elapsed + this.getX());
                    this.y = (float) (acceleration.y * (elapsed * elapsed) / 2 + this.velocity.y * elapsed + this.getY());
                    velocity.addX(acceleration.x * elapsed);
                    velocity.addY(acceleration.y * elapsed);
                }
                timed = false;
                // bouncing is cleared before the recursive call so the extra leg runs only once,
                // and the leftover delta - elapsed is spent on that leg.
                if (bouncing) {
                    float destinyX = this.anchor.getX();
                    float destinyY = this.anchor.getY();
                    float duration1 = this.storedDuration;
                    timed = true;
                    this.anchor.setPosition(destinyX, destinyY);
                    this.duration = duration1;
                    bouncing = false;
                    double newVelocityX = velocity.x;
                    // The x speed toward the anchor is raised to at least 2 * distance / duration,
                    // the starting speed of a move that slows to zero at the target.
                    if (destinyX < this.getX()) {
                        if (newVelocityX > 2 * (destinyX - this.getX()) / this.duration)
                            newVelocityX = 2 * (destinyX - this.getX()) / this.duration;
                    } else if (newVelocityX < 2 * (destinyX - this.getX()) / this.duration)
                        newVelocityX = 2 * (destinyX - this.getX()) / this.duration;
                    double newVelocityY = velocity.y;
                    // The y velocity is replaced only when its current value would not cover the y
                    // distance within the leg's duration.
                    if (Math.abs(newVelocityY * this.duration) < (this.anchor.getY() - this.getY()) * ((this.anchor.getY() - this.getY()) < 0 ? -1 : 1))
                        newVelocityY = 2 * (destinyY - this.getY()) / this.duration;
                    double newAccelerationX = 2 * (this.getX() - destinyX) / (this.duration * this.duration);
                    this.setVelocity(newVelocityX, newVelocityY);
                    acceleration.x = newAccelerationX;
                    acceleration.y = -(newVelocityY / (double) this.duration);
                    updateMoving();
                    return this.advance(delta - elapsed);
                }
                // Only axes that were in motion snap to the anchor, so an axis that never moved
                // keeps its own value.
                if (this.velocity.x != 0 || acceleration.x != 0)
                    this.x = this.anchor.getX();
                if (this.velocity.y != 0 || acceleration.y != 0)
                    this.y = this.anchor.getY();
                this.velocity.x = this.velocity.y = 0;
                this.acceleration.x = this.acceleration.y = 0;
                moving = false;
                // Returns the overshoot, 3 in the example above, so the caller can carry that time
                // forward.
                return this.duration < 0 ? this.duration * -1 : this.duration;
            } else {
                if (moving) {
                    this.x = (float) (acceleration.x * (delta * delta) / 2 + this.velocity.x * delta + this.getX());
                    this.y = (float) (acceleration.y * (delta * delta) / 2 + this.velocity.y * delta + this.getY());
                    velocity.addX(acceleration.x * delta);
                    velocity.addY(acceleration.y * delta);
                } else return -1;
            }
        } else if (moving) {
            // Untimed motion keeps integrating with no end and always reports -1.
            this.x = (float) (acceleration.x * (delta * delta) / 2 + this.velocity.x * delta + this.getX());
            this.y = (float) (acceleration.y * (delta * delta) / 2 + this.velocity.y * delta + this.getY());
            velocity.addX(acceleration.x * delta);
            velocity.addY(acceleration.y * delta);
        } else return -1;
        return -1;
    }


    public void setVelocityX(double velocity) {
        this.velocity.x = velocity;
        updateMoving();
    }

    public void setVelocity(double x, double y) {
        this.velocity.x = x;
        this.velocity.y = y;
        updateMoving();
    }
}
