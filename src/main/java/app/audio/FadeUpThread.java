/*
 * Mirrors the fade-down thread. Over 50 steps of 20 ms it raises the shared music from speed and
 * pitch 0.9 at volume 0.3 back to 1.0 at volume 0.4, and then fixes the end state with
 * resetMusicSpeed.
 */
package app.audio;

import android.media.PlaybackParams;
import android.os.Build;

// Brings the music from 90% back up to normal speed over about one second
public class FadeUpThread extends Thread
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
					// At step 10, p is 0.2, so speed is 0.92 and volume is 0.32. At step 50 both
					// reach their normal values.
					float speed = (1f - 0.9f) * p + 0.9f;
					pp.setSpeed(speed);
					pp.setPitch(speed);
					pp.setAudioFallbackMode(0);
					GameAudio.music.setPlaybackParams(pp);
					float volume = 0.3f + (0.4f - 0.3f) * p;
					GameAudio.music.setVolume(volume, volume);
				}
				Thread.sleep(20);
			}
			// Skipped if the thread is interrupted, which leaves the last step's values in place.
			GameAudio.resetMusicSpeed();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
}
