/*
 * Builds the home screen: it picks a background drawable by the name saved in the "prefID"
 * preferences, wires the PIN-setup and settings buttons, and fills a list from the database's
 * "apps" node. The preferences and the main layout are stored in static fields during onCreate, so
 * code that reads them sees whatever the most recently created home set, and null before any home
 * has been created. The database listener rebuilds the whole list on every change and then tells
 * the adapter to redraw.
 */
package com.garranor.voicelockscreen.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.garranor.voicelockscreen.Model.AppConfig;
import com.garranor.voicelockscreen.Model.AppInfo;
import com.garranor.voicelockscreen.PinOrPasswordActivities.PinActivity;
import com.garranor.voicelockscreen.R;
import com.garranor.voicelockscreen.adapter.AppListAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Home: the chosen background, the way to the PIN setup and the settings, and the apps listed in
 * the database.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /** The "prefID" file, where the settings keep the colours and the background. */
    public static SharedPreferences prefs;
    /** Home's main layout, whose background the settings change. */
    public static LinearLayout mainLayout;

    /**
     * This exact list object is handed to the adapter and is only ever refilled in place (the
     * field is final), so the adapter sees each refill.
     */
    private final List<AppInfo> apps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefs = getSharedPreferences("prefID", Context.MODE_PRIVATE);
        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        // The saved name is looked up as a drawable resource, with "none" when the key is missing;
        // getIdentifier returns 0 when no drawable has that name, so "back3" yields
        // R.drawable.back3 and an unknown name yields 0.
        int background = getResources().getIdentifier(prefs.getString("nameKey", "none"),
                "drawable", getPackageName());
        // Zero means no match, and the layout then keeps the background it got from the XML.
        if (background != 0) {
            mainLayout.setBackground(getResources().getDrawable(background));
        }

        findViewById(R.id.buttonSetPin).setOnClickListener(this);
        findViewById(R.id.buttonSettings).setOnClickListener(this);

        RecyclerView appList = (RecyclerView) findViewById(R.id.appList);
        appList.setLayoutManager(new LinearLayoutManager(this));
        final AppListAdapter adapter = new AppListAdapter(this, apps);
        appList.setAdapter(adapter);
        // No listener is removed anywhere in this class, so this one keeps firing, and each call
        // rebuilds the list from the full snapshot it is given.
        FirebaseDatabase.getInstance().getReference("apps")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // Clearing first makes each snapshot the whole truth: a snapshot with two
                        // children leaves exactly two entries, with no leftovers from earlier
                        // calls.
                        apps.clear();
                        for (DataSnapshot child : snapshot.getChildren()) {
                            // Each child is mapped onto AppInfo by the database's bean mapping,
                            // and the child's key is not kept.
                            apps.add(child.getValue(AppInfo.class));
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Any id other than these two buttons falls through and does nothing.
        switch (v.getId()) {
            case R.id.buttonSetPin:
                AppConfig.openActivity(this, PinActivity.class);
                break;
            case R.id.buttonSettings:
                AppConfig.openActivity(this, SettingsPrefActivity.class);
                break;
        }
    }
}
