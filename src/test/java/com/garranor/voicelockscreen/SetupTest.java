/*
 * Tests for the PIN setup form and the voice pass-phrase screen. The PIN form is filled through
 * its three text fields and submitted, and the tests check the toast, what lands in the "save"
 * preferences and where the screen goes. The voice screen is driven by the shared recognizer
 * helpers and by its lock switch, which starts or stops ScreenOffOnService.
 */
package com.garranor.voicelockscreen;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.garranor.voicelockscreen.PinOrPasswordActivities.PinActivity;
import com.garranor.voicelockscreen.PinOrPasswordActivities.VoiceLockPasswordActivity;
import com.garranor.voicelockscreen.servicess.ScreenOffOnService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 and 6: the PIN and e-mail, the voice pass-phrase and the lock switch. */
public class SetupTest extends AppTestBase {

    private static void fill(PinActivity screen, String pin, String confirm, String mail) {
        ((EditText) screen.findViewById(R.id.editTextEnterPassword)).setText(pin);
        ((EditText) screen.findViewById(R.id.editTextReEnterPassword)).setText(confirm);
        ((EditText) screen.findViewById(R.id.editTextEnterEmail)).setText(mail);
    }

    private static String pinField(PinActivity screen) {
        return ((EditText) screen.findViewById(R.id.editTextEnterPassword)).getText().toString();
    }

    @Test
    public void pinChecksRunInOrderAndSaveNothing() {
        PinActivity screen = Robolectric.setupActivity(PinActivity.class);
        // Each row breaks one rule in the order the checks run: an empty form, a three-digit PIN,
        // a missing confirmation, a mismatch, a missing mail and a malformed mail.
        String[][] cases = {
                {"", "", ""}, {"123", "123", "me@example.com"}, {"1234", "", "me@example.com"},
                {"1234", "1243", "me@example.com"}, {"1234", "1234", ""},
                {"1234", "1234", "example.com"}};
        // toasts[i] is the message expected for cases[i]; the empty form breaks every rule yet
        // gets the PIN-length toast, which shows that the first check wins.
        int[] toasts = {R.string.Please_enter_four_digits_pin, R.string.Please_enter_four_digits_pin,
                R.string.Please_reenter_pin, R.string.please_enter_corect_password,
                R.string.Please_enter_mail_id, R.string.Please_enter_correct_mailid};
        for (int i = 0; i < cases.length; i++) {
            fill(screen, cases[i][0], cases[i][1], cases[i][2]);
            screen.findViewById(R.id.btnNext).performClick();
            assertEquals(screen.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
        }
        // No failing case may save a PIN or navigate.
        assertNull(saved("enterpassword"));
        assertNull(nextStarted(screen));
    }

    @Test
    public void goodPinIsSavedAndOpensVoiceSetupOnline() {
        PinActivity screen = Robolectric.setupActivity(PinActivity.class);
        fill(screen, "1234", "1234", "me@example.com");
        screen.findViewById(R.id.btnNext).performClick();
        // Online, both the PIN and the mail are saved, and the screen moves on to voice setup.
        assertEquals("1234", saved("enterpassword"));
        assertEquals("me@example.com", saved("mailid"));
        assertEquals(VoiceLockPasswordActivity.class, nextStarted(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void goodPinOfflineClearsTheFormAndClosesAfterThreeSeconds() {
        setOnline(false);
        PinActivity screen = Robolectric.setupActivity(PinActivity.class);
        fill(screen, "1234", "1234", "me@example.com");
        screen.findViewById(R.id.btnNext).performClick();
        // Offline, the PIN is still saved, but the form is cleared and voice setup is skipped.
        assertEquals("1234", saved("enterpassword"));
        assertEquals(screen.getString(
                R.string.Network_is_not_available_you_cant_configure__Voice_Password),
                ShadowToast.getTextOfLatestToast());
        assertEquals("", pinField(screen));
        assertNull(nextStarted(screen));
        // The close is delayed by three seconds: at 2.9 s the screen is still open, and 100 ms
        // later it finishes.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertFalse(screen.isFinishing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancelClearsAndBackOrHomeReturnResultOne() {
        PinActivity screen = Robolectric.setupActivity(PinActivity.class);
        fill(screen, "1234", "1234", "me@example.com");
        // Cancel only clears the fields; it does not close the screen.
        screen.findViewById(R.id.btnCancel).performClick();
        assertEquals("", pinField(screen));
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        // Back finishes with result code 1, and the toolbar home item below must give the same
        // result.
        assertEquals(1, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        PinActivity other = Robolectric.setupActivity(PinActivity.class);
        shadowOf(other).clickMenuItem(android.R.id.home);
        assertEquals(1, shadowOf(other).getResultCode());
        assertTrue(other.isFinishing());
    }

    @Test
    public void voiceSetupSavesTheSpokenPhraseAndRefusesAnEmptyOne() {
        VoiceLockPasswordActivity screen = Robolectric.setupActivity(VoiceLockPasswordActivity.class);
        EditText phrase = screen.findViewById(R.id.editTextVoiceText);
        // With the phrase field empty, OK must show a snackbar prompting the user to use the mic,
        // save nothing and stay open.
        screen.findViewById(R.id.buttonOk).performClick();
        // Idling the main looper lets the snackbar reach the window before its text is searched
        // for.
        ShadowLooper.idleMainLooper();
        ArrayList<View> snackbar = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(snackbar,
                screen.getString(R.string.Click_on_Mic_to_Speak), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, snackbar.size());
        assertNull(saved("voicepassword"));
        assertFalse(screen.isFinishing());

        tapMic(screen, R.id.buttonVoiceListener);
        // Two results are returned, and only the first must fill the field.
        hear(screen, "open sesame", "open says me");
        assertEquals("open sesame", phrase.getText().toString());
        screen.findViewById(R.id.buttonOk).performClick();
        assertEquals("open sesame", saved("voicepassword"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void lockSwitchStartsAndStopsTheService() {
        VoiceLockPasswordActivity screen = Robolectric.setupActivity(VoiceLockPasswordActivity.class);
        Switch lock = screen.findViewById(R.id.switchEnableLock);
        // Checking the switch saves "enable" and starts the service; unchecking saves "disable"
        // and stops it, as read from the shadow's started and stopped service queues.
        lock.setChecked(true);
        assertEquals("enable", saved("enableordisable"));
        Intent started = shadowOf(screen).getNextStartedService();
        assertEquals(ScreenOffOnService.class.getName(), started.getComponent().getClassName());

        lock.setChecked(false);
        assertEquals("disable", saved("enableordisable"));
        Intent stopped = shadowOf(screen).getNextStoppedService();
        assertEquals(ScreenOffOnService.class.getName(), stopped.getComponent().getClassName());
    }
}
