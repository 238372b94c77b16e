/*
 * Completion callback for the silent sign-in task that MainActivity.onResume starts. If task.k()
 * is true, it takes the account from task.h() and passes it, with the stored activity and view, to
 * GoogleSignInHelper.linkAccount. Otherwise it does nothing.
 */
package app.audio;

import android.app.Activity;

import c.b.a.b.l.i;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import game.render.GameView;

public class SignInCompleteListener implements c.b.a.b.l.d_2<GoogleSignInAccount>
{
	public final Activity activity;
	public final GameView gameView;

	public SignInCompleteListener(Activity activity, GameView gameView)
	{
		this.activity = activity;
		this.gameView = gameView;
	}

	@Override
	public void a(i<GoogleSignInAccount> task)
	{
		if (task.k())
		{
			GoogleSignInAccount account = task.h();
			GoogleSignInHelper.linkAccount(activity, account, gameView);
		}
	}
}
