/*
 * Turns file events in the Business status folder into a notification that opens
 * BusinessActivity_CytaVex. FileObserver calls onEvent off the main thread, so each event is
 * posted to the main looper. There the event is filtered, the channel and notification are built,
 * and vibration may follow. The shared StatusObserverService_CytaVex supplies the preferences, the
 * logged folder path and the Context. Events flow only once startWatching() has been called.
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

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.BusinessActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.R;
import com.cytavex.statussaver.savestatus.storydownloader.StatusService_CytaVex.StatusObserverService_CytaVex;

/**
 * Watches the Business status folder and posts its own notification, which opens
 * BusinessActivity_CytaVex.
 */
public class BusinessFileObserver extends FileObserver {

    /**
     * Read on every event for preferences, for businessPath and as the Context, so it must stay
     * usable for as long as the observer watches.
     */
    public final  StatusObserverService_CytaVex service;

    /**
     * The events mask limits what the platform reports, and run() filters again, so a kind left
     * out of the mask never reaches the notification code.
     */
    public BusinessFileObserver(StatusObserverService_CytaVex service,String pathBusiness, int events) {
        super(pathBusiness, events);
        this.service=service;
    }

    @Override
    public void onEvent(int event, String path) {
        Log.d("MediaListenerService", "onEvent: "+event+"\n file="+path);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only an event exactly equal to a listed constant passes, and only while
                // notifications are enabled.
                if ((event == FileObserver.CREATE
                        || event == FileObserver.CLOSE_WRITE
                        || event == FileObserver.CREATE
                        || event == FileObserver.MOVED_TO) && service.preferences.isNotificationEnabled()) {
                    Log.d("TAG", "run: was saves");
                    Log.d("TAG", "EVENTBUSINESS: " + event);
                    Log.d("MediaListenerService", "FileobserverBWhatsapp created [" + service.businessPath + path + "]");

                    // Notification that opens the Business status screen (video tab for .mp4 files)
                    Service statusService = service;
                    Log.d("MediaListenerService", "fireNotification: ");
                    String appName = statusService.getResources().getString(R.string.app_name);
                    // Only the file name decides: "clip.mp4" adds video=true and the activity
                    // opens on its video tab, while "pic.jpg" opens the default tab.
                    Intent intent = path.contains(".mp4")
                            ? new Intent(statusService, BusinessActivity_CytaVex.class).putExtra("video", true)
                            : new Intent(statusService, BusinessActivity_CytaVex.class);
                    NotificationManager notificationManager = (NotificationManager) statusService.getApplicationContext()
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    // Channels exist from API 26 on; creating channel-02 again on later events
                    // keeps it in place and does not change an importance already set.
                    if (Build.VERSION.SDK_INT >= 26) {
                        notificationManager.createNotificationChannel(new NotificationChannel("channel-02", "BChannel Name",
                                NotificationManager.IMPORTANCE_HIGH));
                    }
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(statusService.getApplicationContext(), "channel-02");
                    notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
                    notificationBuilder.setContentTitle(appName);
                    notificationBuilder.setContentText("You have new status to view...\nTo view click here");
                    notificationBuilder.setAutoCancel(true);
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(statusService.getApplicationContext());
                    stackBuilder.addNextIntent(intent);
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses the matching PendingIntent
                    // and swaps in the new extras, so the video flag follows the latest event.
                    notificationBuilder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
                    // Id 1 without a tag, so each post replaces the last one, including one posted
                    // under id 1 by GbFileObserver.
                    notificationManager.notify(1, notificationBuilder.build());

                    if (service.preferences.isVibrationEnabled()){
                        StatusFileUtils.vibrate(service.getApplicationContext());
                    }
                }
            }
        });
    }


}
