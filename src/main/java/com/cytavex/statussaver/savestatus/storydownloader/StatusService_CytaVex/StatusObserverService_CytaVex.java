/*
 * Runs a service that watches the status media folders of up to three messaging packages and posts
 * a notification that opens the viewer screen. On Android O and later, onCreate first makes the
 * service foreground with a persistent notification. It then uses isPackageInstalled to check each
 * package, builds that package's folder path under external storage, and starts one FileObserver
 * per installed package, keeping each in a static field. onDestroy stops whichever observers
 * exist. onStartCommand turns on the notification preference and stops the service when the action
 * is "ORIO"; showStatusNotification builds the "new status" notification.
 */
package com.cytavex.statussaver.savestatus.storydownloader.StatusService_CytaVex;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.statussaver.status.AppPreferences;
import app.status.observer.BusinessFileObserver;
import app.status.observer.GbFileObserver;
import app.status.observer.WhatsappAltFileObserver;
import app.status.observer.WhatsappFileObserver;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.HomeActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.WhatsAppActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.R;

import java.io.File;

public class StatusObserverService_CytaVex extends Service {
    /**
     * Static, so the observers stay reachable apart from the service instance; each stays null
     * unless onCreate finds the matching package installed.
     */
    public static FileObserver whatsAppObserver;
    public static FileObserver businessObserver;
    public static FileObserver gbObserver;
    public AppPreferences preferences;
    /**
     * These paths are set only in onCreate and only for installed packages; whatsAppAltPath is set
     * only when the first folder is not a directory.
     */
    public String whatsAppPath;
    public String businessPath;
    public String gbPath;
    public String whatsAppAltPath;

    public StatusObserverService_CytaVex() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("MediaListenerService", "onCreate: ");
        Notification notification;
        // The id given to startForeground; it differs from the id 1 used in
        // showStatusNotification, so a status notification never replaces the foreground one.
        int INTENT_REQUEST_CODE = 3;

        // Below O no channel is made and startForeground is not called, so the service runs as a
        // plain started service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {

                Intent notificationIntent = new Intent(this, HomeActivity_CytaVex.class);

                // The channel id is the app's package name, which keeps it apart from "channel-01"
                // used for status notifications.
                String NOTIFICATION_CHANNEL_ID = this.getApplicationContext().getPackageName();
                String channelName = "Status Saver ";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    notificationChannel.setAllowBubbles(true);
                }
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(
                                Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(notificationChannel);

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);

                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
                String contentTitle = getResources().getString(R.string.app_name);
                // FLAG_IMMUTABLE states the PendingIntent's mutability, which newer Android
                // releases require when a PendingIntent is created.
                notificationBuilder.setContentIntent(TaskStackBuilder.create(getApplicationContext()).addNextIntent(notificationIntent).getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE));
                notificationBuilder.setContentTitle(contentTitle);
                notificationBuilder.setContentText("Notification service running...");
                notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
                notificationBuilder.setCategory(Notification.CATEGORY_EVENT);
                notification = notificationBuilder.build();
                startForeground(INTENT_REQUEST_CODE, notification);

            } catch (Exception e) {
                // A failure here is only printed, and onCreate goes on to set up the observers.
                e.printStackTrace();

            }
        }
        // onCreate always runs before onStartCommand, so preferences is set before that method
        // uses it.
        preferences = new AppPreferences(this);

        PackageManager packageManager = this.getPackageManager();
        boolean whatsappInstalled = isPackageInstalled("com.whatsapp", packageManager);
        boolean businessWhatsappInstalled = isPackageInstalled("com.whatsapp.w4b", packageManager);
        boolean gbWhatsappInstalled = isPackageInstalled("com.gbwhatsapp", packageManager);

        // Each package is checked on its own; if none is installed, no observer is started.
        if (whatsappInstalled) {
            whatsAppPath = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/.Statuses";
            File file = new File(whatsAppPath);
            if (file.isDirectory()) {
                Log.d("TAG", "startWatching: installed1" + whatsAppPath);
                // ALL_EVENTS passes every kind of file event in that folder to the observer.
                whatsAppObserver = new WhatsappFileObserver(this, whatsAppPath, FileObserver.ALL_EVENTS);
            } else {
                whatsAppAltPath = Environment.getExternalStorageDirectory().toString() + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses";
                Log.d("TAG", "startWatching: installed1" + whatsAppPath);
                whatsAppObserver = new WhatsappAltFileObserver(this, whatsAppAltPath, FileObserver.ALL_EVENTS);
            }
            whatsAppObserver.startWatching();
        }
        if (businessWhatsappInstalled) {
            businessPath = Environment.getExternalStorageDirectory().toString() + "/WhatsApp Business/Media/.Statuses";
            Log.d("TAG", "startWatching: installed2" + businessPath);
            businessObserver = new BusinessFileObserver(this, businessPath, FileObserver.ALL_EVENTS);
            businessObserver.startWatching();
        }
        if (gbWhatsappInstalled) {
            gbPath = Environment.getExternalStorageDirectory().toString() + "/GBWhatsApp/Media/.Statuses";
            Log.d("TAG", "startWatching: installed3" + gbPath);
            gbObserver = new GbFileObserver(this, gbPath, FileObserver.ALL_EVENTS);
            gbObserver.startWatching();
        }
        Log.d("MediaListenerService", "startWatching:  My Service Started and trying to watch ");
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed; flag 0 asks
     * for no extra details.
     */
    public final boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
            return false;
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only works as a started service.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("MediaListenerService", "onDestroy: ");
        // The static observers outlive the service: stop them, or new statuses keep notifying.
        for (FileObserver observer : new FileObserver[]{whatsAppObserver, businessObserver, gbObserver}) {
            if (observer != null) {
                observer.stopWatching();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on every start command, including the "ORIO" request that stops the service.
        preferences.setNotificationEnabled(true);
        if (intent != null) {
            String action = intent.getAction();
            // stopSelf ends the service, and onDestroy then stops the observers.
            if (action != null && action.equals("ORIO")) {
                Log.d("MediaListenerService", "onStartCommand: STOPSELF");
                stopSelf();
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed; a recreated
        // start can deliver a null intent, which the check above handles.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d("MediaListenerService", "onTaskRemoved: ");
        // Restart the service when the app's task is swiped away
        Intent restartService = new Intent(getApplicationContext(), getClass());
        // Limits the restart intent to this app's own package.
        restartService.setPackage(getPackageName());
        // If the service is still running, this call delivers another onStartCommand instead of
        // creating a second instance.
        startService(restartService);
        super.onTaskRemoved(rootIntent);
    }

    /**
     * The path is matched only for ".mp4" anywhere in it; a match adds the "video" extra so the
     * opened screen knows the item is a video.
     */
    public static void showStatusNotification(StatusObserverService_CytaVex statusObserverService, String path) {
        Log.d("MediaListenerService", "fireNotification: ");

        String CHANNEL_ONE_NAME = statusObserverService.getResources().getString(R.string.app_name);

        Intent notIntent;

        if (path.contains(".mp4")) {
            notIntent = new Intent(statusObserverService, WhatsAppActivity_CytaVex.class).putExtra("video",true);
        } else {
            notIntent = new Intent(statusObserverService, WhatsAppActivity_CytaVex.class);

        }

        TaskStackBuilder contentIntent = TaskStackBuilder.create(statusObserverService.getApplicationContext());
        contentIntent.addNextIntent(notIntent);
        // Request code 0 and FLAG_UPDATE_CURRENT reuse one PendingIntent and replace its extras,
        // so the "video" flag follows the latest path.
        PendingIntent pendingIntent = contentIntent.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        // A fixed id; creating a channel whose id already exists is allowed, so doing it on every
        // notification is harmless.
        String CHANNEL_ONE_ID = "channel-01";
        // Notification channel for oreo or higher
        NotificationManager mNotificationManager = (NotificationManager) statusObserverService.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ONE_ID, "Channel Name", importance);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(statusObserverService.getApplicationContext(), CHANNEL_ONE_ID);
        notiBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notiBuilder.setContentTitle(CHANNEL_ONE_NAME);
        notiBuilder.setContentText("You have new status to view...\nTo view click here");
        // Tapping the notification dismisses it.
        notiBuilder.setAutoCancel(true);
        notiBuilder.setContentIntent(pendingIntent);
        // Fixed id 1, so each new status replaces the previous notification instead of adding
        // another one.
        mNotificationManager.notify(1, notiBuilder.build());
    }
}
