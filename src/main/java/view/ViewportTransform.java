/*
 * Maps world points to screen coordinates: subtracts the inherited x and y, multiplies by scale,
 * and adds an offset that starts at the screen centre.
 */
package view;

import app.color.FlingPoint;
import app.color.PointF;

import game.scene.GameScene;

public class ViewportTransform extends FlingPoint {

  public float scale;

  public float offsetX;
  public float offsetY;

  public float toScreenX(PointF worldPosition) {
    return scale * (worldPosition.x - x) + offsetX;
  }

  public float toScreenY(PointF worldPosition) {
    return scale * (worldPosition.y - y) + offsetY;
  }

  public ViewportTransform(GameScene scene) {

    offsetX = scene.getScreenWidth() / 2.0F;
    offsetY = scene.getScreenHeight() / 2.0F;

    scale = 1;
  }
}
