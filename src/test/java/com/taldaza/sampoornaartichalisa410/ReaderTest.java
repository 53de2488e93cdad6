package com.taldaza.sampoornaartichalisa410;

import static com.taldaza.sampoornaartichalisa410.RateAppTest.STORE;
import static com.taldaza.sampoornaartichalisa410.RateAppTest.assertView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Tests the reader, MainActivity, together with the PlayAudio service that plays its track.
 * Robolectric does not run services on its own, so open builds the service by hand, runs the start
 * the reader asks for, and registers the service's binder for the reader's bindService before it
 * builds the reader. ShadowMediaPlayer stands for the decoder, and idling the main looper's clock
 * moves playback and the reader's timed updates forward. The fields hold the service, the reader's
 * controller and the reader that open sets up for each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ReaderTest {

	Application app = RuntimeEnvironment.getApplication();
	ServiceController<PlayAudio> service;
	ActivityController<MainActivity> screen;
	MainActivity reader;

	/** The device's part: its decoder knows every track as 125 s long. */
	@Before
	public void decoder() {
		// MediaInfo(125000, 0) gives every source a 125000 ms duration and a preparation delay of
		// 0.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125000, 0));
	}

	/**
	 * From the launcher, opens the aarti list and taps row n. The test does the device's part
	 * first: the service runs the start the reader asks for, and binding hands over its binder.
	 */
	MainActivity open(int n) throws Exception {
		Intent intent = ListsTest.tapRow(ListsTest.openList(R.id.startbuttonaarti), n);
		// The same mediaint extra the reader's start request carries, which startedMedia reads
		// back.
		Intent media = new Intent(app, PlayAudio.class).putExtra("mediaint", n);
		service = Robolectric.buildService(PlayAudio.class, media).create();
		// Row 9 plays no track, and the reader asks for no start there, so the service is not
		// started for it.
		if (n != 9) {
			service.startCommand(0, 1);
		}
		// With this binder registered, the reader's bindService hands it to the reader's
		// ServiceConnection.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayAudio.class),
				service.get().onBind(media));
		screen = Robolectric.buildActivity(MainActivity.class, intent).setup();
		reader = screen.get();
		// Idling runs the connection callback and the other work the reader posted while starting.
		shadowOf(Looper.getMainLooper()).idle();
		return reader;
	}

	/** The "mediaint" of the first start the reader asked for, past the bare bind intents. */
	Integer startedMedia() {
		Intent started;
		// getNextStartedService takes intents in order and also yields bind intents without
		// mediaint, which are skipped; null means no start carried one.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			if (started.hasExtra("mediaint")) {
				return started.getIntExtra("mediaint", -1);
			}
		}
		return null;
	}

	MediaPlayer player() {
		// The service's player, which is null when no track was started and after the service is
		// destroyed.
		return service.get().getCurrentPlayer();
	}

	String text(int id) {
		return ((TextView) reader.findViewById(id)).getText().toString();
	}

	void wait(int millis) {
		// Advances the paused main looper's clock by millis and runs what comes due, which also
		// moves the shadow player's position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void tappedRowShowsItsTextAndPlaysItsTrack() throws Exception {
		open(10);
		assertEquals("हनुमान जी की आरती", reader.getSupportActionBar().getTitle());
		assertEquals("हनुमान जी की आरती", text(R.id.textView1));
		assertNotNull(((TextView) reader.findViewById(R.id.textView1)).getTypeface());
		assertEquals(Integer.valueOf(10), startedMedia());
		assertEquals(R.raw.hanuman_a, shadowOf(player()).getSourceResId());
		assertTrue(player().isPlaying());
		assertTrue(player().isLooping());
	}

	@Test
	public void storiesPastSixReadTheirShiftedTexts() throws Exception {
		open(6);
		assertEquals("सरस्वती माता की आरती", text(R.id.textView1));
		assertEquals(R.raw.sarasvati_a, shadowOf(player()).getSourceResId());
	}

	@Test
	public void timesAndSeekBarFollowTheTrack() throws Exception {
		open(0);
		wait(100);
		// After 100 ms, elapsed shows 0:00; the total of 125000 ms is 2 min 5 s, so it shows 2:05.
		assertEquals("0:00 /", text(R.id.textView2));
		assertEquals("2:05", text(R.id.textView3));
		// At 65100 ms, elapsed is 65 s, shown as 1:05.
		wait(65000);
		assertEquals("1:05 /", text(R.id.textView2));
		SeekBar bar = (SeekBar) reader.findViewById(R.id.seekBar);
		assertEquals(125000, bar.getMax());
		// The bar's progress is updated on a timer, so it may trail the player by up to 100 ms.
		assertEquals(player().getCurrentPosition(), bar.getProgress(), 100);
	}

	@Test
	public void onlyTheUsersDragSeeks() throws Exception {
		open(0);
		SeekBar bar = (SeekBar) reader.findViewById(R.id.seekBar);
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		// A change not made by the user must not seek, so the player stays near its start.
		listener.onProgressChanged(bar, 90000, false);
		// wait(0) runs only the work already posted, without moving the clock.
		wait(0);
		assertTrue(player().getCurrentPosition() < 1000);
		listener.onProgressChanged(bar, 60000, true);
		wait(0);
		assertEquals(60000, player().getCurrentPosition());
	}

	@Test
	public void seekWithNoServiceSaysSoAndResets() throws Exception {
		Intent intent = ListsTest.tapRow(ListsTest.openList(R.id.startbuttonaarti), 0);
		// create() alone neither sets up a bound service nor runs the start, so the reader has no
		// service when the bar moves.
		reader = Robolectric.buildActivity(MainActivity.class, intent).create().get();
		SeekBar bar = (SeekBar) reader.findViewById(R.id.seekBar);
		// Max 100 keeps progress 40 in range, so setProgress fires the listener.
		bar.setMax(100);
		bar.setProgress(40);
		assertEquals("Media is not running", ShadowToast.getTextOfLatestToast());
		assertEquals(0, bar.getProgress());
	}

	@Test
	public void pausePlayPausesAndResumesWhereItStopped() throws Exception {
		open(0);
		View pausePlay = reader.findViewById(R.id.pausePlay);
		wait(3000);
		pausePlay.performClick();
		assertFalse(player().isPlaying());
		assertEquals(android.R.drawable.ic_media_play, shadowOf(pausePlay.getBackground()).getCreatedFromResId());
		int paused = player().getCurrentPosition();
		wait(5000);
		pausePlay.performClick();
		assertTrue(player().isPlaying());
		// Resuming must continue from the paused position, however long the pause lasted.
		assertEquals(paused, player().getCurrentPosition());
		assertEquals(android.R.drawable.ic_media_pause, shadowOf(pausePlay.getBackground()).getCreatedFromResId());
	}

	@Test
	public void pausePlayWithNoServiceLeavesTheTrackPlaying() throws Exception {
		open(0);
		// Disconnecting the first bound connection takes the service away from the reader, so
		// pausePlay cannot reach the player.
		shadowOf(app).getBoundServiceConnections().get(0).onServiceDisconnected(new ComponentName(app, PlayAudio.class));
		reader.findViewById(R.id.pausePlay).performClick();
		assertTrue(player().isPlaying());
	}

	float textSize() {
		TextView text = (TextView) reader.findViewById(R.id.textView1);
		// Dividing the pixel size by scaledDensity gives the size in sp.
		return text.getTextSize() / reader.getResources().getDisplayMetrics().scaledDensity;
	}

	@Test
	public void fontButtonsStepTwoSp() throws Exception {
		open(0);
		// One minus gives 18 sp and two give 16, and plus goes back up; each press steps 2 sp.
		reader.findViewById(R.id.fntminus).performClick();
		assertEquals(18f, textSize(), 0.01);
		reader.findViewById(R.id.fntminus).performClick();
		assertEquals(16f, textSize(), 0.01);
		reader.findViewById(R.id.fntplus).performClick();
		assertEquals(18f, textSize(), 0.01);
	}

	@Test
	public void fontMenuOpensThePicker() throws Exception {
		open(0);
		shadowOf(reader).clickMenuItem(R.id.font);
		Dialog dialog = ShadowDialog.getLatestDialog();
		NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.numberPicker1);
		// The picker runs 20 to 40 sp without wrapping; choosing 30 and tapping button1 sets 30 sp
		// and closes the dialog.
		assertEquals(20, picker.getMinValue());
		assertEquals(40, picker.getMaxValue());
		assertFalse(picker.getWrapSelectorWheel());
		picker.setValue(30);
		dialog.findViewById(R.id.button1).performClick();
		assertEquals(30f, textSize(), 0.01);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void suggestionsRowOpensTheStoreWithoutAudio() throws Exception {
		// Row 9 shows a suggestions text, opens the store page, hides the playback controls, and
		// asks for no audio start.
		open(9);
		assertEquals("PLEASE PROVIDE YOUR SUGGESTIONS AND RATING", text(R.id.textView1));
		assertView(STORE, shadowOf(reader).getNextStartedActivity());
		for (int id : new int[] { R.id.pausePlay, R.id.seekBar, R.id.textView2, R.id.textView3 }) {
			assertEquals(View.INVISIBLE, reader.findViewById(id).getVisibility());
		}
		assertNull(startedMedia());
	}

	@Test
	public void startsWithNoTrackLeaveNoPlayer() {
		Intent store = new Intent(app, PlayAudio.class).putExtra("mediaint", 9);
		PlayAudio audio = Robolectric.buildService(PlayAudio.class, store).create().startCommand(0, 1).get();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertView(STORE, started);
		// The store page is started from the service's context, outside any activity task, so it
		// needs FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertNull(audio.getCurrentPlayer());
		// After a kill, the system restarts the sticky service with no intent.
		assertEquals(Service.START_STICKY, audio.onStartCommand(null, 0, 2));
		assertNull(audio.getCurrentPlayer());
	}

	@Test
	public void menuRatesShowsMoreAndShares() throws Exception {
		ListsTest.assertMenu(open(0));
	}

	void assertAudioStopped() {
		// The reader must be finishing, have stopped the service, and have unbound its connection.
		assertTrue(reader.isFinishing());
		assertEquals(PlayAudio.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertFalse(shadowOf(app).getUnboundServiceConnections().isEmpty());
		MediaPlayer player = player();
		// The test destroys the service itself, since stopping it in Robolectric does not destroy
		// it; destroying must release the player (shadow state END) and drop the service's
		// reference to it.
		service.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertNull(player());
	}

	@Test
	public void upStopsTheAudioAndCloses() throws Exception {
		open(0);
		shadowOf(reader).clickMenuItem(android.R.id.home);
		assertAudioStopped();
	}

	@Test
	public void backStopsTheAudioAndCloses() throws Exception {
		open(0);
		reader.onBackPressed();
		assertAudioStopped();
	}

	@Test
	public void callsPauseAndIdleResumesUntilTheReaderCloses() throws Exception {
		open(0);
		TelephonyManager phone = (TelephonyManager) app.getSystemService(TelephonyManager.class);
		wait(2000);
		// Ringing pauses the track, off-hook keeps it paused, and idle resumes it from the same
		// position.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(player().isPlaying());
		int paused = player().getCurrentPosition();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		wait(5000);
		assertFalse(player().isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(player().isPlaying());
		assertEquals(paused, player().getCurrentPosition());
		// Once the reader is destroyed, a new ring no longer pauses the track.
		screen.destroy();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertTrue(player().isPlaying());
	}
}
