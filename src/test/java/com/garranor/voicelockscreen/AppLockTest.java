package com.garranor.voicelockscreen;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garranor.voicelockscreen.Activity.MainActivity;
import com.garranor.voicelockscreen.AppLockActivities.AppPinLockActivity;
import com.garranor.voicelockscreen.AppLockActivities.AppVoiceLockActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 1 to 3: the launcher, the app's voice lock and its PIN lock. */
public class AppLockTest extends AppTestBase {

    @Test
    public void launcherOpensHomeWithoutVoicePassword() {
        AppVoiceLockActivity launcher = Robolectric.setupActivity(AppVoiceLockActivity.class);
        assertTrue(launcher.isFinishing());
        assertEquals(MainActivity.class, nextStarted(launcher));
    }

    @Test
    public void launcherWithVoicePasswordAsksForPinOfflineAndStaysOnline() {
        save("voicepassword", "open sesame");
        setOnline(false);
        AppVoiceLockActivity offline = Robolectric.setupActivity(AppVoiceLockActivity.class);
        assertEquals(AppPinLockActivity.class, nextStarted(offline));

        setOnline(true);
        AppVoiceLockActivity online = Robolectric.setupActivity(AppVoiceLockActivity.class);
        assertFalse(online.isFinishing());
        assertNull(nextStarted(online));
    }

    @Test
    public void voiceOpensHomeOnTheSavedPhraseOnly() {
        save("voicepassword", "Open Sesame");
        AppVoiceLockActivity screen = Robolectric.setupActivity(AppVoiceLockActivity.class);
        tapMic(screen, R.id.buttonBroadCastIntentButton);

        hear(screen, "close sesame");
        TextView heard = screen.findViewById(R.id.editTextVoice);
        assertEquals("close sesame", heard.getText().toString());
        assertEquals(Color.RED, heard.getCurrentTextColor());
        assertEquals(800, lastVibrationMillis());
        assertFalse(screen.isFinishing());

        hear(screen, "open sesame");
        assertEquals(MainActivity.class, nextStarted(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void enterPinOpensTheAppPinScreen() {
        save("voicepassword", "open sesame");
        AppVoiceLockActivity screen = Robolectric.setupActivity(AppVoiceLockActivity.class);
        screen.findViewById(R.id.textViewEnterpin).performClick();
        assertEquals(AppPinLockActivity.class, nextStarted(screen));
    }

    @Test
    public void pinPadOpensHomeOnTheSavedPinOnly() {
        save("enterpassword", "1234");
        AppPinLockActivity screen = Robolectric.setupActivity(AppPinLockActivity.class);
        tapKeys(screen, "1235");
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(screen));

        tapKeys(screen, "1234");
        assertEquals(MainActivity.class, nextStarted(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void forgotPasswordShowsThePinForTheSavedMailOnly() {
        save("enterpassword", "1234", "mailid", "me@example.com");
        AppPinLockActivity screen = Robolectric.setupActivity(AppPinLockActivity.class);
        View pad = screen.findViewById(R.id.pinLL);
        EditText mail = screen.findViewById(R.id.edtInputPass);

        screen.findViewById(R.id.textViewForgotPassword).performClick();
        assertEquals(View.GONE, pad.getVisibility());
        mail.setText("you@example.com");
        screen.findViewById(R.id.btnOK).performClick();
        assertEquals(screen.getString(R.string.Wrong_mail_enter_corect_one),
                ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, pad.getVisibility());

        mail.setText("me@example.com");
        screen.findViewById(R.id.btnOK).performClick();
        assertEquals(screen.getString(R.string.u_r_password_is) + "1234",
                ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, pad.getVisibility());

        screen.findViewById(R.id.textViewForgotPassword).performClick();
        screen.findViewById(R.id.btnCN).performClick();
        assertEquals(View.VISIBLE, pad.getVisibility());
        assertEquals(View.GONE, mail.getVisibility());
    }

    @Test
    public void voicePasswordButtonNeedsTheNetwork() {
        AppPinLockActivity screen = Robolectric.setupActivity(AppPinLockActivity.class);
        setOnline(false);
        screen.findViewById(R.id.gotoVoicePassword).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertNull(nextStarted(screen));

        setOnline(true);
        screen.findViewById(R.id.gotoVoicePassword).performClick();
        assertEquals(AppVoiceLockActivity.class, nextStarted(screen));
        assertTrue(screen.isFinishing());
    }
}
