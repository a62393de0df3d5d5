/*
 * Shared Robolectric plumbing for the tests. It fakes connectivity through the ConnectivityManager
 * shadow and reads and writes the "save" and "prefID" preference files that the screens use. It
 * also wraps the shadow calls that read started activities, feed a speech-recognition result,
 * press PIN-pad keys, and read vibration or background resources. assertPhraseRefused and
 * assertForgotPassword hold checks shared by more than one test class, and after each test the
 * Picasso singleton is reset by reflection so the next test starts without one.
 */
package com.garranor.voicelockscreen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the network switch, the "save" file, and a fresh Picasso per test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager)
                context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi NetworkInfo makes AppConfig.isNetworkAvailable return true; passing
        // null as the active network makes it false through its null check.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    /** Saves key, value pairs in the "save" preferences. */
    protected static void save(String... keyValues) {
        SharedPreferences.Editor editor =
                context().getSharedPreferences("save", Context.MODE_PRIVATE).edit();
        // Arguments are read in pairs, key then value; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            editor.putString(keyValues[i], keyValues[i + 1]);
        }
        // commit writes synchronously, so a screen built right after this reads the values.
        editor.commit();
    }

    protected static String saved(String key) {
        // Null means the key was never saved, which tests use to prove that nothing was stored.
        return context().getSharedPreferences("save", Context.MODE_PRIVATE).getString(key, null);
    }

    protected static SharedPreferences themePrefs() {
        return context().getSharedPreferences("prefID", Context.MODE_PRIVATE);
    }

    /** The screen that the activity started last, or null. */
    protected static Class<?> nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls walk through
        // the starts in order and then return null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : shadowOf(intent).getIntentClass();
    }

    /** Taps the mic and checks that the speech recognizer is asked with request 100. */
    protected static void tapMic(Activity activity, int micId) {
        activity.findViewById(micId).performClick();
        // The mic must use startActivityForResult; a plain startActivity would leave asked null
        // and fail on the next line.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        assertEquals(100, asked.requestCode);
    }

    /** The recognizer answers request 100 with these phrases. */
    protected static void hear(Activity activity, String... phrases) {
        // Uses the same request code, 100, that tapMic checks; the phrases go in as the
        // recognizer's results list, in the order given.
        shadowOf(activity).callOnActivityResult(100, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                        new ArrayList<>(Arrays.asList(phrases))));
    }

    /** Taps these digits on the screen's PIN pad. */
    protected static void tapKeys(Activity activity, String digits) {
        for (char digit : digits.toCharArray()) {
            ArrayList<View> keys = new ArrayList<>();
            // Each key is found by its visible digit text inside pin_lock_view, and the first
            // match is clicked; a digit with no key makes get(0) throw.
            activity.findViewById(R.id.pin_lock_view).findViewsWithText(keys,
                    String.valueOf(digit), View.FIND_VIEWS_WITH_TEXT);
            keys.get(0).performClick();
        }
    }

    /** A wrong phrase is shown in red, the phone vibrates, and the screen stays. */
    protected static void assertPhraseRefused(Activity screen, String phrase) {
        hear(screen, phrase);
        TextView heard = screen.findViewById(R.id.editTextVoice);
        assertEquals(phrase, heard.getText().toString());
        assertEquals(Color.RED, heard.getCurrentTextColor());
        // A refused phrase is expected to vibrate for 800 ms, while the PIN lock test expects 500
        // ms for a wrong PIN.
        assertEquals(800, lastVibrationMillis());
        assertFalse(screen.isFinishing());
    }

    /**
     * On page_passcode, with PIN 1234 and me@example.com saved: a wrong e-mail is refused, the
     * saved one shows the PIN and returns to the pad, and Cancel returns to the pad.
     */
    protected static void assertForgotPassword(Activity screen) {
        View pad = screen.findViewById(R.id.pinLL);
        EditText mail = screen.findViewById(R.id.edtInputPass);
        screen.findViewById(R.id.textViewForgotPassword).performClick();
        // Opening "forgot password" hides the PIN pad while the mail is asked for.
        assertEquals(View.GONE, pad.getVisibility());
        mail.setText("you@example.com");
        screen.findViewById(R.id.btnOK).performClick();
        assertEquals(screen.getString(R.string.Wrong_mail_enter_corect_one),
                ShadowToast.getTextOfLatestToast());
        // A wrong mail keeps the pad hidden, so another try is possible.
        assertEquals(View.GONE, pad.getVisibility());

        mail.setText("me@example.com");
        screen.findViewById(R.id.btnOK).performClick();
        // The toast is the prefix string followed directly by the saved PIN, with no separator.
        assertEquals(screen.getString(R.string.u_r_password_is) + "1234",
                ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, pad.getVisibility());

        screen.findViewById(R.id.textViewForgotPassword).performClick();
        // Cancel must bring the pad back and hide the mail field even when no mail was typed.
        screen.findViewById(R.id.btnCN).performClick();
        assertEquals(View.VISIBLE, pad.getVisibility());
        assertEquals(View.GONE, mail.getVisibility());
    }

    protected static long lastVibrationMillis() {
        return shadowOf((Vibrator) context().getSystemService(Context.VIBRATOR_SERVICE))
                .getMilliseconds();
    }

    protected static int backgroundResId(Activity activity, int viewId) {
        // getCreatedFromResId reports which drawable resource the background was created from, so
        // tests compare resource ids rather than images.
        return shadowOf(activity.findViewById(viewId).getBackground()).getCreatedFromResId();
    }

    /** FireApp sets Picasso's singleton once per application, and each test has a new one. */
    @After
    public void clearPicasso() throws Exception {
        // setAccessible lets reflection write the field whatever its access modifier; set takes
        // null as the receiver because the field is static.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }
}
