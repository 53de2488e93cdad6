/*
 * Builds the app's home screen: onCreate loads a banner ad and wires each button and image to an
 * intent that opens one of the two list activities, a share chooser, or a Play Store page. Leaving
 * by back depends on a flag in the "MyPref" shared preferences. onBackPressed closes the screen
 * only once "key_name" holds "DataSaved", and otherwise calls prefDialog. The dialog's OK button
 * writes that flag through the editor field and opens the store page, so later back presses exit
 * directly. "Remind Me Later" closes without saving, so the prompt comes back on the next back
 * press here.
 */
package com.taldaza.sampoornaartichalisa410;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Landing screen with the banner ad and buttons to open the aarti or chalisa list, share, or
 * rate. The two images also open store pages. Back asks for a rating until one has been agreed to.
 */
public class RateApp extends Activity {
    Button startbtn, startbtnchalisa;
    Button sharebtn, ratebtn,adfree;
    RateApp instance;
    ImageView rangoli,diwali;
    SharedPreferences pref;
    String prefStr;
    SharedPreferences.Editor editor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rateapp);
        // The "MyPref" file is shared by every reader of that name in this app.
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        // One editor is created up front and reused by the dialog's OK handler; its changes reach
        // the file only when commit() runs.
        editor = pref.edit();
        AdView mAdView1 = (AdView) findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest);
        // Logs the built request object, not the load result, since loadAd reports success or
        // failure later.
        Log.d("ADDVERTISEMENT","***********::::::::::::::::::::::::::::::::::::::::::::::"+adRequest);
        instance = this;
        startbtn = (Button) findViewById(R.id.startbuttonaarti);
        startbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the twelve-row list screen; no finish() here, so this screen stays
                // underneath it on the back stack.
                Intent openNewWindow = new Intent(RateApp.this, RecyclerView_Activity.class);
                startActivity(openNewWindow);
            }

        });
        startbtnchalisa = (Button) findViewById(R.id.startbuttonchalisa);
        startbtnchalisa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent openNewWindow = new Intent(RateApp.this, RecyclerView_Chalisa.class);
                startActivity(openNewWindow);
            }

        });

        sharebtn = (Button) findViewById(R.id.sharebutton);
        sharebtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // ACTION_SEND with text/plain lets any app that accepts plain text receive the
                // link; createChooser shows the picker even when the user has set a default.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "https://play.google.com/store/apps/details?id=com.taldaza.sampoornaartichalisa410";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Chalisa Aarti : AUDIO");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));

            }
        });

        ratebtn = (Button) findViewById(R.id.ratebutton);
        ratebtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String shareBody1 = "https://play.google.com/store/apps/details?id=com.taldaza.sampoornaartichalisa410";
                // ACTION_VIEW on an https store link opens it in whichever app handles that URL,
                // such as the store app or a browser.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(shareBody1)));
            }
        });
        rangoli = (ImageView) findViewById(R.id.rangoli);
        rangoli.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Unlike the other links in this screen, this image opens the store page of a
                // different package id.
                String shareBody1 = "https://play.google.com/store/apps/details?id=com.googleplay.mahamriyunjay512";
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(shareBody1)));
            }
        });
        diwali = (ImageView) findViewById(R.id.diwali);
        diwali.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same store page as the rate button.
                String shareBody1 = "https://play.google.com/store/apps/details?id=com.taldaza.sampoornaartichalisa410";
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(shareBody1)));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // There are three outcomes. A flag equal to "DataSaved" closes the screen. A flag holding
        // any other value makes back do nothing. No flag at all shows the prompt.
        // super.onBackPressed() is never called, so the screen only exits through finish().
        if (pref.contains("key_name")) {
            prefStr = pref.getString("key_name", null);
            if (prefStr.equals("DataSaved")) {
                finish();
            }
        } else {
            prefDialog();
        }
    }

    /**
     * Builds and shows the rating prompt. Because the dialog is cancelable, dismissing it with the
     * back key runs neither button handler, which leaves the flag unset and the screen open.
     */
    public void prefDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RateApp.this);
        alertDialogBuilder.setTitle("कृपया रेटिंग दें");
        alertDialogBuilder
                .setMessage("If you liked the app, Please take a moment to rate it.\nThanks for your support.")
                .setCancelable(true)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The flag is saved before leaving for the store, so the next back
                                // press finishes at once whether or not a rating was actually
                                // given.
                                editor.putString("key_name",
                                        "DataSaved");
                                // commit() writes synchronously and returns after the file is
                                // updated, so the flag is kept even if the process ends while the
                                // store is open.
                                editor.commit();
                                String shareBody = "https://play.google.com/store/apps/details?id=com.taldaza.sampoornaartichalisa410";
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(shareBody)));
                            }
                        })
                .setNegativeButton("Remind Me Later",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int id) {
                                // Closes without touching the flag, so the prompt is shown again
                                // the next time back is pressed on this screen.
                                finish();
                            }
                        });

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }
}
