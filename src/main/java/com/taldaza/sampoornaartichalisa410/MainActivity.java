/*
 * Shows one numbered text, read from an XML resource chosen by the "storynumber" intent extra, and
 * plays its matching looping track through the PlayAudio service, alongside banner and
 * interstitial ads, font-size controls and share and rate menu items. onCreate binds the service,
 * then getAllXML loads the text and calls playAudio, which starts the service with the track index
 * and begins the 100 ms UpdateSongTime loop. Once the binding delivers mServ, that loop drives the
 * seek bar and time labels. The play button and phone calls pause and resume the player. stopAudio
 * unbinds and stops the service on Up, on Back and in onDestroy, and each closed interstitial
 * triggers a fresh ad request.
 */
package com.taldaza.sampoornaartichalisa410;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MainActivity extends AppCompatActivity implements
		NumberPicker.OnValueChangeListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Main text view; its size is set from R.dimen.textsize in pixels, by the font buttons in sp,
	 * and by the picker dialog.
	 */
	TextView tv1;
	Typeface tf1;
	Button fontMinus, fontPlus;
	/**
	 * xfnt is the sp size that the font buttons step from, starting at 20; the dimension-based
	 * initial size and the picker dialog do not update it. StoryNo is the index from the launching
	 * intent and selects both text and track.
	 */
	int scrollY = 0, xfnt = 20, x = 0, y = 0, StoryNo;

	MainActivity instance;
	public InterstitialAd mInterstitialAd;
	/**
	 * Null until onServiceConnected runs and again after onServiceDisconnected, so every use here
	 * first checks it or is reached only through a check.
	 */
	private PlayAudio mServ;
	/**
	 * Set as soon as a bind is requested, so doUnbindService calls unbindService only after some
	 * doBindService call.
	 */
	private boolean mIsBound = false;
	private Button pausePlay;
	private Button removebook;
	private Button addbook;
	/**
	 * Main-thread handler whose queue holds the UpdateSongTime loop; stopAudio(int) clears
	 * everything posted to it.
	 */
	private Handler myHandler = new Handler();
	/**
	 * Both are playback times in milliseconds, read from the service on each tick.
	 */
	private double startTime = 0;
	private double finalTime = 0;
	private SeekBar seekbar;
	ScrollView scrollview;
	TextView tx1, tx2;
	SharedPreferences sharedpreferences;
	public static final String MyPREFERENCES = "MyPrefs";
	SharedPreferences.Editor editor;
	/**
	 * True after the button paused playback; the call listener pauses and resumes without changing
	 * it.
	 */
	private boolean pause = false;
	/**
	 * Kept in a field so onDestroy can unregister the same listener with LISTEN_NONE.
	 */
	private PhoneStateListener callStateListener;

	/**
	 * This runnable reposts itself every 100 ms until stopAudio clears the handler queue. While
	 * mServ is still null, it only reposts itself.
	 */
	private Runnable UpdateSongTime = new Runnable() {
		public void run() {

			if (mServ != null) {

				startTime = mServ.getCurrentPosition();
				finalTime = mServ.getMusicDuration();

				// Position 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, shown as "2:05 /".
				tx1.setText(String.format(
						"%d:%02d /",
						TimeUnit.MILLISECONDS.toMinutes((long) startTime),
						TimeUnit.MILLISECONDS.toSeconds((long) startTime)
								- TimeUnit.MINUTES
										.toSeconds(TimeUnit.MILLISECONDS
												.toMinutes((long) startTime)))
				);

				tx2.setText(String.format(
						"%d:%02d",
						TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
						TimeUnit.MILLISECONDS.toSeconds((long) finalTime)
								- TimeUnit.MINUTES
										.toSeconds(TimeUnit.MILLISECONDS
												.toMinutes((long) finalTime)))
				);

				// Setting the max to the duration makes progress equal to milliseconds, the unit
				// onProgressChanged passes to seekTo.
				seekbar.setMax((int) finalTime);
				// This code-set progress reaches onProgressChanged with fromUser false, so it does
				// not seek the player back.
				seekbar.setProgress((int) startTime);
				scrollY = scrollview.getScrollY();

			}
			myHandler.postDelayed(this, 100);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		instance = this;

		sharedpreferences = getSharedPreferences(MyPREFERENCES,
				Context.MODE_PRIVATE);

		// The binding completes asynchronously, so mServ is still null for the rest of onCreate.
		doBindService();

		seekbar = (SeekBar) findViewById(R.id.seekBar);
		seekbar.setOnSeekBarChangeListener(this);
		scrollview = (ScrollView) findViewById(R.id.scrollView1);

		tx1 = (TextView) findViewById(R.id.textView2);
		tx2 = (TextView) findViewById(R.id.textView3);

		// Banner Ad Properties
		AdView mAdView1 = (AdView) findViewById(R.id.adView1);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView1.loadAd(adRequest);

		// Interstitial Ad Properties
		mInterstitialAd = new InterstitialAd(this);

		mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
		// Loads the first interstitial; the listener below requests the next one after each close.
		requestNewInterstitial();

		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});

		fontMinus = (Button) findViewById(R.id.fntminus);
		fontMinus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each press lowers the size by 2 sp, and no bound is checked here.
				xfnt = xfnt - 2;

				tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, xfnt);
				if (mInterstitialAd.isLoaded()) {
					Log.i("textservices", "@@@@@@@@@@@@@");
					mInterstitialAd.show();
				}

			}
		});

		fontPlus = (Button) findViewById(R.id.fntplus);
		fontPlus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each press raises the size by 2 sp: from 20, three presses give 26.
				xfnt = xfnt + 2;

				tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, xfnt);
				if (mInterstitialAd.isLoaded()) {
					Log.i("textservices", "@@@@@@@@@@@@@");
					mInterstitialAd.show();
				}
			}

		});

		pausePlay = (Button) findViewById(R.id.pausePlay);

		pausePlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Until the bind connects, or after the service is lost, there is nothing to drive.
				if (mServ == null) {
					return;
				}
				if (pause) {
					play();
				} else {
					pause();
				}
			}

		});

		Intent mIntent = getIntent();
		// intent extra to receive index
		StoryNo = mIntent.getIntExtra("storynumber", 0);
		String chapter = mIntent.getStringExtra("chapter");

		// text view used to display content
		tv1 = (TextView) findViewById(R.id.textView1);
		tf1 = Typeface.createFromAsset(getAssets(), "fonts/mangal.ttf");

		// get contents from xml file
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize));
		tv1.setTypeface(tf1);
		// Must follow the findViewById calls above, because index 9 hides pausePlay, seekbar, tx1
		// and tx2, and the other indexes start audio.
		String stringXmlContent = getAllXML();
		// set contents to text view
		tv1.setText(stringXmlContent);

		tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize));
		// The typeface is set again only on Honeycomb or older.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB)
			tv1.setTypeface(tf1);

		// pause the audio during calls and resume it afterwards
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		callStateListener = new PhoneStateListener() {
			public void onCallStateChanged(int state, String incomingNumber) {
				// Ringing and off-hook both pause the player whenever one exists.
				if (state == TelephonyManager.CALL_STATE_RINGING
						&& mServ != null
						&& mServ.getCurrentPlayer() != null) {
					mServ.pauseMusic();
				}

				if (state == TelephonyManager.CALL_STATE_OFFHOOK
						&& mServ != null
						&& mServ.getCurrentPlayer() != null) {
					mServ.pauseMusic();
				}

				// When the call ends, the player resumes if it is not playing, whether the call or
				// the button paused it.
				if (state == TelephonyManager.CALL_STATE_IDLE && mServ != null
						&& mServ.getCurrentPlayer() != null) {
					mServ.resumeMusic();
				}
			}
		};

		telephonyManager.listen(callStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		// title
		getSupportActionBar().setTitle(chapter);

	}

	/**
	 * Opens a picker limited to sizes 20 to 40; OK applies the chosen value with
	 * setTextSize(float), which uses sp, and leaves xfnt unchanged.
	 */
	public void show() {
		final Dialog d = new Dialog(this);
		d.setTitle("Font Picker");
		d.setContentView(R.layout.dialog);
		Button b1 = (Button) d.findViewById(R.id.button1);
		final NumberPicker numberPicker = (NumberPicker) d
				.findViewById(R.id.numberPicker1);
		numberPicker.setMaxValue(40);
		numberPicker.setMinValue(20);
		// Without wrapping, scrolling stops at 20 and 40 instead of cycling.
		numberPicker.setWrapSelectorWheel(false);
		numberPicker.setOnValueChangedListener(this);
		b1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("font", String.valueOf(numberPicker.getValue()));
				tv1.setTextSize(numberPicker.getValue());
				d.dismiss(); // dismiss the dialog
			}
		});
		d.show();

	}

	/**
	 * Starts the service as well as binding it, so it keeps running until stopService and not just
	 * while this activity is bound.
	 */
	public void playAudio(int mediaIndex) {
		Intent audioIntent = new Intent(this, PlayAudio.class);
		audioIntent.putExtra("mediaint", mediaIndex);
		doBindService();
		this.startService(audioIntent);
		// Each call posts another copy of the loop; stopAudio(int) removes all of them at once.
		myHandler.postDelayed(UpdateSongTime, 100);

	}

	public void stopAudio(int mediaIndex) {

		// Passing null removes every pending callback, ending the UpdateSongTime loop.
		myHandler.removeCallbacksAndMessages(null);
		Intent audioIntent = new Intent(this, PlayAudio.class);
		audioIntent.putExtra("mediaint", mediaIndex);
		// The service is destroyed once it is both unbound and stopped; stopService matches by
		// component, so the index extra selects nothing.
		doUnbindService();
		this.stopService(audioIntent);
	}

	/**
	 * This function will read the xml file from the xml resources and will
	 * return all the strings from it
	 */
	public String getAllXML() {

		String string = "";
		Resources res;
		XmlResourceParser xpp = null;

		res = getResources();
		// Each index from 0 to 8, plus 10 and 11, loads a text and plays the track with the same
		// index; from 6 on the resource numbers run two ahead, so 6 reads traw8.
		if (StoryNo == 0) {
			xpp = res.getXml(R.xml.traw1);
			playAudio(0);
		} else if (StoryNo == 1) {
			xpp = res.getXml(R.xml.traw2);
			playAudio(1);
		} else if (StoryNo == 2) {
			xpp = res.getXml(R.xml.traw3);
			playAudio(2);
		} else if (StoryNo == 3) {
			xpp = res.getXml(R.xml.traw4);
			playAudio(3);
		} else if (StoryNo == 4) {
			xpp = res.getXml(R.xml.traw5);
			playAudio(4);
		} else if (StoryNo == 5) {
			xpp = res.getXml(R.xml.traw6);
			playAudio(5);
		} else if (StoryNo == 6) {
			xpp = res.getXml(R.xml.traw8);
			playAudio(6);
		} else if (StoryNo == 7) {
			xpp = res.getXml(R.xml.traw9);
			playAudio(7);
		} else if (StoryNo == 8) {
			xpp = res.getXml(R.xml.traw10);
			playAudio(8);
		} else if (StoryNo == 9) {
			// Index 9 loads its text but opens the store listing instead of playing, and hides the
			// player controls.
			xpp = res.getXml(R.xml.traw11);

            String shareBody = "https://play.google.com/store/apps/details?id=com.taldaza.sampoornaartichalisa410";
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse(shareBody)));

			pausePlay.setVisibility(Button.INVISIBLE);
			seekbar.setVisibility(SeekBar.INVISIBLE);
			tx1.setVisibility(TextView.INVISIBLE);
			tx2.setVisibility(TextView.INVISIBLE);
		} else if (StoryNo == 10) {
			xpp = res.getXml(R.xml.traw12);
			playAudio(10);
		} else if (StoryNo == 11) {
			xpp = res.getXml(R.xml.traw13);
			playAudio(11);
		}

		try {

			// Moves the parser off its starting event before the loop reads events.
			xpp.next();
			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				if (eventType == XmlPullParser.START_DOCUMENT) {

				} else if (eventType == XmlPullParser.START_TAG) {

				} else if (eventType == XmlPullParser.END_TAG) {

				} else if (eventType == XmlPullParser.TEXT) {
					// Only text events are kept and joined without separators: <a>Om</a><b>Jai</b>
					// yields "OmJai".
					string = string + xpp.getText();
				}
				eventType = xpp.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			// Closing in finally releases the parser on success and on either caught exception.
			xpp.close();
		}
		return string;
	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("YOUR_DEVICE_HASH").build();

		mInterstitialAd.loadAd(adRequest);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;
		// Up stops the audio and finishes before the interstitial is shown over the closing
		// screen.
		switch (item.getItemId()) {

		case android.R.id.home:
			stopAudio();
			finish();
			if (mInterstitialAd.isLoaded()) {
				Log.i("textservices", "@@@@@@@@@@@@@");
				mInterstitialAd.show();
			}

			break;

		case R.id.rate:

			String shareBody1 = "https://play.google.com/store/apps/details?id=com.taldaza.sampoornaartichalisa410";
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(shareBody1)));
			break;

		case R.id.more:

			// Opens a store search for the publisher's apps.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://search?q=pub:Example Studio")));
			break;

		case R.id.share:

			// Shares a plain-text store link with a fixed subject, through a chooser.
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			String shareBody = "https://play.google.com/store/apps/details?id=com.taldaza.sampoornaartichalisa410";
			sharingIntent.putExtra(
					Intent.EXTRA_SUBJECT,
					"दुर्गा माँ स्तुति : AUDIO");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, "Share via"));
			break;

		case R.id.font:
			show();
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void onBackPressed() {

		// Stops the service before leaving; the super call is not made, so finish() closes the
		// activity explicitly.
		stopAudio();

		if (mInterstitialAd.isLoaded()) {
			Log.i("textservices", "@@@@@@@@@@@@@");
			mInterstitialAd.show();
		}

		finish();
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		Log.i("value is", "" + newVal);

	}

	/**
	 * The icon shows the next action, so pausing shows play; mServ is not checked here, and the
	 * click listener makes that check.
	 */
	private void pause() {

		pause = true;
        pausePlay
                .setBackgroundResource(android.R.drawable.ic_media_play);
		mServ.pauseMusic();
		if (mInterstitialAd.isLoaded()) {
			Log.i("textservices", "@@@@@@@@@@@@@");
			mInterstitialAd.show();
		}
	}

	/**
	 * Clears the flag, shows the pause icon and resumes from the position saved at pause.
	 */
	private void play() {

		pause = false;
        pausePlay
                .setBackgroundResource(android.R.drawable.ic_media_pause);
		mServ.resumeMusic();

		if (mInterstitialAd.isLoaded()) {
			Log.i("textservices", "@@@@@@@@@@@@@");
			mInterstitialAd.show();
		}
	}

	/**
	 * The binder cast only holds for a PlayAudio running in this process; the disconnect callback
	 * nulls mServ so the checks elsewhere skip the service.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName name, IBinder binder) {
			mServ = ((PlayAudio.ServiceBinder) binder).getService();

			Log.d("ServiceCon*******", "  : ");
		}

		public void onServiceDisconnected(ComponentName name) {
			mServ = null;
		}
	};

	void doBindService() {

		// BIND_AUTO_CREATE creates the service if it is not running yet.
		bindService(new Intent(this, PlayAudio.class), serviceConnection,
				Context.BIND_AUTO_CREATE);

		mIsBound = true;
	}

	void doUnbindService() {
		if (mIsBound) {
			unbindService(serviceConnection);
			mIsBound = false;
		}
	}

	/**
	 * User drags seek the player to progress milliseconds; progress set by code is ignored.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		Log.d("DEBUG", "Progress is: " + progress);

		try {
			if (mServ == null) {
				Toast.makeText(getApplicationContext(),
						"Media is not running", Toast.LENGTH_SHORT).show();
				// Resets the bar when there is no service to seek.
				seekBar.setProgress(0);

			} else if (fromUser) {
				mServ.seekTo(progress);

			}
		} catch (Exception e) {
			Log.e("seek bar", "" + e);
			// Any exception from seeking disables the bar for the rest of this activity's life.
			seekBar.setEnabled(false);
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops audio and unregisters the call listener so the telephony service no longer holds
		// this activity.
		stopAudio();
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener,
				PhoneStateListener.LISTEN_NONE);
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/*
	 * Method to stop the audio running.
	 */
	public void stopAudio() {

		// Each index 0–18 passes itself to stopAudio(int). Any other StoryNo skips stopping entirely.
		if (StoryNo == 0) {
			stopAudio(0);
		} else if (StoryNo == 1) {
			stopAudio(1);
		} else if (StoryNo == 2) {
			stopAudio(2);
		} else if (StoryNo == 3) {
			stopAudio(3);
		} else if (StoryNo == 4) {
			stopAudio(4);
		} else if (StoryNo == 5) {
			stopAudio(5);
		} else if (StoryNo == 6) {
			stopAudio(6);
		} else if (StoryNo == 7) {
			stopAudio(7);
		} else if (StoryNo == 8) {
			stopAudio(8);
		} else if (StoryNo == 9) {
			stopAudio(9);
		} else if (StoryNo == 10) {
			stopAudio(10);

		} else if (StoryNo == 11) {
			stopAudio(11);
		} else if (StoryNo == 12) {
			stopAudio(12);
		} else if (StoryNo == 13) {
			stopAudio(13);
		} else if (StoryNo == 14) {
			stopAudio(14);
		} else if (StoryNo == 15) {
			stopAudio(15);
		} else if (StoryNo == 16) {
			stopAudio(16);
		} else if (StoryNo == 17) {
			stopAudio(17);
		} else if (StoryNo == 18) {
			stopAudio(18);
		}

	}
}
