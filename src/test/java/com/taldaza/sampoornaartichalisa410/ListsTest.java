/*
 * Robolectric tests that reach the aarti and chalisa lists as a user does: launch the app, click a
 * launcher button, then start the activity named by the intent that click produced. The tests
 * check each list's action bar, and check its rows against the list activities' own TITLES and
 * IMAGES arrays. They also check the intent a tapped row sends to MainActivity, the menu's
 * intents, and that up and back finish the list. ReaderTest reuses openList, tapRow and assertMenu
 * to reach the reader by the same path.
 */
package com.taldaza.sampoornaartichalisa410;

import static com.taldaza.sampoornaartichalisa410.RateAppTest.STORE;
import static com.taldaza.sampoornaartichalisa410.RateAppTest.assertShare;
import static com.taldaza.sampoornaartichalisa410.RateAppTest.assertView;
import static com.taldaza.sampoornaartichalisa410.RateAppTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A 1200dp tall screen lets every row fit, so the RecyclerView lays all rows out as children; on a
 * shorter screen getChildCount would count only visible rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ListsTest {

	/** From the launcher, taps a list's button and starts the list it opens. */
	static AppCompatActivity openList(int button) throws Exception {
		return RateAppTest.start(click(RateAppTest.launch(), button));
	}

	/** Taps row n of a list and returns the intent it started. */
	static Intent tapRow(AppCompatActivity list, int n) {
		RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
		// findViewHolderForAdapterPosition returns null for a row that is not laid out, so n must
		// be a row on screen.
		rows.findViewHolderForAdapterPosition(n).itemView.performClick();
		// The launcher click's intent was already taken in click(), so the next started activity
		// is the one the row started.
		return shadowOf(list).getNextStartedActivity();
	}

	/**
	 * Opens the list and checks that it has exactly count rows, where row i shows titles[i] and an
	 * image inflated from images[i]; for example, aarti row 3 must match TITLES[3] and IMAGES[3].
	 */
	static void assertRows(int button, String[] titles, Integer[] images, int count) throws Exception {
		AppCompatActivity list = openList(button);
		ActionBar bar = list.getSupportActionBar();
		assertEquals("सूची", bar.getTitle());
		// The up arrow is on only if the DISPLAY_HOME_AS_UP bit is set in the option mask.
		assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		// The progress bar must be hidden once the rows are shown.
		assertEquals(View.INVISIBLE, list.findViewById(R.id.progressBar1).getVisibility());
		RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
		assertEquals(count, rows.getChildCount());
		for (int i = 0; i < count; i++) {
			View row = rows.getChildAt(i);
			assertEquals(titles[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
			ImageView image = (ImageView) row.findViewById(R.id.image_Cflag);
			// getCreatedFromResId gives the resource id the shadow drawable was loaded from,
			// compared with the unboxed expected id.
			assertEquals((int) images[i], shadowOf(image.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void aartiListShowsItsTwelveRows() throws Exception {
		assertRows(R.id.startbuttonaarti, RecyclerView_Activity.TITLES, RecyclerView_Activity.IMAGES, 12);
	}

	@Test
	public void chalisaListShowsItsElevenRows() throws Exception {
		assertRows(R.id.startbuttonchalisa, RecyclerView_Chalisa.TITLES, RecyclerView_Chalisa.IMAGES, 11);
	}

	/**
	 * Row n must start MainActivity with storynumber n and chapter titles[n]; for example, aarti
	 * row 10 carries 10 and TITLES[10].
	 */
	static void assertOpens(int button, String[] titles, int n) throws Exception {
		Intent reader = tapRow(openList(button), n);
		assertEquals(MainActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(n, reader.getIntExtra("storynumber", -1));
		assertEquals(titles[n], reader.getStringExtra("chapter"));
	}

	@Test
	public void aartiRowOpensTheReader() throws Exception {
		assertOpens(R.id.startbuttonaarti, RecyclerView_Activity.TITLES, 10);
	}

	@Test
	public void chalisaRowOpensTheReader() throws Exception {
		assertOpens(R.id.startbuttonchalisa, RecyclerView_Chalisa.TITLES, 7);
	}

	/** Selects rate, more and share, and checks what each starts. */
	static void assertMenu(AppCompatActivity screen) {
		// Each clickMenuItem starts one intent, which getNextStartedActivity takes before the next
		// item is selected.
		shadowOf(screen).clickMenuItem(R.id.rate);
		assertView(STORE, shadowOf(screen).getNextStartedActivity());
		shadowOf(screen).clickMenuItem(R.id.more);
		assertView("market://search?q=pub:Example Studio", shadowOf(screen).getNextStartedActivity());
		shadowOf(screen).clickMenuItem(R.id.share);
		assertShare("दुर्गा माँ स्तुति : AUDIO", shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void menuRatesShowsMoreAndShares() throws Exception {
		assertMenu(openList(R.id.startbuttonaarti));
	}

	@Test
	public void upAndBackCloseTheList() throws Exception {
		AppCompatActivity list = openList(R.id.startbuttonaarti);
		// android.R.id.home is the item id the action bar's up arrow sends.
		shadowOf(list).clickMenuItem(android.R.id.home);
		assertTrue(list.isFinishing());
		list = openList(R.id.startbuttonchalisa);
		list.onBackPressed();
		assertTrue(list.isFinishing());
	}
}
