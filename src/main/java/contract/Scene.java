/*
 * Contract for a positioned, sized scene element that can be rendered, stepped by a time delta,
 * rotated, faded, given a speed and given an ArgbColor appearance.
 */
package contract;

import app.color.ArgbColor;
import app.color.PointF;

public interface Scene extends Renderable {

		void setSize(float width, float height);

		void setAlpha(float alpha);

		Scene attachAppearance(ArgbColor appearance);

		PointF getPosition();

		float getX();

		float getY();

		float getWidth();

		float getHeight();

		void update(float delta);

		void setRotation(float degrees);

		void setSpeed(float speed);

		void setPosition(float x, float y);
}
