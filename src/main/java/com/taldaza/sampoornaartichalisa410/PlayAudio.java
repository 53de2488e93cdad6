/*
 * Runs one looping MediaPlayer for the track index sent as "mediaint", as a service that is both
 * started and bound. onStartCommand builds and starts the player, then broadcasts "MY_ACTION" with
 * its duration and position. A client bound through ServiceBinder calls pauseMusic, resumeMusic,
 * seekTo and the getters on that same mPlayer, and length carries the paused position between
 * pause and resume. onError and onDestroy stop, release and null the player.
 */
package com.taldaza.sampoornaartichalisa410;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

public class PlayAudio extends Service implements MediaPlayer.OnErrorListener {

	MediaPlayer mPlayer;
    private static final String LOGCAT = null;
	int data;
	MediaPlayer objPlayer;

	private NotificationManager mNM;
	private int NOTIFICATION = R.string.app_name;
	private final IBinder mBinder = new ServiceBinder();

    /**
     * Playback position in milliseconds saved by pauseMusic and used by resumeMusic.
     */
    private int length = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Returns the service instance itself, so a client in the same process calls its methods
	 * directly.
	 */
	public class ServiceBinder extends Binder {
		PlayAudio getService() {
			return PlayAudio.this;
		}
	}

	public PlayAudio() {
        Log.d("PlayAudio*********", "  : ");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Log.d(LOGCAT, "Service Started!");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A sticky restart after a kill passes no intent, so there is no track to play.
		if (intent == null) {
			return START_STICKY;
		}
		// The intent must carry an int "mediaint"; the cast unboxes it into the track index.
		data = (Integer) intent.getExtras().get("mediaint");
        Log.d("PlayAudio****PlayAudio", "  : " + data);

		if (data == 0) {
			mPlayer = MediaPlayer.create(this, R.raw.ganesh_a);
		} else if (data == 1) {
			mPlayer = MediaPlayer.create(this, R.raw.omjaijagdish);
		} else if (data == 2) {
			mPlayer = MediaPlayer.create(this, R.raw.durga_a);
		} else if (data == 3) {
			mPlayer = MediaPlayer.create(this, R.raw.laxmi_a);
		} else if (data == 4) {
			mPlayer = MediaPlayer.create(this, R.raw.shiv_a);
		} else if (data == 5) {
			mPlayer = MediaPlayer.create(this, R.raw.krishna_a);
		} else if (data == 6) {
			mPlayer = MediaPlayer.create(this, R.raw.sarasvati_a);
		} else if (data == 7) {
			mPlayer = MediaPlayer.create(this, R.raw.ganga_a);
		} else if (data == 8) {
			mPlayer = MediaPlayer.create(this, R.raw.rama_a);

		} else if (data == 9) {

			String shareBody = "https://play.google.com/store/apps/details?id=com.taldaza.sampoornaartichalisa410";
			// NEW_TASK is needed to start an activity from a service context.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(shareBody)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

		} else if (data == 10) {
			mPlayer = MediaPlayer.create(this, R.raw.hanuman_a);
		} else if (data == 11) {
			mPlayer = MediaPlayer.create(this, R.raw.sai_a);
		}

		// With no player (index 9, an index past 0–11, or a track that fails to load) there is
		// nothing to start.
		if (mPlayer == null) {
			return START_STICKY;
		}
		mPlayer.setOnErrorListener(this);
		mPlayer.setLooping(true);
		AudioManager aud = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Sets the device's music stream volume to index 20 on every start, which affects all
		// media on the device.
		aud.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);
		mPlayer.setVolume(100, 100);
		// Replaces the listener set just above; it returns true, so the player treats the error as
		// handled.
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				PlayAudio.this.onError(mPlayer, what, extra);
				return true;
			}
		});
		mPlayer.start();

		int duration = mPlayer.getDuration();
		int currPosition = mPlayer.getCurrentPosition();
		getCurrentPlayer();


		Intent broadcastIntent = new Intent("MY_ACTION");
		Bundle b = new Bundle();

		b.putInt("NUMBER", duration);
		// Reports the position plus 300 ms; the duration and position are in milliseconds.
		b.putInt("currPosition", currPosition + 300);

		broadcastIntent.putExtras(b);

		sendBroadcast(broadcastIntent);

		return START_STICKY;
	}

	public void pauseMusic() {
		// The position is saved only while playing, so a second pause keeps the first saved
		// position.
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
			length = mPlayer.getCurrentPosition();

		}
	}

	public void resumeMusic() {
		// Seeks to the saved position before starting: paused at 42000 ms, playback resumes at
		// 42000 ms.
		if (mPlayer.isPlaying() == false) {
			mPlayer.seekTo(length);
			mPlayer.start();

		}
	}

	/**
	 * After this, mPlayer is null until onStartCommand creates a new player.
	 */
	public void stopMusic() {
		mPlayer.stop();
		mPlayer.release();
		mPlayer = null;
	}

	public double getMusicDuration() {
		return mPlayer.getDuration();
	}

	public double getCurrentPosition() {
		return mPlayer.getCurrentPosition();
	}

	// to move the song cursor to desired position
	public void seekTo(int position) {
		mPlayer.seekTo(position);
	}

	// to get the current audio stream
	public MediaPlayer getCurrentPlayer() {
		return this.mPlayer;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

        Toast.makeText(this, "music player failed", Toast.LENGTH_SHORT).show();
		if (mPlayer != null) {
			try {
				mPlayer.stop();
				mPlayer.release();
			} finally {
				mPlayer = null;
			}
		}
		// The wrapper set in onStartCommand returns true regardless of this value.
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mPlayer != null) {
			try {
				mPlayer.stop();
				mPlayer.release();
			} finally {
				mPlayer = null;
			}
		}
	}

    public void onPause() {}

    public void onStop() {}

}
