package contract;

import app.color.ArgbColor;
import app.color.PointF;

/**
 * A renderable with position, size, scale, rotation and appearance setters.
 */
public interface Scene extends Renderable {

		void setPosition(float x, float y);

		void setAlpha(float alpha);

		Scene attachAppearance(ArgbColor appearance);

		PointF getShape();

		float getX();

		float getY();

		float getWidth();

		float getHeight();

		void setScale(float scale);

		void setRotation(float alpha);

		void setSpeed(float speed);

		void move(float offset, float alpha);
}
