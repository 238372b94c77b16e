/*
 * Hosts the game screen and ties audio and Google sign-in to the activity lifecycle. onCreate puts
 * a LevelScene in a GameView and goes fullscreen. onResume rebuilds the static audio objects in
 * GameAudio, then links a cached account whose granted scopes cover the default options' scopes,
 * or else builds a pending sign-in result and turns it into a task that ends in
 * SignInCompleteListener. onStop saves the music position and releases the audio objects; they
 * live in static fields, so they outlive the activity.
 */
package it.welretor.jumpqualcosa;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import app.screen.LevelScene;

import game.render.GameView;
import game.scene.Screen;

import c.b.a.b.b.a.d.c.i;
import c.b.a.b.b.a.d.c.p;
import c.b.a.b.d.l.d_2;
import c.b.a.b.d.l.h;
import c.b.a.b.d.l.n.l;
import c.b.a.b.d.n.n;
import c.b.a.b.d.n.y;
import c.b.a.b.l.e0;
import c.b.a.b.l.j;
import c.b.a.b.l.k;
import c.b.a.b.l.t;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.common.api.internal.LifecycleCallback;

import app.audio.GameAudio;
import app.audio.GoogleSignInHelper;
import app.audio.SignInCompleteListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.concurrent.Executor;

public class MainActivity extends Activity
{
	/**
	 * Null only in an instance that finishes itself in onCreate.
	 */
	public GameView gameView;

	@Override
	public void onBackPressed()
	{
		if (gameView != null)
		{
			Screen screen = gameView.scene.currentScreen;
		}
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A recreated instance restores nothing. It relaunches the splash screen and closes
		// itself.
		if (savedInstanceState != null)
		{
			Intent intent = new Intent(this, SplashActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		LevelScene scene = new LevelScene(this);
		gameView = new GameView(this, scene);
		setContentView(gameView);
		
		GoogleSignInOptions options = GoogleSignInOptions.o;
		Objects.requireNonNull(options, "null reference");
		// GoogleSignInOptions.o must be set; requireNonNull throws with the message "null
		// reference" otherwise.
		new c.b.a.b.b.a.d.a_2(this, options);

		hideSystemUi();
	}

	@Override
	public void onResume()
	{
		gameView.onResume();

		LevelScene scene = (LevelScene) gameView.scene;
		Objects.requireNonNull(scene);

		// An existing player that has stopped playing is torn down. startMusic acts only when
		// music is null, so this makes it create a fresh player at musicPosition.
		if (GameAudio.music != null && !GameAudio.music.isPlaying())
		{
			GameAudio.music.stop();
			GameAudio.music.release();
			GameAudio.music = null;
		}

		GameAudio.startMusic(this, GameAudio.musicPosition);

		// onStop releases the pool and sets it to null, so every resume after a stop reloads all
		// eight effects.
		if (GameAudio.soundPool == null)
		{
			if (Build.VERSION.SDK_INT >= 21)
			{
				AudioAttributes audioAttributes = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_GAME)
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.build();
				GameAudio.soundPool = new SoundPool.Builder().setMaxStreams(8).setAudioAttributes(audioAttributes).build();
			}
			else
			{
				GameAudio.soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
			}
			// The slot indexes are fixed: playJumpSound uses 0 and playWallSound uses 1.
			GameAudio.soundIds = new int[8];
			GameAudio.soundIds[0] = GameAudio.soundPool.load(this, R.raw.jump_ground, 1);
			GameAudio.soundIds[1] = GameAudio.soundPool.load(this, R.raw.wall, 1);
			GameAudio.soundIds[2] = GameAudio.soundPool.load(this, R.raw.die, 1);
			GameAudio.soundIds[3] = GameAudio.soundPool.load(this, R.raw.run, 1);
			GameAudio.soundIds[4] = GameAudio.soundPool.load(this, R.raw.slide, 1);
			GameAudio.soundIds[5] = GameAudio.soundPool.load(this, R.raw.splash, 1);
			GameAudio.soundIds[6] = GameAudio.soundPool.load(this, R.raw.waterfall, 1);
			GameAudio.soundIds[7] = GameAudio.soundPool.load(this, R.raw.lava, 1);
		}

		Screen screen = scene.currentScreen;
		// When the current screen is the scene's entity 1, the music goes straight back to normal
		// speed and volume.
		if (screen != null && screen == scene.getEntity(1))
			GameAudio.resetMusicSpeed();

		// Throws if GameView.renderer has not been set by this point.
		Objects.requireNonNull(GameView.renderer);
		super.onResume();

		hideSystemUi();
		
		GoogleSignInOptions options = GoogleSignInOptions.o;
		
		p googleSignInAccountCacheInstance = p.b(this);
		GoogleSignInAccount lastSignedInAccount;
		synchronized(googleSignInAccountCacheInstance)
		{
			lastSignedInAccount = googleSignInAccountCacheInstance.c_4;
		}
		
		ArrayList<Scope> scopesList = options.r;
		Scope[] scopes = scopesList.toArray(new Scope[scopesList.size()]);
		// The check passes only if an account is cached and its granted scopes, field s, contain
		// every requested scope. An empty scope list therefore passes for any cached account.
		boolean accountAuthorized = true;
		if (lastSignedInAccount == null)
			accountAuthorized = false;
		else
		{
			HashSet requestedScopes = new HashSet();
			Collections.addAll(requestedScopes, scopes);
			HashSet grantedScopes = new HashSet(lastSignedInAccount.s);
			accountAuthorized = grantedScopes.containsAll(requestedScopes);
		}
		
		if (accountAuthorized)
			GoogleSignInHelper.linkAccount(this, lastSignedInAccount, gameView);
		else
		{
			c.b.a.b.b.a.d.a_2 apiClient = new c.b.a.b.b.a.d.a_2(this, options);
			d_2 mGoogleApiClient = apiClient.g_3;
			Context applicationContext = apiClient.a;
			GoogleSignInOptions optionsToCheck = apiClient.c_4;
			boolean isForProfile = false;
			// When e() returns 3, the code below builds a failure result with status code 4 and
			// skips the silent sign-in call.
			if (apiClient.e() == 3)
				isForProfile = true;
			i.a.a("silentSignIn()");
			i.a.a("getEligibleSavedSignInResult()");
			Objects.requireNonNull(optionsToCheck, "null reference");
			
			p googleSignInCache = p.b(applicationContext);
			GoogleSignInOptions cachedOptions;
			synchronized (googleSignInCache)
			{
				cachedOptions = googleSignInCache.d;
			}
			c.b.a.b.b.a.d.b_2 signInResult = null;
			// A saved result is reused only if all of these pass: the accounts match (two nulls
			// count as a match), the checks on flags u and t and on w pass, the cached scopes
			// cover the requested ones, and a cached account is not close to expiry.
			if (cachedOptions != null)
			{
				Account cachedAccount = cachedOptions.s;
				Account optionsAccount = optionsToCheck.s;
				boolean accountStillValid = false;
				if (cachedAccount == null ? optionsAccount == null : cachedAccount.equals(optionsAccount))
				{
					if (!optionsToCheck.u && (!optionsToCheck.t || (cachedOptions.t &&  c.b.a.b.c.a_2.u(optionsToCheck.w, cachedOptions.w))))
					{
						HashSet grantedScopes = new HashSet(cachedOptions.y0());
						HashSet requestedScopes = new HashSet(optionsToCheck.y0());
						if (grantedScopes.containsAll(requestedScopes))
						{
							p cache = p.b(applicationContext);
							GoogleSignInAccount account;
							synchronized (cache)
							{
								account = cache.c_4;
							}
							if (account != null)
							{
								// The cached account is only reused if it stays valid for at least 300 more seconds
								long validThreshold = 300;
								// This is in seconds, like expirationTime. If the expiry is 10000,
								// the account is reused only while the current time is below 9700.
								long currentTime = System.currentTimeMillis() / 1000;
								long expirationTime = account.q;
								if (currentTime < expirationTime - validThreshold)
								{
									accountStillValid = true;
								}
							}
							if (accountStillValid)
							{
								Status status = Status.j;
								signInResult = new c.b.a.b.b.a.d.b_2(account, status);
							}
						}
					}
				}
			}
			
			l pending;
			// The first two branches set a ready result on a new pending result. Only the third
			// sends a call through the client.
			if (signInResult != null)
			{
				i.a.a("Eligible saved sign in result found");
				c.b.a.b.c.a_2.j(signInResult, "Result must not be null");
				BasePendingResult pendingResult = new h(mGoogleApiClient);
				pendingResult.g(signInResult);
				pending = new l(pendingResult);
			}
			else if (isForProfile)
			{
				Status status = new Status(4, null);
				signInResult = new c.b.a.b.b.a.d.b_2(null, status);
				c.b.a.b.c.a_2.j(signInResult, "Result must not be null");
				BasePendingResult pendingResult = new h(mGoogleApiClient);
				pendingResult.g(signInResult);
				pending = new l(pendingResult);
			}
			else
			{
				i.a.a("trySilentSignIn()");
				c.b.a.b.d.l.n.d_2 call = mGoogleApiClient.a(new c.b.a.b.b.a.d.c.h(mGoogleApiClient, applicationContext, optionsToCheck));
				pending = new l(call);
			}
			c.b.a.b.b.a.d.a_2.a_3 converter = c.b.a.b.b.a.d.a_2.j;
			n.b_2 scheduler = n.a;
			// taskSource goes to the callback registered on pending, and task is read from
			// taskSource.
			j taskSource = new j();
			pending.c(new y(pending, taskSource, converter, scheduler));
			e0 task = taskSource.a;
			
			SignInCompleteListener onCompleteListener = new SignInCompleteListener(this, gameView);
			Objects.requireNonNull(task);
			Executor executor = k.a;
			t completionListener = new t(executor, onCompleteListener);
			task.b.b(completionListener);
			// The listener is also held by a weak reference in a TaskOnStopCallback, which is
			// found on the object LifecycleCallback.c returns or created if absent. Each resume
			// that takes this path adds one more entry.
			c.b.a.b.d.l.n.i fragment = LifecycleCallback.c(this);
			e0.a_2 callback = fragment.e("TaskOnStopCallback", e0.a_2.class);
			if (callback == null)
				callback = new e0.a_2(fragment);
			synchronized(callback.k)
			{
				callback.k.add(new WeakReference(completionListener));
			}
			task.q();
		}
	}

	@Override
	public void onStop()
	{
		LevelScene scene = (LevelScene) gameView.scene;
		Objects.requireNonNull(scene);

		// Only a playing player is saved and released here. A paused one stays until the next
		// onResume tears it down.
		if (GameAudio.music != null && GameAudio.music.isPlaying())
		{
			GameAudio.musicPosition = GameAudio.music.getCurrentPosition();
			GameAudio.music.release();
			GameAudio.music = null;
		}

		if (GameAudio.soundPool != null)
			GameAudio.soundPool.release();

		// Clearing the pool and stream ids makes onResume build a new pool and keeps stale ids
		// away from pauseSound.
		GameAudio.soundPool = null;
		GameAudio.loopStreamId = null;
		GameAudio.spareStreamId = null;
		GameAudio.playingStreamId = null;

		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus)
			hideSystemUi();
		if (gameView != null)
		{
			Screen screen = gameView.scene.currentScreen;
		}
	}

	/**
	 * Sticky immersive mode hides the status and navigation bars until the user swipes. On API 28
	 * and above, content may also extend into short-edge display cutouts, and
	 * FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen bounds.
	 */
	public final void hideSystemUi()
	{
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
														 | View.SYSTEM_UI_FLAG_FULLSCREEN
														 | View.SYSTEM_UI_FLAG_IMMERSIVE
														 | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
														 | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		if (Build.VERSION.SDK_INT >= 28)
			getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
							 WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	@Override
	public void onPause()
	{
		gameView.onPause();
		super.onPause();
	}

	@Override
	public void onRestart()
	{
		super.onRestart();
	}
}
