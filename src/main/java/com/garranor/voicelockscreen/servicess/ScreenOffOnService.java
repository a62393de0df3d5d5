/*
 * Registers a screen-off receiver when the service is created and removes it when the service is
 * destroyed, so lock screens appear only while the service exists. On each screen-off broadcast it
 * checks the network at that moment and starts the voice lock screen if online, or the PIN lock
 * screen if not. START_STICKY asks the system to recreate the service after it has been killed.
 */
package com.garranor.voicelockscreen.servicess;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.garranor.voicelockscreen.LockScreenActivities.PinLockScreenActivity;
import com.garranor.voicelockscreen.LockScreenActivities.VoiceLockScreenActivity;
import com.garranor.voicelockscreen.Model.AppConfig;

/**
 * While it runs, opens the lock screen each time the screen goes off: the voice lock when online,
 * the PIN lock otherwise.
 */
public class ScreenOffOnService extends Service {

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Class<?> lockScreen = AppConfig.isNetworkAvailable(context)
                    ? VoiceLockScreenActivity.class : PinLockScreenActivity.class;
            Intent lockIntent = new Intent(context, lockScreen);
            // A service has no activity task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(lockIntent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // ACTION_SCREEN_OFF is delivered only to receivers registered in code, which is why
        // registration happens here at creation.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only ever started.
        return null;
    }
}
