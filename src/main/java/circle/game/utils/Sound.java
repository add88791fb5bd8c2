/*
 * Plays raw audio resources through Android MediaPlayer, either from static methods given a
 * Context or through an instance that holds one. Each play creates a fresh player, starts it and
 * releases it from its completion listener. The overloads taking a flag play only when the flag is
 * true. Failures, including a null player from MediaPlayer.create, are caught and logged rather
 * than thrown.
 */
package circle.game.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.util.Log;

import circle.game.bead16.R;

public class Sound {
	public static final Integer SOUND_SELECT = circle.game.bead16.R.raw.select;
	public static final Integer SOUND_DROP = circle.game.bead16.R.raw.drop;
	public static final Integer SOUND_BEAT = circle.game.bead16.R.raw.beat;
	public static final Integer SOUND_LOST = circle.game.bead16.R.raw.lost;
	public static final Integer SOUND_NOTIFICATION = circle.game.bead16.R.raw.poke;
	public static final Integer SOUND_MAGIC = circle.game.bead16.R.raw.magic;
	public static final Integer SOUND_DANGER = R.raw.danger;
	public static final Integer SOUND_EMOTICON_SEND = circle.game.bead16.R.raw.emoticon_send;
	public static final Integer SOUND_EMOTICON_RECEIVE = circle.game.bead16.R.raw.emoticon_receive;
	public static final Integer SOUND_ML_ADDED = R.raw.ml_added;
	public static final Integer SOUND_ML_LEARNED = R.raw.ml_learned;
	public static final Integer SOUND_ML_IN_DATABASE = R.raw.ml_in_database;
	public static final Integer SOUND_ML_ALREADY_ADDED = R.raw.ml_already_added;


	MediaPlayer mediaPlayer;
	Context context;

	public Sound(Context context) {
		this.context = context;
	}

	public static void playSound(Context context, Integer resourceName) {
		try {

			// A new player per call lets sounds overlap. MediaPlayer.create returns null when the
			// resource can't be prepared, and the NullPointerException that follows lands in the
			// catch below.
			MediaPlayer mediaPlayer = MediaPlayer.create(context, resourceName);
			mediaPlayer
					.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
			mediaPlayer.start();
		} catch (Exception e) {
			Log.e("show", "sound problem");
		}
	}

	public void play(Integer resourceName) {
		try {

			// Only the newest player is kept in the field, while an earlier one keeps playing and
			// releases itself; once playback ends, the field refers to a released player.
			mediaPlayer = MediaPlayer.create(context, resourceName);
			mediaPlayer
					.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
			mediaPlayer.start();
		} catch (Exception e) {
			Log.e("show", "sound problem");
		}
	}

	public static void playSound(Context context, Integer resourceName,
								 boolean isSound) {
		if (isSound) {
			playSound(context, resourceName);
		}
	}

	public void play(Integer resourceName, boolean isSound) {
		if (isSound) {
			play(resourceName);
		}
	}

}
