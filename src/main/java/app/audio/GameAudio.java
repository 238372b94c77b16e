/*
 * Keeps process-wide audio state in static fields: one looping MediaPlayer for music and one
 * SoundPool for effects. MainActivity creates and releases them as it resumes and stops, and the
 * fade threads read and change them directly, so every method checks for null first. Music has two
 * presets: speed 0.9 at volume 0.3, and speed 1 at volume 0.4. Both need API 23, and below that
 * level the preset methods do nothing.
 */
package app.audio;

import android.app.Activity;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.SoundPool;
import android.os.Build;

import it.welretor.jumpqualcosa.R;

public class GameAudio
{
	public static MediaPlayer music;
	public static SoundPool soundPool;
	public static int[] soundIds;
	/**
	 * Of the three stream ids, pauseSound reads only this one. MainActivity.onStop nulls all
	 * three.
	 */
	public static Integer playingStreamId;
	public static Integer loopStreamId;
	public static Integer spareStreamId;
	/**
	 * Playback position in milliseconds. onStop saves it, and onResume passes it back to
	 * startMusic.
	 */
	public static int musicPosition;

	public static void playJumpSound()
	{
		// Slot 0 holds jump_ground because of the load order in MainActivity.onResume.
		if (soundPool != null)
			soundPool.play(soundIds[0], 0.8f, 0.8f, 1, 0, 1.0f);
	}

	public static void playWallSound()
	{
		if (soundPool != null)
			soundPool.play(soundIds[1], 1, 1, 1, 0, 1.0f);
	}

	public static void startMusic(Activity activity, int position)
	{
		// If a player already exists, the call does nothing and the position argument is ignored.
		if (music == null)
		{
			music = MediaPlayer.create(activity, R.raw.music);
			if (Build.VERSION.SDK_INT >= 21)
				music.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setUsage(AudioAttributes.USAGE_GAME).build());
			music.seekTo(position);
			music.setLooping(true);
			// Applying the lowered preset and then the normal one leaves the new player at speed 1
			// and volume 0.4.
			lowerMusicSpeed();
			resetMusicSpeed();
		}
	}

	public static void resetMusicSpeed()
	{
		if (music != null && Build.VERSION.SDK_INT >= 23)
		{
			PlaybackParams pp = music.getPlaybackParams();
			pp.setSpeed(1);
			pp.setPitch(1);
			pp.setAudioFallbackMode(0);
			music.setPlaybackParams(pp);
			music.setVolume(0.4f, 0.4f);
		}
	}

	public static void lowerMusicSpeed()
	{
		if (music != null && Build.VERSION.SDK_INT >= 23)
		{
			PlaybackParams pp = music.getPlaybackParams();
			pp.setSpeed(0.9f);
			pp.setPitch(0.9f);
			pp.setAudioFallbackMode(0);
			music.setPlaybackParams(pp);
			music.setVolume(0.3f, 0.3f);
		}
	}

	public static void pauseSound()
	{
		if (soundPool != null && playingStreamId != null)
			soundPool.pause(playingStreamId);
	}
}
