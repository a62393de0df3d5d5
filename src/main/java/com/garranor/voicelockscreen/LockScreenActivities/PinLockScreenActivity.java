/*
 * Shows a full-screen PIN lock with date, time, weekday and a themed background, and unlocks when
 * the four digits entered match the PIN stored in the "save" preferences. onCreate stops
 * ScreenOffOnService and builds the views, and a correct PIN starts that service again before
 * finishing. The static unlocked flag links the exit paths to the lifecycle: onPause starts a
 * timer that keeps re-launching this activity unless unlocked was set first, and onResume cancels
 * that timer. The screen also offers a recovery view that shows the stored PIN for a matching mail
 * address, and a switch to VoiceLockScreenActivity when a network is connected.
 */
package com.garranor.voicelockscreen.LockScreenActivities;

import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.garranor.voicelockscreen.Model.AppConfig;
import com.garranor.voicelockscreen.R;
import com.garranor.voicelockscreen.base.BaseActivity;
import com.garranor.voicelockscreen.servicess.ScreenOffOnService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import mehdi.sakout.fancybuttons.FancyButton;

public class PinLockScreenActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so its value outlives this instance; every exit path sets it before finish() so the
     * following onPause does not start the bring-to-front timer, and onStop sets it back to false.
     */
    public static boolean unlocked = false;
    protected InputFilter[] inputFilters = null;
    /**
     * Non-null only while a bring-to-front loop is scheduled; onPause and onStop check it for null
     * so they never start a second timer.
     */
    Timer timer;
    BringToFrontTask bringToFrontTask;
    boolean shouldLock = true;
    String lockState = "yes";
    protected TextView messageView = null;
    /**
     * Holds the "type" extra from the launching intent, or -1 when the intent has no extras or no
     * such key.
     */
    private int lockType = -1;
    private TextView timeView, dateView, dayView;
    private FancyButton forgotButton, voiceButton;
    private FancyButton cancelButton, okButton;
    private LinearLayout pinLayout;
    private EditText inputPass;
    private SharedPreferences prefs;
    private int randomChoice;
    int launchCount = 1;
    private InterstitialAd interstitialAd;

    /**
     * Assigns the field as well as returning it; the listener loads the next ad whenever one is
     * closed, so a later unlock can show an ad without reloading first.
     */
    private InterstitialAd createInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestAd();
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

    private void requestAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Does nothing while no ad has finished loading, so an unlock never waits on the ad network.
     */
    private void showAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.page_passcode);
        interstitialAd = createInterstitialAd();
        requestAd();
        // The service is stopped while the lock is showing; onComplete starts it again after a
        // correct PIN.
        stopService(new Intent(PinLockScreenActivity.this, ScreenOffOnService.class));
        if (launchCount > 1) {
            unlocked = true;
            finish();
            return;
        }

        // 1..3; the interstitial is shown after unlocking only when this is 2
        Random r = new Random();
        randomChoice = r.nextInt(3) + 1;

        launchCount++;
        // Index 0 holds the date and index 1 the time, as the two setText calls below use them.
        String Date_Time[] = VoiceLockScreenActivity.getDateAndTime();

        timeView = (TextView) findViewById(R.id.timetodisplay);
        dateView = (TextView) findViewById(R.id.datetodisplay);
        dayView = (TextView) findViewById(R.id.dayToday);
        messageView = (TextView) findViewById(R.id.message);
        dateView.setText("" + Date_Time[0]);
        timeView.setText("" + Date_Time[1]);
        // Optional extras: "message" replaces the message text only when present, and "type" fills
        // lockType.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String s = extras.getString("message");
            if (s != null) {
                messageView.setText(s);
            }
            lockType = extras.getInt("type", -1);
        }

        // A single-digit filter: LengthFilter(1) caps the length, then the second filter takes one
        // digit. For example "7" parses to 7 and is kept, "a" throws NumberFormatException and is
        // replaced by "", any source longer than one character is dropped, and an empty source
        // returns null so deletions go through unchanged.
        inputFilters = new InputFilter[]{new InputFilter.LengthFilter(1), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int sstart, int send, Spanned dest, int dstart, int dend) {
                if (source.length() > 1) return "";
                if (source.length() == 0) return null;
                int i;
                try {
                    i = Integer.parseInt(source.toString());
                } catch (NumberFormatException e) {
                    return "";
                }
                if (i < 0 || i > 9) return "";
                return String.valueOf(i);
            }
        }};

        forgotButton = (FancyButton) findViewById(R.id.textViewForgotPassword);
        forgotButton.setOnClickListener(this);

        voiceButton = (FancyButton) findViewById(R.id.gotoVoicePassword);
        voiceButton.setOnClickListener(this);

        inputPass = (EditText) findViewById(R.id.edtInputPass);
        pinLayout = (LinearLayout) findViewById(R.id.pinLL);

        cancelButton = (FancyButton) findViewById(R.id.btnCN);
        cancelButton.setOnClickListener(this);

        okButton = (FancyButton) findViewById(R.id.btnOK);
        okButton.setOnClickListener(this);

        // applyTheme and updateDay write to timeView, dateView and dayView, so they must run after
        // the findViewById calls above.
        applyTheme();
        updateDay();

        PinLockView mPinLockView = (PinLockView) findViewById(R.id.pin_lock_view);
        IndicatorDots mIndicatorDots = (IndicatorDots) findViewById(R.id.indicator_dots);

        mPinLockView.attachIndicatorDots(mIndicatorDots);
        mPinLockView.setPinLockListener(pinListener);
        // With length 4, onComplete in pinListener fires once four digits are entered.
        mPinLockView.setPinLength(4);
        mPinLockView.setTextColor(ContextCompat.getColor(this, R.color.white));

        mIndicatorDots.setIndicatorType(2);
    }

    /**
     * Calendar.DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7); the switch has no default, so any
     * other value leaves the weekday text unchanged.
     */
    private void updateDay() {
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
     * Also fills the prefs field. The saved "nameKey" is matched ignoring case against back1 to
     * back10, "none" gives a plain primary colour, and anything else falls back to back8,
     * including the "No name" default when nothing is saved.
     */
    private void applyTheme() {
        final LinearLayout backLayout = (LinearLayout) findViewById(R.id.main_back);
        prefs = getSharedPreferences("prefID", Context.MODE_PRIVATE);
        String name = prefs.getString("nameKey", "No name");
        if (name.equalsIgnoreCase("back1")) {
            backLayout.setBackground(getResources().getDrawable(R.drawable.back1));
        } else if (name.equalsIgnoreCase("back2")) {
            backLayout.setBackground(getResources().getDrawable(R.drawable.back2));
        } else if (name.equalsIgnoreCase("back3")) {
            backLayout.setBackground(getResources().getDrawable(R.drawable.back3));
        } else if (name.equalsIgnoreCase("back4")) {
            backLayout.setBackground(getResources().getDrawable(R.drawable.back4));
        } else if (name.equalsIgnoreCase("back5")) {
            backLayout.setBackground(getResources().getDrawable(R.drawable.back5));
        } else if (name.equalsIgnoreCase("back6")) {
            backLayout.setBackground(getResources().getDrawable(R.drawable.back6));
        } else if (name.equalsIgnoreCase("back7")) {
            backLayout.setBackground(getResources().getDrawable(R.drawable.back7));
        } else if (name.equalsIgnoreCase("back8")) {
            backLayout.setBackground(getResources().getDrawable(R.drawable.back8));
        } else if (name.equalsIgnoreCase("back9")) {
            backLayout.setBackground(getResources().getDrawable(R.drawable.back9));
        } else if (name.equalsIgnoreCase("back10")) {
            backLayout.setBackground(getResources().getDrawable(R.drawable.back10));
        } else if (name.equalsIgnoreCase("none")) {
            backLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        } else {
            backLayout.setBackground(getResources().getDrawable(R.drawable.back8));
        }

        // Both colours default to white; the weekday uses the date colour, so it always matches
        // the date line.
        int timeColor = prefs.getInt("timeColor", Color.WHITE);
        int dateColor = prefs.getInt("dateColor", Color.WHITE);
        timeView.setTextColor(timeColor);
        dateView.setTextColor(dateColor);
        dayView.setTextColor(dateColor);
    }

    private PinLockListener pinListener = new PinLockListener() {
        @Override
        public void onEmpty() {

        }

        @Override
        public void onPinChange(int intermediatePinLength, String str) {

        }

        @Override
        public void onComplete(String pin) {
            SharedPreferences sharedPreferences = getSharedPreferences("save", Context.MODE_PRIVATE);

            if (sharedPreferences.getString("enterpassword", "No").equals(pin)) {
                lockState = "no";
                Intent intent = new Intent(PinLockScreenActivity.this, ScreenOffOnService.class);
                startService(intent);
                // Set before finish() so that onPause, which runs as the activity leaves, sees the
                // unlock and does not start the bring-to-front timer.
                unlocked = true;
                // An ad needs three things together: the 1-in-3 draw equal to 2, AppConfig.showAds
                // equal to "true" in any case, and a loaded ad inside showAd.
                if (randomChoice == 2) {
                    if (AppConfig.showAds.equalsIgnoreCase("true"))
                        showAd();
                }
                finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            } else {

                // A wrong PIN keeps the screen locked; the user gets a toast and a 500 ms
                // vibration.
                Toast.makeText(PinLockScreenActivity.this, "Wrong Password", Toast.LENGTH_SHORT).show();
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(500);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back is ignored, so the lock cannot be closed with the back key.
        return;
    }

    /**
     * Runs on the Timer thread. It acts only while the system keyguard is not in restricted input
     * mode, and it sends a PendingIntent for this activity with CLEAR_TOP and SINGLE_TOP so the
     * running instance is brought back to the front.
     */
    private void bringToFront() {
        if (!((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode()) {
            Log.d("TAG", "====Bringging Application to Front====");
            Intent notificationIntent = new Intent(this, PinLockScreenActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            try {
                PendingIntent.getActivity(this, 0, notificationIntent, 0).send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        // Starts only while locked and with no timer already running. The task runs after 1 ms and
        // then every 1 ms, calling bringToFront until onResume or onDestroy cancels the timer.
        if (shouldLock && !unlocked && timer == null) {
            bringToFrontTask = new BringToFrontTask();
            timer = new Timer();
            timer.schedule(bringToFrontTask, 1, 1);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once this activity is visible again the loop has done its job, so the timer is cancelled
        // and nulled, which lets onPause schedule a new one later.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The delete key is consumed here; all other keys keep their default handling.
            case KeyEvent.KEYCODE_DEL:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (shouldLock == false) {
            shouldLock = true;
            if (!unlocked && timer == null) {
                bringToFrontTask = new BringToFrontTask();
                timer = new Timer();
                timer.schedule(bringToFrontTask, 1, 1);
            }
        }
        // Clears the shared flag after each stop, so a lock screen started later begins locked
        // even if this instance was unlocked.
        unlocked = false;
    }

    /**
     * True only when an active network exists and reports itself connected; a null NetworkInfo
     * counts as offline.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // OK in the recovery view compares the typed text with the saved "mailid". On a match
            // it shows the stored PIN in a toast and marks the voice screen's statusLabel; a
            // mismatch shows an error and keeps the recovery view open.
            case R.id.btnOK:
                String enterpassword;
                SharedPreferences sharedPreferences = getSharedPreferences("save", Context.MODE_PRIVATE);
                enterpassword = sharedPreferences.getString("enterpassword", "No");

                String mail = inputPass.getText().toString();
                if (mail.equals(sharedPreferences.getString("mailid", null))) {
                    Toast.makeText(PinLockScreenActivity.this, getResources().getString(R.string.u_r_password_is) + enterpassword, Toast.LENGTH_LONG).show();
                    VoiceLockScreenActivity.statusLabel = "Yes";
                } else {
                    Toast.makeText(PinLockScreenActivity.this, getResources().getString(R.string.Wrong_mail_enter_corect_one), Toast.LENGTH_LONG).show();
                    break;
                }
                // after a correct mail, falls through to restore the PIN view

            case R.id.btnCN:
                // Cancel, or a correct mail falling through from above, hides the recovery inputs
                // and shows the PIN pad and its buttons again.
                inputPass.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                okButton.setVisibility(View.GONE);
                pinLayout.setVisibility(View.VISIBLE);
                voiceButton.setVisibility(View.VISIBLE);
                forgotButton.setVisibility(View.VISIBLE);
                break;

            // Forgot swaps in the mail input with OK and Cancel, and hides the PIN pad and the
            // other buttons.
            case R.id.textViewForgotPassword:
                inputPass.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.VISIBLE);
                pinLayout.setVisibility(View.GONE);
                voiceButton.setVisibility(View.GONE);
                forgotButton.setVisibility(View.GONE);
                lockState = "no";
                break;

            case R.id.gotoVoicePassword:

                // The voice screen needs a connection: unlocked is set before finish() so no
                // bring-to-front loop starts while VoiceLockScreenActivity takes over.
                if (isNetworkAvailable()) {
                    lockState = "no";
                    unlocked = true;
                    Intent intent = new Intent(this, VoiceLockScreenActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                } else {

                    // Without a network a dialog explains the need for internet, and its only
                    // button just closes it so the user stays on the PIN pad. If building or
                    // showing the dialog throws, a toast with the same message is shown instead.
                    try {
                        AlertDialog.Builder alert = new AlertDialog.Builder(this);
                        alert.setTitle(getString(R.string.go_through_pin_screen));
                        alert.setMessage(getString(R.string.voice_lock_screen_works_with_only_internet));
                        alert.setPositiveButton(getString(R.string.Enter_pin), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        AlertDialog alertDialog = alert.create();
                        alertDialog.show();
                    } catch (Throwable e) {
                        Toast.makeText(PinLockScreenActivity.this, getString(R.string.voice_lock_screen_works_with_only_internet), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }

                }
                break;

        }
    }

    /**
     * Exists only to call bringToFront from the Timer scheduled in onPause or onStop; each run
     * happens on the timer's own thread.
     */
    class BringToFrontTask extends TimerTask {
        public void run() {
            bringToFront();
        }
    }
}
