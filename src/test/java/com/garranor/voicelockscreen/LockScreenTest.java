/*
 * Tests for the screen-off service and the two lock screens. A screen-off broadcast is sent
 * through the application, and the activity the service starts is read from the application
 * shadow. The lock screens are seeded with theme values in "prefID" and secrets in "save", then
 * unlocked with a PIN or a recognizer answer. A successful unlock is recognised by the screen
 * starting ScreenOffOnService again and finishing.
 */
package com.garranor.voicelockscreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.PowerManager;
import android.widget.TextView;

import com.garranor.voicelockscreen.LockScreenActivities.PinLockScreenActivity;
import com.garranor.voicelockscreen.LockScreenActivities.VoiceLockScreenActivity;
import com.garranor.voicelockscreen.servicess.ScreenOffOnService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7 to 9: the service locks the screen; the PIN and voice lock screens unlock it. */
public class LockScreenTest extends AppTestBase {

    private static Class<?> lockScreenOnScreenOff() {
        context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Broadcasts are delivered on the main looper, so it is idled before the started activity
        // is read.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(context()).getNextStartedActivity();
        // Null means no receiver started anything, as after the service has been destroyed.
        if (intent == null) {
            return null;
        }
        // A start from a service context requires FLAG_ACTIVITY_NEW_TASK, so its presence is
        // checked on every lock start.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return shadowOf(intent).getIntentClass();
    }

    /** The clock, date and weekday in the saved colours. */
    private static void assertClock(Activity screen, int timeColor, int dateColor) {
        TextView time = screen.findViewById(R.id.timetodisplay);
        TextView day = screen.findViewById(R.id.dayToday);
        // The time must be on a twelve-hour clock with a lower-case am or pm; for example "09:05
        // pm" passes and "21:05" does not.
        assertTrue(time.getText().toString().matches("(0\\d|1[0-2]):[0-5]\\d [ap]m"));
        assertEquals(timeColor, time.getCurrentTextColor());
        assertEquals(dateColor, ((TextView) screen.findViewById(R.id.datetodisplay))
                .getCurrentTextColor());
        // The weekday is compared with today's English name, so the check assumes English
        // formatting and a date that does not change during the test.
        assertEquals(new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date()),
                day.getText().toString());
        assertEquals(dateColor, day.getCurrentTextColor());
    }

    /** Unlocking starts the lock service again and closes the lock screen. */
    private static void assertUnlocked(Activity screen) {
        assertEquals(ScreenOffOnService.class.getName(),
                shadowOf(screen).getNextStartedService().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    private static void saveTheme(String background, int timeColor, int dateColor) {
        themePrefs().edit().putString("nameKey", background).putInt("timeColor", timeColor)
                .putInt("dateColor", dateColor).commit();
    }

    @Test
    public void screenOffOpensTheLockScreenWhileTheServiceRuns() {
        ServiceController<ScreenOffOnService> service =
                Robolectric.buildService(ScreenOffOnService.class).create().startCommand(0, 1);
        // No setOnline call comes first, so the default Robolectric network must count as online
        // for the voice lock to open.
        assertEquals(VoiceLockScreenActivity.class, lockScreenOnScreenOff());
        setOnline(false);
        assertEquals(PinLockScreenActivity.class, lockScreenOnScreenOff());

        service.destroy();
        // After destroy the receiver is unregistered, so a screen-off starts nothing.
        assertNull(lockScreenOnScreenOff());
    }

    @Test
    public void pinLockShowsTheThemeAndUnlocksWithTheSavedPinOnly() {
        // A distinct time colour and date colour let each view be checked separately.
        saveTheme("back5", Color.RED, Color.BLUE);
        save("enterpassword", "1234");
        PinLockScreenActivity screen = Robolectric.buildActivity(PinLockScreenActivity.class,
                new Intent().putExtra("message", "Locked")).setup().get();
        assertClock(screen, Color.RED, Color.BLUE);
        assertEquals("Locked", ((TextView) screen.findViewById(R.id.message)).getText().toString());
        assertEquals(R.drawable.back5, backgroundResId(screen, R.id.main_back));

        tapKeys(screen, "9999");
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
        // A wrong PIN vibrates for 500 ms and keeps the screen open.
        assertEquals(500, lastVibrationMillis());
        assertFalse(screen.isFinishing());

        tapKeys(screen, "1234");
        assertUnlocked(screen);
    }

    @Test
    public void pinLockForgotPasswordVoiceSwitchAndBack() {
        save("enterpassword", "1234", "mailid", "me@example.com");
        PinLockScreenActivity screen = Robolectric.setupActivity(PinLockScreenActivity.class);
        assertForgotPassword(screen);

        // Back is expected to be ignored, so the lock screen cannot be dismissed without
        // unlocking.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        setOnline(false);
        screen.findViewById(R.id.gotoVoicePassword).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStarted(screen));
        setOnline(true);
        screen.findViewById(R.id.gotoVoicePassword).performClick();
        assertEquals(VoiceLockScreenActivity.class, nextStarted(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void voiceLockShowsTheThemeAndUnlocksWithTheSavedPhraseOnly() {
        // "none" matches no drawable, so the voice screen must keep its colorPrimary background.
        saveTheme("none", Color.GREEN, Color.YELLOW);
        save("voicepassword", "Open Sesame");
        VoiceLockScreenActivity screen = Robolectric.setupActivity(VoiceLockScreenActivity.class);
        assertClock(screen, Color.GREEN, Color.YELLOW);
        assertEquals(screen.getColor(R.color.colorPrimary),
                ((ColorDrawable) screen.findViewById(R.id.ll_back).getBackground()).getColor());

        tapMic(screen, R.id.buttonBroadCastIntentButton);
        assertPhraseRefused(screen, "close sesame");

        // The saved phrase has mixed case and the heard one is all capitals, so the match must
        // ignore case in both directions.
        hear(screen, "OPEN SESAME");
        assertUnlocked(screen);
    }

    @Test
    public void voiceLockEnterPinOpensThePinLockScreenAndReleasesTheWakeLock() {
        ActivityController<VoiceLockScreenActivity> controller =
                Robolectric.buildActivity(VoiceLockScreenActivity.class).setup();
        VoiceLockScreenActivity screen = controller.get();
        // Setup is expected to acquire a wake lock, and the latest one created is the one checked.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        screen.findViewById(R.id.textViewEnterpin).performClick();
        assertEquals(PinLockScreenActivity.class, nextStarted(screen));
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        // The wake lock must be released by the time the screen has been destroyed.
        assertFalse(wakeLock.isHeld());
    }
}
