/*
 * Runs as an abstract Android service that stays alive in the foreground behind an ongoing
 * notification, asks the system to restart it after it is killed, and hands itself to clients in
 * the same process through LocalBinder. onCreate must run first: it makes the main-thread handler
 * that showToast posts to, and the notification channel whose id buildNotification reuses.
 * onStartCommand reads iconId and notificationId from the start intent and promotes the service
 * with a first notification. updateNotification and hideNotification then reuse notificationId to
 * replace or cancel that notification, and share the hidden flag under the instance lock.
 * bindIfRunning is a static helper that lets a client attach only to a service that is already
 * running.
 */
package org.oscim.app;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import trackthisout_tracky.com.R;

public abstract class StickyService extends Service {
    private static final String TAG = "StickyService";

    /**
     * Binder given to clients
     */
    public final IBinder mBinder = new LocalBinder();
    /**
     * Small icon resource, taken from the "iconId" extra. While it is 0, updateNotification posts
     * nothing.
     */
    public int iconId;
    /**
     * Id shared by startForeground, notify and cancel, so each update replaces the one
     * notification. While it is 0, updateNotification posts nothing.
     */
    public int notificationId;
    /**
     * Once set by hideNotification, updateNotification returns early. Nothing in this class sets
     * it back to false.
     */
    public boolean hidden = false;
    /**
     * Null until onCreate runs, so showToast must not be called before then.
     */
    public Handler handler;

    /**
     * Binds only if a running service has the class name given in the intent's "classname" extra,
     * which the intent must carry, and returns false otherwise. The same intent is then used to
     * bind, so it must also identify the service.
     */
    public static boolean bindIfRunning(Context context, Intent intent, ServiceConnection serviceConnection) {
        String className = intent.getStringExtra("classname");
        Log.d(TAG, "rebindService: " + className);

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Log.d(TAG, "isServiceRunning " + className);

        boolean isServiceRunning = false;
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(service.service.getClassName())) {
                isServiceRunning = true;
                break;
            }
        }

        boolean isServiceBound = false;
        if (isServiceRunning) {
            // The service is already running, so the binding attaches to it. The result says
            // whether the bind request was accepted.
            isServiceBound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            Log.d(TAG, "isServiceBound: " + isServiceBound);
        } else {
            Log.d(TAG, "service not running");
        }

        return isServiceBound;
    }

    public void showToast(final String string) {
        Log.e(TAG, "Toast: " + string);
        // post to the main thread so the toast can be shown from any thread
        handler.post(new Runnable() {
            public void run() {
                Toast.makeText(StickyService.this, string, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The channel id must match the one created in onCreate, or on Android 8 and later the
     * notification has no channel to post to. iconId must already be set, because it is read here
     * each time the notification is built.
     */
    public final Notification buildNotification(String aContentTitle, String aContentText) {
        // Tapping the notification opens BootActivity in a new task, not one stacked on this
        // service's context.
        final Intent notificationIntent = new Intent(this, BootActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        // Immutable, as Android 12 and later require a mutability flag.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "my_channel_id_01");

        // Not auto-cancelled, so the notification stays in place when it is tapped.
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
        notificationBuilder.setContentTitle(aContentTitle);
        NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle();
        // The text is shown in expanded form. onStartCommand passes null here, so the first
        // notification has a title only.
        textStyle.bigText(aContentText);
        notificationBuilder.setStyle(textStyle);
        notificationBuilder.setSmallIcon(iconId);
        notificationBuilder.setContentIntent(pendingIntent);
        // An ongoing notification cannot be swiped away while the service runs in the foreground.
        notificationBuilder.setOngoing(true);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

        // keep the notification silent
        notificationBuilder.setSound(null);
        notificationBuilder.setSilent(true);

        return notificationBuilder.build();
    }

    /**
     * Synchronized with updateNotification, so an update running on another thread finishes before
     * the cancel. Any later update then sees hidden and posts nothing.
     */
    public synchronized void hideNotification() {
        Log.d(TAG, "hideNotification");
        hidden = true;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    /**
     * Both guards make a call before a start intent has set the ids, or after hideNotification, a
     * silent no-op. A call that passes notifies with the same id and replaces the foreground
     * notification in place.
     */
    public synchronized void updateNotification(String aContentTitle, String aContentText) {
        if (hidden) {
            return;
        }

        if (iconId == 0 || notificationId == 0) {
            return;
        }

        Notification notification = buildNotification(aContentTitle, aContentText);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client receives the same binder, which points at this instance.
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Bound to the main looper, so runnables posted from worker threads run on the UI thread.
        handler = new Handler(getApplicationContext().getMainLooper());

        // Channels exist only from Android 8. On older versions the builder's channel id is
        // ignored.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            final String CHANNEL_ID = "my_channel_id_01";

            final NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            final NotificationChannel nc = new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT);
            nc.setDescription(getString(R.string.appName));
            // A null sound on the channel, together with setSilent in the builder, keeps updates
            // from making a sound.
            nc.setSound(null, null);
            nc.setShowBadge(false);
            nm.createNotificationChannel(nc);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Also sets hidden, so a late updateNotification call cannot repost after destruction.
        hideNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Only logged. With START_STICKY a restart after the process is killed delivers a null
        // intent, so the ids stay 0 and no notification is posted.
        boolean restarted = intent != null && (flags & START_FLAG_RETRY) != 0;
        String intentInfo = intent == null ? "intent is null" : "getting info from intent";

        Log.d(TAG, String.format("onStartCommand (restarted: %b), initializing StickyService: %s",
                restarted, intentInfo));

        if (intent != null) {
            iconId = intent.getIntExtra("iconId", 0);
            notificationId = intent.getIntExtra("notificationId", 0);
            try {
                // A failure here is only logged, and the service goes on running without
                // foreground status.
                startForeground(notificationId, buildNotification(getString(R.string.started), null));
            } catch (Exception e) {
                Log.e(TAG, "exception", e);
            }
        }

        // Asks the system to recreate the service after it is killed, with a null intent.
        return START_STICKY;
    }

    /**
     * Binder returned to clients.
     */
    public class LocalBinder extends Binder {
        /**
         * Clients cast the IBinder from onServiceConnected to LocalBinder and read this field to
         * call the service directly.
         */
        public final StickyService service = StickyService.this;
    }
}
