/*
 * Ramps the shared GameAudio music player down from speed and pitch 1.0 at volume 0.4 to speed and
 * pitch 0.9 at volume 0.3. It does this in 50 steps, sleeping 20 ms after each one, and then calls
 * lowerMusicSpeed to set the end preset exactly.
 */
package app.audio;

import android.media.PlaybackParams;
import android.os.Build;

// Slows the music from normal speed down to 90% over about one second
public class FadeDownThread extends Thread
{
	@Override
	public void run()
	{
		try
		{
			for (int i = 1; i <= 50; ++i)
			{
				float p = i / 50f;
				if (GameAudio.music != null && Build.VERSION.SDK_INT >= 23)
				{
					PlaybackParams pp = GameAudio.music.getPlaybackParams();
					// Speed and pitch fall linearly with p. At step 25, p is 0.5, so speed is 0.95
					// and volume is 0.35.
					float speed = 1f - (1f - 0.9f) * p;
					pp.setSpeed(speed);
					pp.setPitch(speed);
					pp.setAudioFallbackMode(0);
					GameAudio.music.setPlaybackParams(pp);
					float volume = 0.4f - (0.4f - 0.3f) * p;
					GameAudio.music.setVolume(volume, volume);
				}
				Thread.sleep(20);
			}
			// An interrupt jumps to the catch block and skips this call, so the music keeps
			// whatever step it had reached.
			GameAudio.lowerMusicSpeed();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
}
