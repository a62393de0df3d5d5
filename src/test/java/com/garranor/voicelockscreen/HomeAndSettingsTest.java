/*
 * Tests for the home screen and the settings screen. The home test serves a real image from a
 * local JDK HttpServer so that each listed app's logo is fetched over the network, writes entries
 * into the "apps" database node, and checks that the list follows them. The settings test picks
 * colours and a background through the preference dialogs. It then checks that home and a new PIN
 * lock screen show the same choices, which holds because they all use the "prefID" preferences.
 */
package com.garranor.voicelockscreen;

import android.app.AlertDialog;
import android.graphics.Color;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garranor.voicelockscreen.Activity.MainActivity;
import com.garranor.voicelockscreen.Activity.SettingsPrefActivity;
import com.garranor.voicelockscreen.LockScreenActivities.PinLockScreenActivity;
import com.garranor.voicelockscreen.Model.AppInfo;
import com.garranor.voicelockscreen.PinOrPasswordActivities.PinActivity;
import com.google.firebase.database.FirebaseDatabase;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4 and 10: home with its apps list, and the settings that theme the lock screens. */
public class HomeAndSettingsTest extends AppTestBase {

    private static AppInfo app(String name, String imageUrl) {
        AppInfo app = new AppInfo();
        app.setAppName(name);
        app.setImageUrl(imageUrl);
        return app;
    }

    @Test
    public void homeShowsTheBackgroundOpensSetupAndListsTheDatabaseApps() throws Exception {
        // Any valid image works; the path is relative to the directory the tests run from.
        byte[] logo = Files.readAllBytes(Paths.get("src/main/res/drawable/back1.png"));
        AtomicInteger fetched = new AtomicInteger();
        // Port 0 lets the system choose a free port, which is read back below to build the URL;
        // the loopback address keeps the server local.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/logo.png", exchange -> {
            // Counting requests lets the test prove that the logo was fetched exactly once.
            fetched.incrementAndGet();
            exchange.sendResponseHeaders(200, logo.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(logo);
            }
        });
        server.start();
        try {
            // Written before home is built, because home reads the background only in onCreate.
            themePrefs().edit().putString("nameKey", "back3").commit();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/logo.png";
            // The singleton map writes one child keyed "a", which the list must show as its only
            // entry.
            FirebaseDatabase.getInstance().getReference("apps")
                    .setValue(Collections.singletonMap("a", app("Notes", url)));
            // visible() attaches the window, so the RecyclerView lays out its rows and
            // getChildAt(0) exists.
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            // assertSame proves that home kept the same preferences object the test wrote to.
            assertSame(themePrefs(), MainActivity.prefs);
            assertEquals(R.drawable.back3, backgroundResId(home, R.id.mainLayout));

            RecyclerView list = home.findViewById(R.id.appList);
            assertEquals(1, list.getAdapter().getItemCount());
            ImageView logoView = list.getChildAt(0).findViewById(R.id.appLogo);
            assertEquals("Notes", ((TextView) list.getChildAt(0).findViewById(R.id.appName))
                    .getText().toString());
            // The image arrives off the main thread, so the test sleeps and drains the main looper
            // up to 200 times, 10 ms each, about two seconds, until a drawable is set.
            for (int i = 0; i < 200 && logoView.getDrawable() == null; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            }
            assertNotNull(logoView.getDrawable());
            assertEquals(1, fetched.get());

            Map<String, AppInfo> two = new HashMap<>();
            two.put("a", app("Notes", url));
            two.put("b", app("Mail", url));
            // Replacing the node with two children must leave exactly two entries, which shows
            // that each change replaces the list instead of appending.
            FirebaseDatabase.getInstance().getReference("apps").setValue(two);
            assertEquals(2, list.getAdapter().getItemCount());

            home.findViewById(R.id.buttonSetPin).performClick();
            // nextStarted removes each start it returns, so the second check sees only the
            // settings start.
            assertEquals(PinActivity.class, nextStarted(home));
            home.findViewById(R.id.buttonSettings).performClick();
            assertEquals(SettingsPrefActivity.class, nextStarted(home));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void settingsSaveTheColoursAndBackgroundThatTheLockScreensShow() {
        // Home is created first so that the static prefs and layout are set before the settings
        // screen writes through them.
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        SettingsPrefActivity settings = Robolectric.setupActivity(SettingsPrefActivity.class);
        PreferenceFragment fragment = (PreferenceFragment)
                settings.getFragmentManager().findFragmentById(android.R.id.content);

        Preference timeColor = fragment.findPreference("timeColor");
        timeColor.getOnPreferenceClickListener().onPreferenceClick(timeColor);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView colours = picker.getListView();
        // Clicking a time colour is expected to save it at once, with no confirm button.
        shadowOf(colours).performItemClick(3);
        int chosen = (Integer) colours.getItemAtPosition(3);
        assertEquals(chosen, MainActivity.prefs.getInt("timeColor", Color.WHITE));

        Preference dateColor = fragment.findPreference("dateColor");
        dateColor.getOnPreferenceClickListener().onPreferenceClick(dateColor);
        picker = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(picker.getListView()).performItemClick(6);
        int chosenDate = (Integer) picker.getListView().getItemAtPosition(6);
        // The date key is removed after the item click, so the assertion below passes only if the
        // positive button writes the chosen colour again.
        MainActivity.prefs.edit().remove("dateColor").commit();
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the work posted by the button click run before the check.
        ShadowLooper.idleMainLooper();
        assertEquals(chosenDate, MainActivity.prefs.getInt("dateColor", Color.WHITE));

        Preference background = fragment.findPreference("select_back");
        background.getOnPreferenceClickListener().onPreferenceClick(background);
        android.support.v7.app.AlertDialog backgrounds =
                (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Eleven entries are expected, and position 7 must save the name "back7".
        assertEquals(11, backgrounds.getListView().getCount());
        shadowOf(backgrounds.getListView()).performItemClick(7);
        assertEquals("back7", MainActivity.prefs.getString("nameKey", null));
        // Home, already open, changes its background at once through the static layout, without
        // being recreated.
        assertEquals(R.drawable.back7, backgroundResId(home, R.id.mainLayout));
        // Picking a background also dismisses the dialog.
        assertFalse(backgrounds.isShowing());

        // A new lock screen reads the same preferences, so it must show the background and both
        // colours chosen above.
        PinLockScreenActivity lock = Robolectric.setupActivity(PinLockScreenActivity.class);
        assertEquals(R.drawable.back7, backgroundResId(lock, R.id.main_back));
        assertEquals(chosen, ((TextView) lock.findViewById(R.id.timetodisplay)).getCurrentTextColor());
        assertEquals(chosenDate,
                ((TextView) lock.findViewById(R.id.datetodisplay)).getCurrentTextColor());

        // After recreate, the fragment and its preferences must be rebuilt, not left empty.
        settings = Robolectric.buildActivity(SettingsPrefActivity.class).setup().recreate().get();
        fragment = (PreferenceFragment)
                settings.getFragmentManager().findFragmentById(android.R.id.content);
        assertNotNull(fragment.findPreference("select_back"));
    }
}
