/*
 * Collects a PIN, its confirmation and an e-mail address, checks them in a fixed order and stores
 * them in the private "save" preferences. On success with network access it moves on to
 * VoiceLockPasswordActivity unless the "changepasswordActivity" preference holds something other
 * than "no". Offline, it clears the form and closes after three seconds. An interstitial ad is
 * built and loaded in onCreate, reloaded each time one is closed, and shown when ads are enabled
 * as the user leaves the screen.
 */
package com.garranor.voicelockscreen.PinOrPasswordActivities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.garranor.voicelockscreen.Model.AppConfig;
import com.garranor.voicelockscreen.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PinActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText passwordField, confirmPasswordField, emailField;

    private void initViews() {
        findViewById(R.id.btnNext).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);

        passwordField = (EditText) findViewById(R.id.editTextEnterPassword);
        confirmPasswordField = (EditText) findViewById(R.id.editTextReEnterPassword);
        emailField = (EditText) findViewById(R.id.editTextEnterEmail);
    }

    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
    }

    /**
     * Assigned in onCreate before loadInterstitialAd runs; loadInterstitialAd dereferences it
     * without a null check, so that order must hold.
     */
    private InterstitialAd interstitialAd;

    /**
     * Stores the new ad in the field as well as returning it, and the listener requests a fresh ad
     * after each close so one can be ready for the next show.
     */
    private InterstitialAd createInterstitialAd() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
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
        return interstitialAd;
    }

    private void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows nothing if the ad has not finished loading yet, so leaving the screen quickly simply
     * skips the ad.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public void loadBannerAd() {
        AdView mAdView = (AdView) findViewById(R.id.adView1);
        // The banner is shown only when the network is up and AppConfig.showAds equals "true"
        // ignoring case; otherwise it is removed from layout with GONE.
        if (AppConfig.isNetworkAvailable(this) && AppConfig.showAds.equalsIgnoreCase("true")) {
            mAdView.setVisibility(View.VISIBLE);
            mAdView.loadAd(new AdRequest.Builder().build());
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if (AppConfig.showAds.equalsIgnoreCase("true")) {
            showInterstitialAd();
        }
        // Result code 1 tells the calling screen the user backed out rather than finishing setup.
        setResult(1);
        AppConfig.closeActivity(this);
    }

    @Override
    public void onClick(View v) {

        Pattern pattern;
        Matcher matcher;
        // Accepts any text with at least one character before and after an '@': "a@b" matches,
        // "@b" and "a@" do not.
        final String EMAIL_PATTERN = "^(.+)@(.+)$";
        pattern = Pattern.compile(EMAIL_PATTERN);
        String password = passwordField.getText().toString();
        String confirmPassword = confirmPasswordField.getText().toString();
        String email = emailField.getText().toString();
        matcher = pattern.matcher(email);

        // The same "save" preferences file is read and written by VoiceLockPasswordActivity.
        SharedPreferences sharedPreferences = getSharedPreferences("save", MODE_PRIVATE);
        SharedPreferences.Editor savedata = sharedPreferences.edit();


        switch (v.getId()) {
            case R.id.btnNext:

                // Checks run top to bottom and only the first failure is reported, so a password
                // "12" gets the four-digit message even when the e-mail is also blank.
                if (password.length() < 4) {
                    Toast.makeText(PinActivity.this, "" +
                            getResources().getString(R.string.Please_enter_four_digits_pin), Toast.LENGTH_SHORT).show();
                } else if (password.equals("")) {

                    Toast.makeText(PinActivity.this, "" +
                            getResources().getString(R.string.Please_enter_pin), Toast.LENGTH_SHORT).show();

                } else if (confirmPassword.equals("")) {

                    Toast.makeText(PinActivity.this, "" +
                            getResources().getString(R.string.Please_reenter_pin), Toast.LENGTH_SHORT).show();

                } else if (!password.equals(confirmPassword)) {

                    Toast.makeText(PinActivity.this, "" +
                            getResources().getString(R.string.please_enter_corect_password), Toast.LENGTH_SHORT).show();

                } else if (email.equals("")) {

                    Toast.makeText(PinActivity.this, "" +
                            getResources().getString(R.string.Please_enter_mail_id), Toast.LENGTH_SHORT).show();

                } else if (!matcher.matches()) {
                    Toast.makeText(PinActivity.this, "" +
                            getResources().getString(R.string.Please_enter_correct_mailid), Toast.LENGTH_SHORT).show();
                } else {

                    // Values are saved before the network check, so they persist even when the
                    // offline branch below closes the screen; apply writes to disk asynchronously.
                    savedata.putString("enterpassword", password);
                    savedata.putString("checkfontactivity", "true");
                    savedata.putString("mailid", email);
                    savedata.apply();

                    if (AppConfig.isNetworkAvailable(this)) {

                        // A missing key reads as "no", which sends a first-time setup on to the
                        // voice password screen; any other stored value just finishes this screen.
                        String data = sharedPreferences.getString("changepasswordActivity", "no");
                        if (data.equals("no")) {
                            AppConfig.openActivity(PinActivity.this, VoiceLockPasswordActivity.class);
                            if (AppConfig.showAds.equalsIgnoreCase("true")) {
                                showInterstitialAd();
                            }
                        }
                        finish();

                    } else {
                        Toast.makeText(PinActivity.this, "" +
                                getResources().getString(R.string.Network_is_not_available_you_cant_configure__Voice_Password), Toast.LENGTH_SHORT).show();

                        // The toast stays visible while the handler waits 3000 ms before closing
                        // the activity; the fields are cleared at once.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 3000);

                        passwordField.setText("");
                        confirmPasswordField.setText("");
                        emailField.setText("");
                    }
                }

                break;

            // Clears the form without touching stored preferences.
            case R.id.btnCancel:
                passwordField.setText("");
                confirmPasswordField.setText("");
                emailField.setText("");
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView so the layout is inflated full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.setpasswordactivity);
        setupToolbar();
        // The ad must be created before it is loaded, and initViews must run before any click
        // reaches onClick, which reads the three fields.
        interstitialAd = createInterstitialAd();
        loadInterstitialAd();
        initViews();
        loadBannerAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow is handled exactly like the back button, including result code 1.
        if (item.getItemId() == android.R.id.home) {
            if (AppConfig.showAds.equalsIgnoreCase("true")) {
                showInterstitialAd();
            }
            setResult(1);
            AppConfig.closeActivity(this);
        }
        return super.onOptionsItemSelected(item);
    }

}
