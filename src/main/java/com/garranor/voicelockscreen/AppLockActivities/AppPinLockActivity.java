/*
 * Gates access to MainActivity behind a four-digit PIN stored under "enterpassword" in the "save"
 * preferences file. The screen has two states, toggled by button visibility. One is the keypad
 * with the voice and forgot buttons; the other is a text field with OK and cancel, used for
 * recovery by the saved mail ID. A correct keypad entry opens MainActivity and finishes this
 * screen, and the voice button hands off to AppVoiceLockActivity when a network is available.
 */
package com.garranor.voicelockscreen.AppLockActivities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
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
import com.garranor.voicelockscreen.Activity.MainActivity;
import com.garranor.voicelockscreen.LockScreenActivities.VoiceLockScreenActivity;
import com.garranor.voicelockscreen.Model.AppConfig;
import com.garranor.voicelockscreen.R;

import mehdi.sakout.fancybuttons.FancyButton;

public class AppPinLockActivity extends AppCompatActivity implements
        View.OnClickListener {


    private FancyButton okButton;
    private EditText pinEditText;
    private FancyButton cancelButton;
    private LinearLayout pinLayout;
    private FancyButton forgotPasswordButton, voicePasswordButton;
    protected TextView messageView = null;

    private int messageType = -1;

    String forgotPasswordMode = "yes";

    protected InputFilter[] inputFilters = null;

    /**
     * All four buttons share this handler, dispatched on view ID.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnOK:

                SharedPreferences prefs = getSharedPreferences(
                        "save", Context.MODE_PRIVATE);
                // The stored PIN falls back to "No" and the mail ID to null. With no saved mail
                // ID, equals always fails, so every entry takes the wrong-mail branch.
                String strpass = prefs.getString("enterpassword", "No");
                String strmail = prefs.getString("mailid", null);

                // A matching mail ID shows the stored PIN in a long toast and sets
                // VoiceLockScreenActivity.statusLabel to "Yes". On a mismatch, the break keeps the
                // recovery view on screen.
                if (pinEditText.getText().toString().equals(strmail)) {

                    Toast t = Toast.makeText(
                            AppPinLockActivity.this,
                            getResources().getString(
                                    R.string.u_r_password_is) + strpass,
                            Toast.LENGTH_LONG);
                    t.show();


                    VoiceLockScreenActivity.statusLabel = "Yes";

                } else {
                    Toast t = Toast
                            .makeText(
                                    this,
                                    getResources()
                                            .getString(
                                                    R.string.Wrong_mail_enter_corect_one),
                                    Toast.LENGTH_LONG);
                    t.show();
                    break;
                }

                // After the password is shown, fall through to return to the PIN view
            case R.id.btnCN:
                // Reached both by cancel and by the fall-through after a successful mail match. It
                // hides the recovery field and buttons and restores the keypad view.
                pinEditText.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                okButton.setVisibility(View.GONE);

                pinLayout.setVisibility(View.VISIBLE);
                voicePasswordButton.setVisibility(View.VISIBLE);
                forgotPasswordButton.setVisibility(View.VISIBLE);

                break;
            // Switches to the recovery view, the mirror image of the cancel case, and sets
            // forgotPasswordMode to "no".
            case R.id.textViewForgotPassword:
                pinEditText.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.VISIBLE);

                pinLayout.setVisibility(View.GONE);
                voicePasswordButton.setVisibility(View.GONE);
                forgotPasswordButton.setVisibility(View.GONE);

                forgotPasswordMode = "no";
                break;

            case R.id.gotoVoicePassword:
                // Voice unlock is offered only while a network is available. Otherwise an alert
                // explains this, and its OK button only closes it.
                if (AppConfig.isNetworkAvailable(AppPinLockActivity.this)) {
                    forgotPasswordMode = "no";
                    Intent intent = new Intent(AppPinLockActivity.this, AppVoiceLockActivity.class);
                    startActivity(intent);
                    // Finishing here keeps this screen off the back stack, so backing out of the
                    // voice screen does not return to it.
                    finish();
                } else {
                    try {
                        AlertDialog.Builder alert = new AlertDialog.Builder(AppPinLockActivity.this);
                        alert.setTitle(getResources().getString(R.string.alert));
                        alert.setMessage(getString(R.string.internet_is_not_available_pleaseconnect_to_internet));
                        alert.setPositiveButton(getResources().getString(R.string.Ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                });
                        alert.create().show();
                    } catch (Exception e) {

                    }
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The layout's time and date views are hidden so this screen shows only the lock controls.
        // The action bar is hidden too.
        setContentView(R.layout.page_passcode);

        TextView tv = (TextView) findViewById(R.id.timetodisplay);
        TextView tvdate = (TextView) findViewById(R.id.datetodisplay);
        messageView = (TextView) findViewById(R.id.message);

        tvdate.setVisibility(View.GONE);
        tv.setVisibility(View.GONE);

        ActionBar ab = getSupportActionBar();
        ab.hide();


        // Both extras are optional. "message" replaces the message text when present, and "type"
        // is read into messageType, with -1 when absent.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            String message = bundle.getString("message");
            if (message != null) {
                messageView.setText(message);
            }
            messageType = bundle.getInt("type", -1);
        }

        // The filters admit a single digit from 0 to 9 per edit. Multi-character input and
        // non-numbers are replaced with an empty string, and an empty source, as in a deletion,
        // passes through unchanged. For example, "7" is kept, while "a" and "12" are dropped.
        inputFilters = new InputFilter[2];
        inputFilters[0] = new InputFilter.LengthFilter(1);
        inputFilters[1] = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                       int dend) {
                if (source.length() > 1)
                    return "";
                if (source.length() == 0)
                    return null;
                try {
                    int number = Integer.parseInt(source.toString());
                    if (number >= 0 && number <= 9) {
                        return String.valueOf(number);
                    } else {
                        return "";
                    }
                } catch (NumberFormatException e) {
                    return "";
                }

            }
        };
        forgotPasswordButton = (FancyButton) findViewById(R.id.textViewForgotPassword);
        forgotPasswordButton
                .setOnClickListener(AppPinLockActivity.this);

        voicePasswordButton = (FancyButton) findViewById(R.id.gotoVoicePassword);
        voicePasswordButton
                .setOnClickListener(AppPinLockActivity.this);

        pinEditText = (EditText) findViewById(R.id.edtInputPass);

        pinLayout = (LinearLayout) findViewById(R.id.pinLL);
        cancelButton = (FancyButton) findViewById(R.id.btnCN);
        cancelButton.setOnClickListener(AppPinLockActivity.this);

        okButton = (FancyButton) findViewById(R.id.btnOK);
        okButton.setOnClickListener(AppPinLockActivity.this);

        PinLockView pinLockView = (PinLockView) findViewById(R.id.pin_lock_view);
        pinLockView.attachIndicatorDots((IndicatorDots) findViewById(R.id.indicator_dots));
        pinLockView.setPinLockListener(pinListener);
        // Sets the keypad to a four-digit PIN, which is the entry onComplete below compares
        // against the stored value.
        pinLockView.setPinLength(4);

    }



    /**
     * Only onComplete acts; empty and partial-entry events are ignored. The entry is compared
     * exactly with the stored PIN. The fallback "No" cannot equal a four-character entry, so with
     * no saved PIN nothing unlocks.
     */
    private PinLockListener pinListener = new PinLockListener() {
        @Override
        public void onEmpty() {
        }

        @Override
        public void onPinChange(int intermediatePinLength, String str) {
        }

        @Override
        public void onComplete(String pin) {
            SharedPreferences prefs = getSharedPreferences("save", Context.MODE_PRIVATE);
            if (prefs.getString("enterpassword", "No").equals(pin)) {
                startActivity(new Intent(AppPinLockActivity.this, MainActivity.class));
                finish();
            } else {
                Toast.makeText(AppPinLockActivity.this, "Wrong Password", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * The delete key is swallowed here and never reaches the default handling. All other keys pass
     * to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DEL:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
