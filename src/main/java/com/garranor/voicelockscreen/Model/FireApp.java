/*
 * Process-wide startup: gives the Firebase client its context, turns on local persistence for the
 * Firebase database, and installs one Picasso instance that every later Picasso.get() call
 * returns.
 */
package com.garranor.voicelockscreen.Model;

import android.app.Application;

import com.firebase.client.Firebase;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

public class FireApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Firebase.setAndroidContext(this);
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        /**
         * Shared Picasso instance whose downloader keeps a large disk cache
         * */

        Picasso.Builder builder = new Picasso.Builder(this);
        // The second argument is the maximum disk cache size in bytes, so Integer.MAX_VALUE leaves
        // the image cache effectively unbounded.
        builder.downloader(new OkHttp3Downloader(this,Integer.MAX_VALUE));
        Picasso built = builder.build();
        built.setIndicatorsEnabled(false);
        built.setLoggingEnabled(true);

        Picasso.setSingletonInstance(built);

    }
}
