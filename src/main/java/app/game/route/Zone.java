package app.game.route;

import app.color.IntSize;
import app.color.PointF;

public class Zone {
    public IntSize topLeft;
    public IntSize bottomRight;
    public boolean contains(PointF pos) {
        // The point, shifted by half a tile, must lie strictly inside both corners. For corners
        // (2,3) and (5,6), x + 0.5 must be in (2,5).
        return ((pos.getX() + 0.5f) > ((float) this.topLeft.width) && (pos.getY() + 0.5f) > ((float) this.topLeft.height)) && ((pos.getX() + 0.5f) < ((float) this.bottomRight.width) && (pos.getY() + 0.5f) < ((float) this.bottomRight.height));
    }
    
    // The last argument is not used; the far corner is always one tile past (x, y).
    public Zone(IntSize top, int x, int y, int i) {
        this.topLeft = top;
        this.bottomRight = new IntSize(x + 1, y + 1);
    }
}
