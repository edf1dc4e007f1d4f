/*
 * Sticky service that keeps the current navigation target and its text-to-speech engine alive
 * while activities come and go; RecordingActivity sets both fields after binding. On destruction
 * it detaches the target's observers, hides its notification and shuts the speech engine down.
 */
package org.oscim.app;

import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import app.navigation.NavigationController;

import trackthisout_tracky.com.R;

public class TargetService extends StickyService {
    public static final int NO_ID = 0;
    public TextToSpeech speech;
    public NavigationController target;

    public static Intent createIntent(Context context) {
        return new Intent(context, TargetService.class)
                .putExtra("notificationId", 102)
                .putExtra("iconId", R.drawable.ic_explore_black_24dp)
                .putExtra("classname", TargetService.class.getName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("TargetService", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("TargetService", "onDestroy");
        if (target != null) {
            // Observers are removed first, so the controller no longer notifies this service once
            // it is gone.
            target.deleteObservers();
            hideNotification();
            target = null;
        }
        if (speech != null) {
            speech.shutdown();
        }
        stopForeground(true);
    }

}
