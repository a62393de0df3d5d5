/*
 * Shows a full-screen lock screen that unlocks when the first speech-recognition result matches a
 * stored voice password, with a separate button that hands over to PinLockScreenActivity. onCreate
 * wakes the screen, disables the system keyguard, stops ScreenOffOnService and fills the clock,
 * date and background views from preferences. Speech results come back through onActivityResult,
 * which either finishes the activity or shows the misheard text. The static
 * PinLockScreenActivity.unlocked flag and the active field decide, in onPause and onStop, whether
 * a Timer starts re-launching this activity. onResume and onDestroy cancel that timer.
 */
package com.garranor.voicelockscreen.LockScreenActivities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.CallLog;
import android.speech.RecognizerIntent;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garranor.voicelockscreen.Model.AppConfig;
import com.garranor.voicelockscreen.R;
import com.garranor.voicelockscreen.servicess.ScreenOffOnService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import mehdi.sakout.fancybuttons.FancyButton;

public class VoiceLockScreenActivity extends Activity implements View.OnClickListener {
    FancyButton voiceButton;
    /**
     * Non-null only while the bring-to-front task is scheduled; onPause and onStop check for null
     * so they never start a second timer.
     */
    Timer timer;
    BringToFrontTask bringToFrontTask;
    static boolean pinLockActive;
    Context context = this;
    private PowerManager.WakeLock wakeLock;
    private InterstitialAd interstitialAd;
    public static LinearLayout bg;
    TextView voiceTextView;
    private SharedPreferences prefs;
    private TextView timeView, dayView, dateView;
    private int randomChoice;
    /**
     * Set to false just before the speech recognizer is launched, so the onPause that follows does
     * not start the bring-to-front timer; onStop sets it back to true.
     */
    boolean active = true;

    int launchCount = 1, resumeCount = 0;
    public static String statusLabel = "No";

    /**
     * Returns the date as element 0 and a 12-hour time as element 1. The day of month is not
     * zero-padded and the month is the full English name. Hours and minutes are padded to two
     * digits. For 14:05, HOUR_OF_DAY 14 minus 12 gives "2", padded to "02", and minute "5" becomes
     * "05", giving "02:05 pm". For 22:30 it gives "10:30 pm".
     */
    public static String[] getDateAndTime() {

        String datetime = null;
        String[] dateandtime = new String[2];
        Calendar c = Calendar.getInstance();
        String mDate = c.get(Calendar.DATE) + "-" + c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH) + "-" + c.get(Calendar.YEAR);
        if (c.get(Calendar.HOUR_OF_DAY) >= 12) {
            String digitHour = String.valueOf((c.get(Calendar.HOUR_OF_DAY)) - 12);
            String digitMins = String.valueOf(c.get(Calendar.MINUTE));
            int digitsHour = digitHour.length();
            int digitsmins = digitMins.length();

            Log.d("VoiceLockScreenActivity", "onResume1: " + digitsHour);
            Log.d("VoiceLockScreenActivity", "onResume2: " + digitsmins);


            Log.d("digits Checking", "" + digitsHour);
            // The value is recomputed from the calendar here, so the padding check only uses the
            // length of the string built above.
            if (digitsHour == 1) {
                digitHour = "0" + (c.get(Calendar.HOUR_OF_DAY) - 12);
            } else {
                digitHour = String.valueOf((c.get(Calendar.HOUR_OF_DAY)) - 12);
            }
            Log.d("VoiceLockScreenActivity", "onResume3: " + digitHour);
            if (digitsmins == 1) {
                digitMins = "0" + c.get(Calendar.MINUTE);
            } else {
                digitMins = String.valueOf(c.get(Calendar.MINUTE));
            }
            datetime = digitHour + ":" + digitMins + " " + "pm";

            // noon is shown as 12 instead of 00
            if ((c.get(Calendar.HOUR_OF_DAY) - 12) == 0) {
                String digit = String.valueOf(c.get(Calendar.MINUTE));
                int digits = digit.length();
                if (digits == 1) {
                    digit = "0" + c.get(Calendar.MINUTE);
                } else {
                    digit = String.valueOf(c.get(Calendar.MINUTE));
                }
                datetime = "12" + ":" + digit + " " + "pm";

            }
        } else {
            String digitHour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
            String digitMins = String.valueOf(c.get(Calendar.MINUTE));
            int digitsHour = digitHour.length();
            int digitsmins = digitMins.length();
            if (digitsHour == 1) {
                digitHour = "0" + c.get(Calendar.HOUR_OF_DAY);
            } else {
                digitHour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
            }
            if (digitsmins == 1) {
                digitMins = "0" + c.get(Calendar.MINUTE);
            } else {
                digitMins = String.valueOf(c.get(Calendar.MINUTE));
            }

            // Midnight (hour 0) is shown as "12:MM am"; otherwise the padded hour is used, so
            // 09:07 gives "09:07 am".
            datetime = (c.get(Calendar.HOUR_OF_DAY) == 0 ? "12" : digitHour) + ":" + digitMins + " " + "am";

        }
        dateandtime[0] = mDate;
        dateandtime[1] = datetime;
        return dateandtime;
    }

    private void checkCallLog() {
        String projection[] = {"name", "numberlabel", "type"};

        int permission = ActivityCompat.checkSelfPermission(VoiceLockScreenActivity.this, Manifest.permission.READ_CALL_LOG);
        // Without the READ_CALL_LOG grant the method returns before any query, so a missing
        // permission never reaches the content resolver.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // Do nothing.
            return;
        }
        Cursor cursorView = getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, CallLog.Calls.TYPE + "=" + CallLog.Calls.MISSED_TYPE, null, null);
        assert cursorView != null;
        cursorView.moveToFirst();
        cursorView.close();
    }

    private void updateDateTimeViews() {
        String[] dateTime = getDateAndTime();
        timeView.setText("" + dateTime[1]);
        dateView.setText("" + dateTime[0]);
    }

    /**
     * Day names are hard-coded in English, whatever the device locale is.
     */
    private void updateDayOfWeek() {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_WEEK);

        switch (day) {
            case Calendar.SUNDAY:
                dayView.setText("Sunday");
                break;
            case Calendar.MONDAY:
                dayView.setText("Monday");
                break;
            case Calendar.TUESDAY:
                dayView.setText("Tuesday");
                break;
            case Calendar.WEDNESDAY:
                dayView.setText("Wednesday");
                break;
            case Calendar.THURSDAY:
                dayView.setText("Thursday");
                break;
            case Calendar.FRIDAY:
                dayView.setText("Friday");
                break;
            case Calendar.SATURDAY:
                dayView.setText("Saturday");
                break;
        }
    }


    /**
     * Builds the interstitial and stores it in the field as well as returning it. When the ad is
     * closed it is reloaded at once, so a later unlock can show a fresh ad.
     */
    private InterstitialAd createInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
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
     * Shows nothing if the ad has not finished loading; the call never waits for a load.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private void vibrateDevice() {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 800 milliseconds to signal a wrong voice password.
        v.vibrate(800);
    }

    @SuppressLint("WrongConstant")
    private void bringAppToFront() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // While the system keyguard restricts input, nothing is launched.
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
            // Do nothing.
        } else {
            Log.d("TAG", "====Bringging Application to Front====");
            // Bring Application to the front
            Intent startIntent = new Intent(this, VoiceLockScreenActivity.class);
            // SINGLE_TOP with CLEAR_TOP makes an existing instance of this activity come forward
            // and clears the activities above it, instead of stacking a new copy.
            startIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, startIntent, 0);
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The banner is shown only when a network is available and AppConfig.showAds equals "true",
     * ignoring case; otherwise the view is removed from the layout.
     */
    public void loadBannerAd() {
        AdView adView = (AdView) findViewById(R.id.adView1);
        if (AppConfig.isNetworkAvailable(this) && AppConfig.showAds.equalsIgnoreCase("true")) {
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(new AdRequest.Builder().build());
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the Timer's background thread, once each time it is scheduled in onPause or onStop.
     */
    class BringToFrontTask extends TimerTask {
        @SuppressLint({"WrongConstant"})
        public void run() {
            bringAppToFront();
        }
    }

    /**
     * Uses the free-form model with the device's default locale tag. Request code 100 must match
     * the check in onActivityResult.
     */
    public void startVoiceRecognition() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "speak now");

        try {
            startActivityForResult(intent, 100);
        } catch (Exception e) {
            // Starting the recognizer fails when no app handles the speech intent; the snackbar
            // then tells the user to tap the mic instead of letting the exception escape.
            Snackbar.make(findViewById(R.id.buttonBroadCastIntentButton),
                    getResources().getString(R.string.tap_the_mike), Snackbar.LENGTH_SHORT).show();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed recognitions, and results for other request codes, change nothing.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {


            ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            SharedPreferences prefs1 = getSharedPreferences("save", Context.MODE_PRIVATE);

            // The password is read from the "save" preferences and defaults to "ok" when none has
            // been stored. Only the first (best) recognition result is compared, ignoring case.
            String passvoice = prefs1.getString("voicepassword", "ok");
            // On a mismatch the heard text is shown in red and the device vibrates, so the user
            // sees what was recognized.
            if (!passvoice.equalsIgnoreCase(text.get(0))) {
                voiceTextView.setText("" + text.get(0));
                voiceTextView.setTextColor(Color.RED);
                vibrateDevice();

            }
            if (passvoice.equalsIgnoreCase(text.get(0))) {

                startService(new Intent(VoiceLockScreenActivity.this, ScreenOffOnService.class));
                // Setting unlocked before finish() stops onPause and onStop from scheduling the
                // bring-to-front timer while the activity closes.
                PinLockScreenActivity.unlocked = true;
                // randomChoice is 1 or 2, so the interstitial is attempted on about half of the
                // unlocks when ads are enabled.
                if (randomChoice == 2 && AppConfig.showAds.equalsIgnoreCase("true")) {
                    showInterstitialAd();
                }
                finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);

            } else {
                PinLockScreenActivity.unlocked = false;
            }
        }
    }


    @Override
    public void onBackPressed() {
    }

    @SuppressLint({"InlinedApi", "WrongConstant"})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.buttonBroadCastIntentButton:
                // Clears active before the recognizer covers this screen; see the field for how
                // onPause and onStop use it.
                active = false;

                startVoiceRecognition();
                break;
            case R.id.textViewEnterpin:
                // Marking the session unlocked before finish() stops this activity's onPause and
                // onStop from starting the timer that would pull it back over the PIN screen.
                PinLockScreenActivity.unlocked = true;
                startActivity(new Intent(VoiceLockScreenActivity.this, PinLockScreenActivity.class));
                finish();
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                break;
            default:
                return;
        }
    }

    @SuppressLint({"WrongConstant", "InvalidWakeLockTag", "Wakelock"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature must be requested before setContentView, or the window will reject it.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.broadcastintentactivity);

        interstitialAd = createInterstitialAd();
        loadInterstitialAd();
        loadBannerAd();

        Random random = new Random();
        // nextInt(2) gives 0 or 1, so randomChoice is 1 or 2 for the life of this instance.
        randomChoice = random.nextInt(2) + 1;
        // The service is stopped while the lock screen is shown and started again only after a
        // correct voice password.
        stopService(new Intent(this, ScreenOffOnService.class));

        if (launchCount > 1) {
            PinLockScreenActivity.unlocked = true;
            finish();

        } else {
            launchCount++;
            // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is
            // acquired. ON_AFTER_RELEASE keeps it on for a short time after onDestroy releases the
            // lock.
            wakeLock = ((PowerManager)
                    getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "INFO");
            wakeLock.acquire();
            ((KeyguardManager)
                    getSystemService(KEYGUARD_SERVICE)).newKeyguardLock("name").disableKeyguard();

            voiceButton = (FancyButton) findViewById(R.id.buttonBroadCastIntentButton);
            FancyButton enterpin = (FancyButton) findViewById(R.id.textViewEnterpin);
            enterpin.setOnClickListener(this);
            voiceButton.setOnClickListener(this);
            voiceTextView = (TextView) findViewById(R.id.editTextVoice);
            timeView = (TextView) findViewById(R.id.timetodisplay);
            dayView = (TextView) findViewById(R.id.dayToday);
            dateView = (TextView) findViewById(R.id.datetodisplay);
            updateDateTimeViews();
            updateDayOfWeek();


            checkCallLog();

            bg = (LinearLayout) findViewById(R.id.ll_back);
            prefs = getSharedPreferences("prefID", Context.MODE_PRIVATE);

            // Only "back1" to "back10" and "none" are recognized; any other value, including the
            // "No name" default, falls through to back8.
            String name = prefs.getString("nameKey", "No name");

            if (name.equalsIgnoreCase("back1")) {
                bg.setBackground(getResources().getDrawable(R.drawable.back1));
            } else if (name.equalsIgnoreCase("back2")) {
                bg.setBackground(getResources().getDrawable(R.drawable.back2));
            } else if (name.equalsIgnoreCase("back3")) {
                bg.setBackground(getResources().getDrawable(R.drawable.back3));
            } else if (name.equalsIgnoreCase("back4")) {
                bg.setBackground(getResources().getDrawable(R.drawable.back4));
            } else if (name.equalsIgnoreCase("back5")) {
                bg.setBackground(getResources().getDrawable(R.drawable.back5));
            } else if (name.equalsIgnoreCase("back6")) {
                bg.setBackground(getResources().getDrawable(R.drawable.back6));
            } else if (name.equalsIgnoreCase("back7")) {
                bg.setBackground(getResources().getDrawable(R.drawable.back7));
            } else if (name.equalsIgnoreCase("back8")) {
                bg.setBackground(getResources().getDrawable(R.drawable.back8));
            } else if (name.equalsIgnoreCase("back9")) {
                bg.setBackground(getResources().getDrawable(R.drawable.back9));
            } else if (name.equalsIgnoreCase("back10")) {
                bg.setBackground(getResources().getDrawable(R.drawable.back10));
            } else if (name.equalsIgnoreCase("none")) {
                bg.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            } else {
                bg.setBackground(getResources().getDrawable(R.drawable.back8));
            }

            // Both colors default to white when unset; the day view uses the date color, not a
            // color of its own.
            int timeColor = prefs.getInt("timeColor", Color.WHITE);
            int dateColor = prefs.getInt("dateColor", Color.WHITE);

            timeView.setTextColor(timeColor);
            dateView.setTextColor(dateColor);
            dayView.setTextColor(dateColor);


        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the foreground means the activity no longer needs to re-launch itself, so
        // any running timer is stopped and cleared so that onPause can start a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        resumeCount++;

    }

    @Override
    protected void onStop() {
        // This branch runs only after the speech recognizer was launched. It restores active and,
        // unless the user has just unlocked, starts the bring-to-front timer.
        if (!active) {
            active = true;

            if (!PinLockScreenActivity.unlocked && timer == null) {
                bringToFrontTask = new BringToFrontTask();
                timer = new Timer();
                // Runs the task after 1 ms and then every 1 ms until onResume or onDestroy cancels
                // the timer.
                timer.schedule(bringToFrontTask, 1, 1);
            }
        }

        // Resets the shared flag on every stop, so an unlock counts only for the transition that
        // caused it.
        PinLockScreenActivity.unlocked = false;

        super.onStop();
    }

    @Override
    protected void onPause() {
        // Starts the bring-to-front timer when the screen is being left by any route other than
        // the speech recognizer or an unlock, and only if no timer is running yet.
        if (active && !PinLockScreenActivity.unlocked && timer == null) {
            bringToFrontTask = new BringToFrontTask();
            timer = new Timer();
            timer.schedule(bringToFrontTask, 1, 1);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (wakeLock != null) {
            // Releasing here pairs with the single acquire in onCreate; the null check covers
            // instances that never acquired the lock.
            wakeLock.release();
        }
        if (timer != null) {
            timer.cancel();
        }
        // Clearing the static field keeps it from holding on to this destroyed activity's view
        // hierarchy.
        bg = null;
        super.onDestroy();
    }
}
