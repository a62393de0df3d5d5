package com.garranor.voicelockscreen.base;

import android.support.v7.app.AppCompatActivity;

/**
 * The support activity that the app's own screens build on.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
