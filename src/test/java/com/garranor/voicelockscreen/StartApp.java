/*
 * Starts the launcher activity through its full lifecycle under Robolectric. If that activity
 * finishes after starting another, the other is built from the same intent and made visible. The
 * main looper is then drained, and the chosen screen's class name is printed, followed by every
 * visible, non-empty text in its view tree, depth-first.
 */
package com.garranor.voicelockscreen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garranor.voicelockscreen.AppLockActivities.AppVoiceLockActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: opens the launcher as the launcher does, follows the screen it hands
 * on to, and prints what that first screen shows.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        Activity screen = Robolectric.buildActivity(AppVoiceLockActivity.class).setup().get();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Only one hand-off is followed; a launcher that stays open or starts nothing is printed
        // itself.
        if (screen.isFinishing() && next != null) {
            screen = Robolectric.buildActivity(shadowOf(next).getIntentClass().asSubclass(Activity.class), next)
                    .setup().visible().get();
        }
        ShadowLooper.idleMainLooper();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden or gone view also hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": "
                    + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
