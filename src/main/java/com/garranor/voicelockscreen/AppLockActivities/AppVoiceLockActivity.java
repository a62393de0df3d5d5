/*
 * Shows a voice unlock screen that hands the user to the system speech recognizer. It opens
 * MainActivity when the first recognized phrase matches "voicepassword" in the "save" preferences
 * file, ignoring case. onCreate skips straight to MainActivity when no voice password is saved,
 * and to AppPinLockActivity when no network is available; the PIN button also switches there. A
 * banner ad loads only when a network is available and AppConfig.showAds is "true", ignoring case.
 */
package com.garranor.voicelockscreen.AppLockActivities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garranor.voicelockscreen.Activity.MainActivity;
import com.garranor.voicelockscreen.Model.AppConfig;
import com.garranor.voicelockscreen.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Locale;

import mehdi.sakout.fancybuttons.FancyButton;

public class AppVoiceLockActivity extends AppCompatActivity implements
        View.OnClickListener {
    FancyButton voiceButton;
    TextView voiceTextView;
    /**
     * Static so other code can reach this screen's background layout. It is cleared in onDestroy
     * so it does not keep the destroyed screen's view.
     */
    public static LinearLayout backLayout;

    public void loadAd() {
        AdView mAdView = (AdView) findViewById(R.id.adView1);

        if (AppConfig.isNetworkAvailable(this) && AppConfig.showAds.equalsIgnoreCase("true")) {
            mAdView.setVisibility(View.VISIBLE);

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else
            mAdView.setVisibility(View.GONE);
    }

    public void startVoiceRecognition() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speak_now));
        try {
            // Request code 100 is the one onActivityResult checks. If starting the recognizer
            // throws, the exception is caught and a snackbar on the mic button shows the
            // tap_the_mike message instead.
            startActivityForResult(intent, 100);
        } catch (Exception e) {
            Snackbar snackbar = Snackbar.make(
                    findViewById(R.id.buttonBroadCastIntentButton),
                    getResources().getString(R.string.tap_the_mike),
                    Snackbar.LENGTH_SHORT);
            snackbar.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled results, other request codes and a null intent are ignored.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> result = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            SharedPreferences prefs = getSharedPreferences(
                    "save", Context.MODE_PRIVATE);
            // The fallback here is "ok", unlike the "1" in onCreate, so a missing password is
            // compared against "ok".
            String str = prefs.getString("voicepassword", "ok");

            // Only the first result in the list is compared. A miss shows the heard text in red
            // and vibrates for 800 ms; a hit opens MainActivity and finishes this screen.
            if (!str.equalsIgnoreCase(result.get(0))) {

                voiceTextView.setText("" + result.get(0));
                voiceTextView.setTextColor(Color.RED);
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                // vibrate
                vibrator.vibrate(800);
            }

            if (str.equalsIgnoreCase(result.get(0))) {
                Intent mIntent = new Intent(AppVoiceLockActivity.this,
                        MainActivity.class);

                startActivity(mIntent);
                finish();

            }

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.buttonBroadCastIntentButton:
                startVoiceRecognition();
                break;

            case R.id.textViewEnterpin:
                Intent intent = new Intent(AppVoiceLockActivity.this,
                        AppPinLockActivity.class);
                // Adds an "openintent" extra of "no" and slides the new screen in from the right
                // as this one finishes.
                intent.putExtra("openintent", "no");
                startActivity(intent);

                finish();
                overridePendingTransition(R.anim.slide_in_from_right,
                        R.anim.slide_out_to_left);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.broadcastintentactivity);
        // The ad and views are set up before the redirect checks below. Because finish does not
        // end onCreate, the rest of the method still runs after a redirect.
        loadAd();

        Intent intent = null;
        TextView tv = (TextView) findViewById(R.id.timetodisplay);
        TextView tvdate = (TextView) findViewById(R.id.datetodisplay);

        tvdate.setVisibility(View.GONE);
        tv.setVisibility(View.GONE);

        ActionBar ab = getSupportActionBar();
        ab.hide();

        voiceButton = (FancyButton) findViewById(R.id.buttonBroadCastIntentButton);
        FancyButton enterPin = (FancyButton) findViewById(R.id.textViewEnterpin);

        enterPin.setOnClickListener(AppVoiceLockActivity.this);
        voiceButton.setOnClickListener(AppVoiceLockActivity.this);

        voiceTextView = (TextView) findViewById(R.id.editTextVoice);

        SharedPreferences prefs = getSharedPreferences(
                "save", Context.MODE_PRIVATE);
        // The "1" fallback marks that no voice password is saved. For example, an unset key
        // redirects to MainActivity without any voice check, while a set key with no network
        // redirects to the PIN screen.
        String str = prefs.getString("voicepassword", "1");

        if (str.equals("1")) {
            intent = new Intent(AppVoiceLockActivity.this,
                    MainActivity.class);
            startActivity(intent);

            finish();
        } else if (!AppConfig.isNetworkAvailable(AppVoiceLockActivity.this)) {
            intent = new Intent(AppVoiceLockActivity.this,
                    AppPinLockActivity.class);
            startActivity(intent);

            finish();
        }

        backLayout = (LinearLayout) findViewById(R.id.ll_back);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the static reference so it does not outlive this activity instance.
        backLayout = null;
    }
}
