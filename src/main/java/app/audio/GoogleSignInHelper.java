/*
 * Links a signed-in Google account to the game. It checks that the account is not null, copies it
 * into an options builder, creates a client for the activity with the built options, and passes
 * the client two requests, one wrapping the game view and one wrapping the number 49.
 */
package app.audio;

import android.app.Activity;

import c.b.a.b.h.h.k;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import game.render.GameView;

public class GoogleSignInHelper
{
	public static void linkAccount(Activity activity, GoogleSignInAccount account, GameView gameView)
	{
		c.b.a.b.d.l.a_2.g<k> API = c.b.a.b.h.c_2.a;
		// Throws on a null account before any client is built.
		c.b.a.b.c.a_2.j(account, "GoogleSignInAccount must not be null");
		c.b.a.b.h.c_2.a_2.a_3 builder = new c.b.a.b.h.c_2.a_2.a_3(null, null);
		builder.j = account;
		builder.e = 1052947;
		c.b.a.b.h.c_2.a_2 options = builder.a();
		c.b.a.b.d.l.c_2<c.b.a.b.h.c_2.a_2> client = new c.b.a.b.i.g.d_2(activity, options);
		client.c(1, c.b.a.b.i.g.b_2.e(new c.b.a.b.i.g.e_2(gameView)));
		client.c(1, c.b.a.b.i.g.b_2.e(new c.b.a.b.i.g.f(49)));
	}
}
