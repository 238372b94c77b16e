// Stand-in for the list view: a plain View whose A() describes it.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;

/**
 * Extends View directly in this stub, unlike the androidx RecyclerView, which is a ViewGroup that
 * holds child views bound from an adapter.
 */
public class RecyclerView extends View {
    public RecyclerView(Context context) {
        super(context);
    }

    /** Class name and size, e.g. "RecyclerView 0x0". */
    public String A() {
        return getClass().getSimpleName() + " " + getWidth() + "x" + getHeight();
    }
}
