/*
 * Static helpers that the screens call directly. One is a connectivity check that treats the lack
 * of an active network as offline. The other two start or finish a screen and then set the
 * matching slide animation.
 */
package com.garranor.voicelockscreen.Model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garranor.voicelockscreen.R;

/**
 * Settings and helpers shared by the screens: the network check, the ads flag, and opening or
 * closing a screen with the slide animations.
 */
public class AppConfig {
    /** Compared as text, ignoring case, by every screen that shows ads. */
    public static String showAds = "true";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Both conditions are needed: getActiveNetworkInfo returns null when there is no active
        // network, and an active network may still be connecting.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void openActivity(Activity activity, Class<?> target) {
        activity.startActivity(new Intent(activity, target));
        // overridePendingTransition applies to the transition just requested, so it must come
        // after startActivity here and after finish below; opening slides in from the right, and
        // closing reverses it.
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    public static void closeActivity(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
}
