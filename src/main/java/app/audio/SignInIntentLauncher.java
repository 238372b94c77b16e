/*
 * Casts the received object to an Intent and starts it for a result with request code 9004, so the
 * answer comes back to that activity's onActivityResult.
 */
package app.audio;

import android.app.Activity;
import android.content.Intent;

public class SignInIntentLauncher implements c.b.a.b.l.f
{
	public final Activity activity;

	public SignInIntentLauncher(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void e(Object request)
	{
		// Any object that is not an Intent throws ClassCastException here.
		Intent intent = (Intent) request;
		activity.startActivityForResult(intent, 9004);
	}
}
