/*
 * Posts a notification that opens GBActivity_CytaVex when the GB status folder reports a new or
 * finished file. FileObserver delivers onEvent on its own thread, so the handling runs in a
 * Runnable posted to the main looper. That Runnable checks the event and the notification setting,
 * builds the channel-03 notification and may vibrate. State is shared through the
 * StatusObserverService_CytaVex given at construction, and nothing is watched until
 * startWatching() is called.
 */
package app.status.observer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.statussaver.status.StatusFileUtils;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.GBActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.R;
import com.cytavex.statussaver.savestatus.storydownloader.StatusService_CytaVex.StatusObserverService_CytaVex;

/**
 * Watches the GB status folder and posts its own notification, which opens GBActivity_CytaVex.
 */
public class GbFileObserver extends FileObserver {
    /**
     * Supplies preferences, gbPath for logging, and the Context for resources, system services and
     * vibration on each event.
     */
    public final StatusObserverService_CytaVex service;

    /**
     * events is the watch mask given to FileObserver; any kind outside it is never seen by
     * onEvent.
     */
    public GbFileObserver(StatusObserverService_CytaVex service, String pathGB, int events) {
        super(pathGB,events);
        this.service=service;
    }

    @Override
    public void onEvent(int event, String path) {
        Log.d("MediaListenerService", "onEvent: "+event+"\n file="+path);
        // The Runnable captures event and path, so the values are intact when it runs later on the
        // main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The event must equal a listed constant exactly, and is accepted only while
                // notifications are enabled.
                if ((event == FileObserver.CREATE
                        || event == FileObserver.CLOSE_WRITE
                        || event == FileObserver.CREATE
                        || event == FileObserver.MOVED_TO) && service.preferences.isNotificationEnabled()) {
                    Log.d("TAG", "run: was saves");
                    Log.d("MediaListenerService", "File created [" + service.gbPath + path + "]");
                    Log.d("TAG", "Event is"+event);

                    // Notification that opens the GB status screen (video tab for .mp4 files)
                    Service statusService = service;
                    Log.d("MediaListenerService", "fireNotification: ");
                    String appName = statusService.getResources().getString(R.string.app_name);
                    // A path containing ".mp4", such as "v.mp4", adds video=true, which
                    // GBActivity_CytaVex reads to open tab 1; other files open tab 0.
                    Intent intent = path.contains(".mp4")
                            ? new Intent(statusService, GBActivity_CytaVex.class).putExtra("video", true)
                            : new Intent(statusService, GBActivity_CytaVex.class);
                    NotificationManager notificationManager = (NotificationManager) statusService.getApplicationContext()
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    // Below API 26 no channel is needed, and the id passed to the builder is
                    // ignored.
                    if (Build.VERSION.SDK_INT >= 26) {
                        notificationManager.createNotificationChannel(new NotificationChannel("channel-03", "GBChannel Name",
                                NotificationManager.IMPORTANCE_HIGH));
                    }
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(statusService.getApplicationContext(), "channel-03");
                    notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
                    notificationBuilder.setContentTitle(appName);
                    notificationBuilder.setContentText("You have new status to view...\nTo view click here");
                    notificationBuilder.setAutoCancel(true);
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(statusService.getApplicationContext());
                    stackBuilder.addNextIntent(intent);
                    notificationBuilder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
                    // Shares id 1 with BusinessFileObserver, so the newest of their notifications
                    // replaces the other; setAutoCancel removes it once tapped.
                    notificationManager.notify(1, notificationBuilder.build());

                    // Checked only after a notification was posted, so vibration needs both
                    // settings on.
                    if (service.preferences.isVibrationEnabled()){
                        StatusFileUtils.vibrate(service.getApplicationContext());
                    }
                }
            }
        });
    }
}
