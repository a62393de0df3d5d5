/*
 * Lets the user record a spoken phrase as the voice password and switch the lock on or off.
 * Tapping the mic launches the platform speech recognizer with request code 100; onActivityResult
 * puts the top transcription into the text field, and OK saves that text as "voicepassword" in the
 * shared "save" preferences. The switch stores "enableordisable" and starts or stops
 * ScreenOffOnService to match. An interstitial ad is created and loaded in onCreate and reloaded
 * after each close.
 */
package com.garranor.voicelockscreen.PinOrPasswordActivities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.garranor.voicelockscreen.Model.AppConfig;
import com.garranor.voicelockscreen.R;
import com.garranor.voicelockscreen.servicess.ScreenOffOnService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Locale;

public class VoiceLockPasswordActivity extends AppCompatActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Set once in onCreate from createInterstitialAd, before loadInterstitialAd dereferences it.
     */
    private InterstitialAd interstitialAd;

    private void initListeners() {
        findViewById(R.id.buttonOk).setOnClickListener(this);
        findViewById(R.id.buttonVoiceListener).setOnClickListener(this);
        ((CompoundButton) findViewById(R.id.switchEnableLock)).setOnCheckedChangeListener(this);
    }

    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
    }

    /**
     * Returns a new ad instead of assigning the field, so the caller must store it before
     * loadInterstitialAd is called.
     */
    private InterstitialAd createInterstitialAd() {
        InterstitialAd ad = new InterstitialAd(this);
        ad.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitialAd();
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });
        return ad;
    }

    private void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // 100 matches the request code used when launching the recognizer; a cancelled or failed
        // recognition leaves the text field as it was.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> sampleText = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            EditText editTextVoice = (EditText) findViewById(R.id.editTextVoiceText);
            // The recognizer lists candidates best first, so index 0 is its most likely
            // transcription.
            editTextVoice.setText(sampleText.get(0));
        }
    }

    /**
     * Unlike PinActivity, no result code is set before closing.
     */
    @Override
    public void onBackPressed() {
        if (AppConfig.showAds.equalsIgnoreCase("true")) {
            showInterstitialAd();
        }
        AppConfig.closeActivity(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The stored state is written before the service is started or stopped; enabling uses
        // apply (asynchronous) and disabling uses commit (synchronous).
        SharedPreferences prefs = getSharedPreferences("save", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (isChecked) {
            editor.putString("enableordisable", "enable");
            editor.apply();
            startService(new Intent(this, ScreenOffOnService.class));
        } else {
            editor.putString("enableordisable", "disable");
            editor.commit();
            stopService(new Intent(this, ScreenOffOnService.class));
        }
    }

    @Override
    public void onClick(View v) {
        EditText editTextVoice = (EditText) findViewById(R.id.editTextVoiceText);
        SharedPreferences sharedPreferences = getSharedPreferences("save", MODE_PRIVATE);
        SharedPreferences.Editor save = sharedPreferences.edit();
        String voice = editTextVoice.getText().toString();
        switch (v.getId()) {
            case R.id.buttonOk:

                // An empty field shows a hint to use the mic and saves nothing, so the screen
                // stays open.
                if (voice.equals("")) {
                    Snackbar.make(v, R.string.Click_on_Mic_to_Speak, Snackbar.LENGTH_SHORT).show();
                } else {
                    // The text is stored exactly as shown in the field, whether it came from the
                    // recognizer or was edited by hand.
                    save.putString("voicepassword", voice);
                    save.apply();
                    if (AppConfig.showAds.equalsIgnoreCase("true")) {
                        showInterstitialAd();
                    }
                    this.finish();
                    // Called right after finish so the closing screen slides out to the right.
                    overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_to_right);
                }
                break;

            case R.id.buttonVoiceListener:
                // Free-form model with the device's default locale as a BCP 47 tag, so the phrase
                // is transcribed in the user's current language.
                Intent voiceRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                voiceRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                voiceRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
                voiceRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speak_now));
                try {
                    // Throws if no activity can handle speech recognition; the catch turns that
                    // into a toast instead of a crash.
                    startActivityForResult(voiceRecognizerIntent, 100);
                } catch (Exception ignored) {
                    Toast.makeText(VoiceLockPasswordActivity.this,
                            getString(R.string.tap_the_mike),
                            Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.setvoicepasswordactivity);
        setupToolbar();
        initListeners();
        // Created and stored before loading, because loadInterstitialAd reads the field.
        interstitialAd = createInterstitialAd();
        loadInterstitialAd();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen with the slide animation but, unlike back, never shows an ad.
            this.finish();
            overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_to_right);
        }
        return super.onOptionsItemSelected(item);
    }

}
