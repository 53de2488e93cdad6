/*
 * Shared helpers and tests for RateApp, the activity the manifest marks MAIN/LAUNCHER. start
 * builds whatever activity an intent names, launch resolves the launcher intent through the
 * package manager, and click returns the intent a view's click started; ListsTest and ReaderTest
 * chain these to walk the app as a user does. assertView and assertShare check the view and share
 * intents used across the screens. The back test keeps one SharedPreferences file across two
 * launches to show the rating dialog stops once a rating is saved.
 */
package com.taldaza.sampoornaartichalisa410;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RateAppTest {

	/**
	 * The store page expected from rate, from one image, and as the shared text.
	 */
	static final String STORE = "https://play.google.com/store/apps/details?id=com.taldaza.sampoornaartichalisa410";

	/** Starts the activity an intent names, as the system does. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T start(Intent intent) throws Exception {
		// The cast is unchecked: a component that is not a T fails only where the caller assigns
		// it, and an unknown class name makes Class.forName throw.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup() runs the activity through create, start, resume and visible, as a real start
		// would.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the app as a launcher does: the manifest's MAIN/LAUNCHER activity. */
	static RateApp launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage returns null when no launcher activity is declared, which
		// would make start throw.
		return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	/** Clicks a view of the activity and returns the intent it started. */
	static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Returns null if the click started no activity.
		return shadowOf(activity).getNextStartedActivity();
	}

	static void assertView(String uri, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(uri, intent.getDataString());
	}

	static void assertShare(String subject, Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser carries the actual SEND intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(subject, send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(STORE, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void launcherStartsRateAppWithItsButtons() throws Exception {
		RateApp app = launch();
		assertEquals("आरती", ((Button) app.findViewById(R.id.startbuttonaarti)).getText().toString());
		assertEquals("चालीसा", ((Button) app.findViewById(R.id.startbuttonchalisa)).getText().toString());
		assertEquals("Share", ((Button) app.findViewById(R.id.sharebutton)).getText().toString());
		assertEquals("Rate", ((Button) app.findViewById(R.id.ratebutton)).getText().toString());
	}

	@Test
	public void listButtonsOpenTheirLists() throws Exception {
		RateApp app = launch();
		assertEquals(RecyclerView_Activity.class.getName(),
				click(app, R.id.startbuttonaarti).getComponent().getClassName());
		assertEquals(RecyclerView_Chalisa.class.getName(),
				click(app, R.id.startbuttonchalisa).getComponent().getClassName());
	}

	@Test
	public void shareOffersTheStoreAddress() throws Exception {
		assertShare("Chalisa Aarti : AUDIO", click(launch(), R.id.sharebutton));
	}

	@Test
	public void rateAndImagesOpenStorePages() throws Exception {
		RateApp app = launch();
		assertView(STORE, click(app, R.id.ratebutton));
		// Both image views open store pages, each to its own app.
		assertView(STORE, click(app, R.id.diwali));
		assertView("https://play.google.com/store/apps/details?id=com.googleplay.mahamriyunjay512",
				click(app, R.id.rangoli));
	}

	/**
	 * Back shows the dialog through the main looper, so the looper is idled before taking the
	 * latest alert dialog.
	 */
	static AlertDialog back(RateApp app) {
		app.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Idling after the click lets the button's handler run before the test checks its effects.
	 */
	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static SharedPreferences pref() {
		// Mode 0 is MODE_PRIVATE; the file name must match the one RateApp writes to.
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);
	}

	@Test
	public void backAsksForRatingUntilOneIsGiven() throws Exception {
		RateApp app = launch();
		AlertDialog dialog = back(app);
		assertEquals("कृपया रेटिंग दें", shadowOf(dialog).getTitle().toString());
		// Cancelling leaves no choice, so the app must stay open.
		dialog.cancel();
		assertFalse(app.isFinishing());

		dialog = back(app);
		assertTrue(dialog.isShowing());
		// The negative button closes the app without recording a rating.
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(app.isFinishing());
		assertFalse(pref().contains("key_name"));

		// The first app is finishing, so a new launch is needed; the preferences file carries over
		// within the test.
		app = launch();
		dialog = back(app);
		assertTrue(dialog.isShowing());
		// The positive button saves DataSaved under key_name, opens the store, and keeps the app
		// open.
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("DataSaved", pref().getString("key_name", null));
		assertView(STORE, shadowOf(app).getNextStartedActivity());
		assertFalse(app.isFinishing());

		// With the rating saved, back finishes at once: no new dialog is made, so the latest
		// dialog is still the old one.
		assertSame(dialog, back(app));
		assertTrue(app.isFinishing());
	}
}
