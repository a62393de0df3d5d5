/*
 * Shows the app's settings screen full screen with an up arrow, hosting a preference fragment
 * inflated from pref_main. Picking the time or date color opens a color wheel that writes each
 * chosen color straight into MainActivity.prefs. Picking a background swaps
 * MainActivity.mainLayout's background at once and records the choice under nameKey in the
 * "prefID" preferences file. Both the back key and the up arrow close the screen with the same
 * slide-out animation.
 */
package com.garranor.voicelockscreen.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.WindowManager;

import com.garranor.voicelockscreen.R;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

public class SettingsPrefActivity extends DelegatingPreferenceActivity {

    /**
     * Replaces the default back handling so the exit uses the slide-to-right transition.
     * overridePendingTransition is called right after finish, which is where it takes effect.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs the delegate's setup, so it must come before the support action bar
        // is used below.
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The fragment replaces android.R.id.content, so it fills the whole activity. No layout
        // file is set for this activity.
        getFragmentManager().beginTransaction().replace(android.R.id.content,
                new SettingsFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow ends the screen with the same animation as back. The item is still passed
        // to super afterward, and the method returns whatever super returns.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The two color handlers read and write MainActivity.prefs, while the background handler
     * writes a separate preferences file named "prefID".
     */
    public static class SettingsFragment extends PreferenceFragment {
        /**
         * Held in a field because the list's click listener is created before the dialog exists.
         * The listener reads this field at click time to dismiss the dialog.
         */
        AlertDialog backgroundDialog;

        /**
         * Must run after addPreferencesFromResource, because findPreference returns null for keys
         * not yet inflated and the chained call would then throw.
         */
        private void bindPreferenceClicks() {
            findPreference("timeColor").setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            // The current color is captured before the dialog opens so cancel can
                            // restore it. The wheel itself always starts at white, whatever is
                            // saved.
                            final int savedColor = MainActivity.prefs.getInt("timeColor", Color.WHITE);
                            ColorPickerDialogBuilder
                                    .with(SettingsFragment.this.getActivity())
                                    .setTitle("Choose Text color")
                                    .initialColor(Color.WHITE)
                                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12)
                                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                                        // Writes every color the user touches on the wheel
                                        // straight away, so the stored value already changes
                                        // before OK or cancel is pressed.
                                        @Override
                                        public void onColorSelected(int color) {
                                            SharedPreferences.Editor editor = MainActivity.prefs.edit();
                                            editor.putInt("timeColor", color);
                                            editor.apply();
                                        }
                                    })
                                    .setPositiveButton("ok", new ColorPickerClickListener() {
                                        // OK stores the color the dialog reports as selected,
                                        // overwriting any live writes.
                                        @Override
                                        public void onClick(DialogInterface dialog, int selectedColor,
                                                            Integer[] allColors) {
                                            SharedPreferences.Editor editor = MainActivity.prefs.edit();
                                            editor.putInt("timeColor", selectedColor);
                                            editor.apply();
                                        }
                                    })
                                    .setNegativeButton(
                                            "cancel",
                                            new DialogInterface.OnClickListener() {
                                                // Cancel puts back the value captured when the click
                                                // began, undoing the live writes. For example, with
                                                // red saved, touching blue and then pressing cancel
                                                // leaves red stored.
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    MainActivity.prefs.edit().putInt("timeColor", savedColor).apply();
                                                }
                                            }).build()
                                    .show();
                            // Returning false reports the click as not handled by this listener,
                            // so the preference's default click handling still runs.
                            return false;
                        }
                    });
            // Same flow as the time color, applied to the dateColor key, with its own captured
            // value for cancel.
            findPreference("dateColor").setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            final int savedColor = MainActivity.prefs.getInt("dateColor", Color.WHITE);
                            ColorPickerDialogBuilder
                                    .with(SettingsFragment.this.getActivity())
                                    .setTitle("Choose Text color")
                                    .initialColor(Color.WHITE)
                                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12)
                                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                                        @Override
                                        public void onColorSelected(int color) {
                                            SharedPreferences.Editor editor = MainActivity.prefs.edit();
                                            editor.putInt("dateColor", color);
                                            editor.apply();
                                        }
                                    })
                                    .setPositiveButton("ok", new ColorPickerClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int selectedColor,
                                                            Integer[] allColors) {
                                            SharedPreferences.Editor editor = MainActivity.prefs.edit();
                                            editor.putInt("dateColor", selectedColor);
                                            editor.apply();
                                        }
                                    })
                                    .setNegativeButton(
                                            "cancel",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    MainActivity.prefs.edit().putInt("dateColor", savedColor).apply();
                                                }
                                            }).build()
                                    .show();
                            return false;
                        }
                    });



            // Opens the background list. It returns false for the same reason as the color
            // handlers.
            findPreference("select_back").setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            showBackgroundDialog();
                            return false;
                        }
                    });
        }

        /**
         * Lists eleven choices: index 0 means no image, and index n from 1 to 10 maps to drawable
         * backn and the stored name "backn". The -1 argument leaves no entry pre-checked. A tap
         * applies the choice, saves it and closes the dialog in one step, with no OK button.
         */
        private void showBackgroundDialog() {
            final CharSequence[] items = {"None", "Background 1", "Background2", "Background 3",
                    "Background 4", "Background 5", "Background 6", "Background 7","Background 8","Background 9","Background 10"};
            final AlertDialog.Builder builder = new AlertDialog.Builder(SettingsFragment.this.getActivity());
            builder.setTitle("Select Your Background");
            builder.setSingleChoiceItems(items, -1,
                    new DialogInterface.OnClickListener() {
                        // These fields are set when the listener is built inside
                        // showBackgroundDialog, while the fragment is attached. One editor is
                        // reused for every tap in this dialog.
                        SharedPreferences prefs = getActivity().getSharedPreferences("prefID", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();

                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            switch (item) {
                                // Choice 0 clears the image by painting the plain colorPrimaryDark
                                // color and stores "none" under nameKey.
                                case 0:
                                    MainActivity.mainLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                                    editor.putString("nameKey", "none");
                                    editor.apply();
                                    break;
                                // Each image case sets MainActivity.mainLayout's background
                                // immediately and saves the matching name. For example, tapping
                                // "Background 3" (index 3) shows back3 and stores "back3".
                                case 1:
                                    MainActivity.mainLayout.setBackground(getResources()
                                            .getDrawable(R.drawable.back1));
                                    editor.putString("nameKey", "back1");
                                    editor.apply();
                                    break;
                                case 2:
                                    MainActivity.mainLayout.setBackground(getResources()
                                            .getDrawable(R.drawable.back2));
                                    editor.putString("nameKey", "back2");
                                    editor.apply();
                                    break;
                                case 3:
                                    MainActivity.mainLayout.setBackground(getResources()
                                            .getDrawable(R.drawable.back3));
                                    editor.putString("nameKey", "back3");
                                    editor.apply();
                                    break;
                                case 4:
                                    MainActivity.mainLayout.setBackground(getResources()
                                            .getDrawable(R.drawable.back4));
                                    editor.putString("nameKey", "back4");
                                    editor.apply();
                                    break;
                                case 5:
                                    MainActivity.mainLayout.setBackground(getResources()
                                            .getDrawable(R.drawable.back5));
                                    editor.putString("nameKey", "back5");
                                    editor.apply();
                                    break;
                                case 6:
                                    MainActivity.mainLayout.setBackground(getResources()
                                            .getDrawable(R.drawable.back6));
                                    editor.putString("nameKey", "back6");
                                    editor.apply();
                                    break;
                                case 7:
                                    MainActivity.mainLayout.setBackground(getResources()
                                            .getDrawable(R.drawable.back7));
                                    editor.putString("nameKey", "back7");
                                    editor.apply();
                                    break;
                                case 8:
                                    MainActivity.mainLayout.setBackground(getResources()
                                            .getDrawable(R.drawable.back8));
                                    editor.putString("nameKey", "back8");
                                    editor.apply();
                                    break;
                                case 9:
                                    MainActivity.mainLayout.setBackground(getResources()
                                            .getDrawable(R.drawable.back9));
                                    editor.putString("nameKey", "back9");
                                    editor.apply();
                                    break;
                                case 10:
                                    MainActivity.mainLayout.setBackground(getResources()
                                            .getDrawable(R.drawable.back10));
                                    editor.putString("nameKey", "back10");
                                    editor.apply();
                                    break;
                            }
                            // Dismissal happens after the switch for every index, so any tap
                            // closes the dialog.
                            backgroundDialog.dismiss();
                        }
                    });

            // The field is assigned before show, so it is already set when the first tap arrives.
            backgroundDialog = builder.create();
            backgroundDialog.show();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The preferences are inflated first so the click bindings can find their keys.
            addPreferencesFromResource(R.xml.pref_main);
            bindPreferenceClicks();
        }
    }
}
