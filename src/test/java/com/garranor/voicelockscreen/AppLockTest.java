/*
 * Robolectric tests for the app launcher screen, its voice lock and its PIN pad. Each test seeds
 * the "save" preferences with a PIN, phrase or mail through the base helpers, builds the screen,
 * and drives it with clicks or a faked recognizer result. It then checks which activity was
 * started and whether the screen is finishing. The network shadow is switched within tests to
 * reach both the online and the offline branches.
 */
package com.garranor.voicelockscreen;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garranor.voicelockscreen.Activity.MainActivity;
import com.garranor.voicelockscreen.AppLockActivities.AppPinLockActivity;
import com.garranor.voicelockscreen.AppLockActivities.AppVoiceLockActivity;

import com.squareup.picasso.Picasso;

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
        // With nothing saved, the launcher goes straight to home and closes itself.
        AppVoiceLockActivity launcher = Robolectric.setupActivity(AppVoiceLockActivity.class);
        // Setting up the launcher is expected to leave a Picasso singleton with logging enabled;
        // the base class clears it after each test.
        assertTrue("FireApp's Picasso is the singleton", Picasso.get().isLoggingEnabled());
        assertTrue(launcher.isFinishing());
        assertEquals(MainActivity.class, nextStarted(launcher));
    }

    @Test
    public void launcherWithVoicePasswordAsksForPinOfflineAndStaysOnline() {
        save("voicepassword", "open sesame");
        // Offline, a saved phrase cannot be checked by speech, so the launcher is expected to hand
        // off to the PIN lock.
        setOnline(false);
        AppVoiceLockActivity offline = Robolectric.setupActivity(AppVoiceLockActivity.class);
        assertEquals(AppPinLockActivity.class, nextStarted(offline));

        setOnline(true);
        AppVoiceLockActivity online = Robolectric.setupActivity(AppVoiceLockActivity.class);
        // Online, it stays open and starts nothing while it waits for the mic.
        assertFalse(online.isFinishing());
        assertNull(nextStarted(online));
    }

    @Test
    public void voiceOpensHomeOnTheSavedPhraseOnly() {
        // The phrase is saved with capitals but heard in lower case, so the match must ignore
        // case.
        save("voicepassword", "Open Sesame");
        AppVoiceLockActivity screen = Robolectric.setupActivity(AppVoiceLockActivity.class);
        tapMic(screen, R.id.buttonBroadCastIntentButton);

        assertPhraseRefused(screen, "close sesame");

        // The refusal above must leave the screen usable for another try.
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
        AppPinLockActivity screen = Robolectric.buildActivity(AppPinLockActivity.class,
                new Intent().putExtra("message", "Locked")).setup().get();
        assertEquals("Locked", ((TextView) screen.findViewById(R.id.message)).getText().toString());
        tapKeys(screen, "1235");
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
        // A wrong PIN must start nothing.
        assertNull(nextStarted(screen));

        tapKeys(screen, "1234");
        assertEquals(MainActivity.class, nextStarted(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void forgotPasswordShowsThePinForTheSavedMailOnly() {
        save("enterpassword", "1234", "mailid", "me@example.com");
        assertForgotPassword(Robolectric.setupActivity(AppPinLockActivity.class));
    }

    @Test
    public void forgotPasswordRefusesTheFallbackWhenNoMailIsSaved() {
        save("enterpassword", "1234");
        AppPinLockActivity screen = Robolectric.setupActivity(AppPinLockActivity.class);
        screen.findViewById(R.id.textViewForgotPassword).performClick();
        ((EditText) screen.findViewById(R.id.edtInputPass)).setText("No");
        screen.findViewById(R.id.btnOK).performClick();
        assertEquals(screen.getString(R.string.Wrong_mail_enter_corect_one),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voicePasswordButtonNeedsTheNetwork() {
        AppPinLockActivity screen = Robolectric.setupActivity(AppPinLockActivity.class);
        // The network is switched off after setup, so the check happens at click time, not when
        // the screen opens.
        setOnline(false);
        screen.findViewById(R.id.gotoVoicePassword).performClick();
        // Offline, the click shows a dialog instead of navigating.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertNull(nextStarted(screen));

        setOnline(true);
        screen.findViewById(R.id.gotoVoicePassword).performClick();
        // Online, the click swaps to the voice lock and closes the PIN screen.
        assertEquals(AppVoiceLockActivity.class, nextStarted(screen));
        assertTrue(screen.isFinishing());
    }
}
