/*
 * Shows the list opened by the home screen's chalisa button: eleven rows built from TITLES and
 * IMAGES by shared index. A tap starts MainActivity with the row's position and title. Setup order
 * in onCreate matters: the banner and interstitial are prepared, initViews assigns recyclerView,
 * the layout manager is set, and only then is the list filled. An interstitial, requested again
 * after each close, is shown only when leaving through back or the up arrow if it has finished
 * loading. The menu offers the store page, a publisher search and sharing.
 */
package com.taldaza.sampoornaartichalisa410;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.taldaza.sampoornaartichalisa410.Adapter.RecyclerViewAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class RecyclerView_Chalisa extends AppCompatActivity {

	private static String navigateFrom;
	RecyclerView.LayoutManager recyclerViewlayoutManager;
	ProgressBar progressBar;
	/**
	 * TITLES[i] and IMAGES[i] form row i, so the two arrays must change together and TITLES must
	 * be at least as long as IMAGES. Index 8 is the rating request row, drawn with the om image.
	 */
	public static final String[] TITLES = { "गणेश चालीसा",
			"श्री दुर्गा चालीसा",
			"लक्ष्मी चालीसा",
			"शिव चालीसा",
			"श्रीकृष्ण चालीसा",
			"श्री सरस्वती चालीसा",
            "श्री गंगा चालीसा",
            "श्रीराम चालीसा",
            "PLEASE PROVIDE YOUR SUGGESTIONS AND RATING",
            "श्री हनुमान चालीसा",
            "श्री साईं बाबा चालीसा"
	};

	public static final Integer[] IMAGES = { 
		
		R.drawable.ganesha,
		R.drawable.durga, R.drawable.laxmi, R.drawable.shiv, R.drawable.krishna, R.drawable.sarasvati, R.drawable.ganga, R.drawable.ramji, R.drawable.om, R.drawable.hanuman, R.drawable.sai
	};
	/**
	 * Receives one DataModel per image in populateRecyclerView; each activity instance builds its
	 * own list.
	 */
	ArrayList<DataModel> arrayList = new ArrayList<DataModel>();

	RecyclerView recyclerView;
	RecyclerViewAdapter mAdapter;
	InterstitialAd mInterstitialAd;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.recyclerview);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		//Ads
		AdView mAdView1 = (AdView) findViewById(R.id.adView1);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView1.loadAd(adRequest);

		// Prepare an Interstitial Ad for full screen
		mInterstitialAd = new InterstitialAd(this);
		// set the ad unit ID for full screen
		mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
		// The first interstitial is requested before the close listener exists, which only matters
		// after an ad has been shown.
		requestNewInterstitial();

		// Load a fresh interstitial once the shown one is closed
		mInterstitialAd.setAdListener(new AdListener() {
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});

        // recyclerView is assigned inside initViews, so this call has to come before the next line
        // uses it.
        initViews();

		recyclerView.setHasFixedSize(true);
        recyclerViewlayoutManager = new LinearLayoutManager(RecyclerView_Chalisa.this);
        recyclerView.setLayoutManager(recyclerViewlayoutManager);
		progressBar.setVisibility(View.VISIBLE);
		
		
		// Fills arrayList, attaches the adapter and hides the progress bar made visible just
		// above.
		populateRecyclerView();
		
		mAdapter = new RecyclerViewAdapter();
		mAdapter.setOnItemClickListener(new RecyclerViewAdapter.ClickListener() {

			@Override
			public void onClickItem(int position, View v,
					ArrayList<DataModel> dataModel) {
				Intent myIntent = new Intent(RecyclerView_Chalisa.this, MainActivity.class);
				// The extras are position and title. Tapping the first row sends 0 and "गणेश
				// चालीसा"; the ninth row sends 8 and the rating request text.
				myIntent.putExtra("storynumber", position);
				myIntent.putExtra("chapter", TITLES[position]);
				startActivity(myIntent);

			}
		   
		});
		
		getSupportActionBar().setTitle("सूची");
	}
	
	
	/**
	 * Runs at startup and after every close, keeping a next ad loading in the background.
	 */
	private void requestNewInterstitial() {
			// Request for Ads
		AdRequest adRequest = new AdRequest.Builder()
				// Add a test device to show Test Ads
				.addTestDevice("YOUR_DEVICE_HASH").build();

				// Load ads into Interstitial Ads for full screen
		mInterstitialAd.loadAd(adRequest);
	}
	
	private void initViews() {
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		navigateFrom = getIntent().getStringExtra("navigateFrom");
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);
		
	}
	
	private void populateRecyclerView() {
		
		
		// Runs once per image, 11 times here; each pass also reads TITLES at the same index.
		for (int i = 0; i < IMAGES.length; i++) {			
			arrayList.add(new DataModel(TITLES[i], IMAGES[i]));
		}
		mAdapter = new RecyclerViewAdapter(RecyclerView_Chalisa.this, arrayList);
		recyclerView.setAdapter(mAdapter);

		mAdapter.notifyDataSetChanged();
		progressBar.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		    inflater.inflate(R.menu.menu_mainlist, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            // The close is only scheduled by finish(), so a loaded interstitial is still shown
	            // over the closing screen; with none loaded, the screen just closes.
	            finish();
				if (mInterstitialAd.isLoaded()) {
					Log.i("textservices", "@@@@@@@@@@@@@");
					mInterstitialAd.show();
				}
	            return true;

		case R.id.rate:
			String shareBody1 = "https://play.google.com/store/apps/details?id=com.taldaza.sampoornaartichalisa410";
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(shareBody1)));
			break;

		case R.id.more:
			// The market: scheme opens the store app's search for the publisher's apps.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://search?q=pub:"+ "Example Studio")));
			break;

		case R.id.share:
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			String shareBody = "https://play.google.com/store/apps/details?id=com.taldaza.sampoornaartichalisa410";
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "दुर्गा माँ स्तुति : AUDIO");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, "Share via"));

			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		// Reached by the rate, more and share cases to mark the item as handled.
		return true;
	}
	
	
	@Override
	public void onBackPressed() {
		// Mirrors the up arrow's close-then-ad sequence before the default back handling.
		finish();
		if (mInterstitialAd.isLoaded()) {
			Log.i("textservices", "@@@@@@@@@@@@@");
			mInterstitialAd.show();
		}

		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {

		finish();
		super.onDestroy();
	}
	
	
	
}
