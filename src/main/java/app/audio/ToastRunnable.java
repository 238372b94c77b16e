/*
 * Shows the stored message as a long toast on the stored activity. Because Toast needs a Looper
 * thread, this must run on one such as the UI thread.
 */
package app.audio;

import android.app.Activity;
import android.widget.Toast;

public class ToastRunnable implements Runnable
{
	public final Activity activity;
	public final String message;

	public ToastRunnable(Activity activity, String message)
	{
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run()
	{
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}
}
