/*
 * Holds a context, a growing list of slots that each pair an index with glyph metrics, and a
 * counter for the next id; the list starts empty and the counter at zero.
 */
package texture;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TextureAtlas {

    public class Slot {
        public GlyphMetrics metrics;
        public int          index;

        public Slot(int index, GlyphMetrics metrics) {
            this.index = index;
            this.metrics = metrics;
        }
    }

    public int nextId = 0;
    public List<Slot> regions;
    public Context context;

    public TextureAtlas(Context context) {
        this.context = context;
        regions = new ArrayList<>();
    }
}
