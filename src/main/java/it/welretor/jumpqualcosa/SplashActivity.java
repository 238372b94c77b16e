/*
 * Shows a fullscreen splash and then hands off to the game. onCreate calls ToastUtils.show and
 * StartupLoader.init. onPostCreate applies the same immersive flags as MainActivity and schedules
 * a main-looper Runnable that starts MainActivity after 700 ms and finishes the splash.
 * MainActivity sends recreated instances back here, so a restored process also goes through this
 * handoff.
 */
package it.welretor.jumpqualcosa;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.startup.loader.StartupLoader;

import neirong.zhanbao.util.ToastUtils;

public class SplashActivity extends Activity
{
	/**
	 * Set in onCreate. It gives the Intent a context inside the anonymous Runnable, where this
	 * refers to the Runnable.
	 */
	public SplashActivity splashInstance;
	/**
	 * Created in onPostCreate. onDestroy uses it to cancel the handoff that is still pending.
	 */
	Handler handler;

	@Override
	public void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);

		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
														 | View.SYSTEM_UI_FLAG_FULLSCREEN
														 | View.SYSTEM_UI_FLAG_IMMERSIVE
														 | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
														 | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		if (Build.VERSION.SDK_INT >= 28)
			getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
							 WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				Intent intent = new Intent(splashInstance, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}, 700);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
	ToastUtils.show(this);	
	    super.onCreate(savedInstanceState);
	    
	splashInstance = this;
	StartupLoader.init(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();	
	}

	// A splash left before its 700 ms starts nothing.
	@Override
	public void onDestroy()
	{
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
