// Stand-in for the app-compat activity base: a plain Activity.
package a.b.c;

import android.app.Activity;

public class j extends Activity {
}
