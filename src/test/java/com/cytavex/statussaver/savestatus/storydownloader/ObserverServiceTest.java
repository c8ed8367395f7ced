/*
 * Runs StatusObserverService_CytaVex under Robolectric and writes real files into the status
 * folders to check the notification it posts for each. newStatus() writes a file and polls the
 * main looper for notification id 1, cancelling it so the next write is detected on its own. tap()
 * reads the intent that the notification's PendingIntent carries. The tests install packages and
 * create folders before startService(), and they cover the screen and video flag for each source,
 * the vibration and notification preferences, which folders are watched, and silence after
 * destroy().
 */
package com.cytavex.statussaver.savestatus.storydownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Vibrator;

import androidx.viewpager.widget.ViewPager;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.BusinessActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.GBActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.WhatsAppActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.StatusService_CytaVex.StatusObserverService_CytaVex;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import app.statussaver.status.AppPreferences;

/** StatusObserverService_CytaVex watching the status folders of the installed apps, on real files. */
@RunWith(RobolectricTestRunner.class)
public class ObserverServiceTest {

    /**
     * WhatsApp has two candidate folders, the Android/media one and the legacy root one. The
     * second test shows that only the legacy one posts when it exists at start.
     */
    private static final String WHATSAPP_MEDIA = "Android/media/com.whatsapp/WhatsApp/Media/.Statuses";
    private static final String WHATSAPP_LEGACY = "WhatsApp/Media/.Statuses";
    private static final String BUSINESS = "WhatsApp Business/Media/.Statuses";
    private static final String GB = "GBWhatsApp/Media/.Statuses";

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private void install(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    private static File folder(String path) {
        File dir = new File(AppHost.EXTERNAL_STORAGE, path);
        dir.mkdirs();
        return dir;
    }

    private static ServiceController<StatusObserverService_CytaVex> startService() {
        // create() then startCommand(0, 1) runs the service's start with no flags and start id 1.
        return Robolectric.buildService(StatusObserverService_CytaVex.class).create().startCommand(0, 1);
    }

    /** Writes a new status file and waits (at most 3 s) for notification 1, which it returns and clears. */
    private Notification newStatus(String folder, String name) throws Exception {
        // Every call writes the same text. Only the folder and the file name, and so the
        // extension, vary.
        FileUtils.writeStringToFile(new File(folder(folder), name), "status", "UTF-8");
        // 60 polls of 50 ms give the 3 s limit. Each poll first runs queued main-thread work, so a
        // notification posted through the main looper is seen.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper();
            Notification posted = shadowOf(notifications).getNotification(1);
            if (posted != null) {
                // Every status uses id 1, so cancelling it lets the next call see only a fresh
                // post.
                notifications.cancel(1);
                return posted;
            }
            Thread.sleep(50);
        }
        // null means nothing was posted within the limit, which the tests assert for cases that
        // must stay silent.
        return null;
    }

    private static Intent tap(Notification notification) {
        // The saved intent is what tapping the notification would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private Vibrator vibrator() {
        return (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Test
    public void newStatusOfEachInstalledAppNotifiesAndOpensItsScreen() throws Exception {
        AppHost.prepareDevice();
        install("com.whatsapp", "com.whatsapp.w4b", "com.gbwhatsapp");
        // Vibration is turned on in the same myPrefs file the settings screen writes, so a 500 ms
        // buzz is expected with the first notification.
        app.getSharedPreferences("myPrefs", 0).edit().putBoolean("isVibration", true).commit();
        folder(WHATSAPP_MEDIA);
        folder(BUSINESS);
        folder(GB);
        startService();

        Notification posted = newStatus(WHATSAPP_MEDIA, "a.jpg");
        assertNotNull(posted);
        assertEquals("You have new status to view...\nTo view click here", shadowOf(posted).getContentText().toString());
        // A .jpg in WhatsApp's folder opens the WhatsApp screen with video false. The .mp4 cases
        // below set it true.
        assertEquals(WhatsAppActivity_CytaVex.class.getName(), tap(posted).getComponent().getClassName());
        assertFalse(tap(posted).getBooleanExtra("video", false));
        assertEquals(500, shadowOf(vibrator()).getMilliseconds());

        posted = newStatus(BUSINESS, "b.mp4");
        assertEquals("You have new status to view...\nTo view click here", shadowOf(posted).getContentText().toString());
        assertEquals(BusinessActivity_CytaVex.class.getName(), tap(posted).getComponent().getClassName());
        // Opening the Business screen from an .mp4 status lands on page 1 of its pager.
        Activity opened = AppHost.start(tap(posted));
        assertEquals(1, ((ViewPager) opened.findViewById(R.id.viewpager_wapp)).getCurrentItem());

        posted = newStatus(GB, "c.mp4");
        assertEquals(GBActivity_CytaVex.class.getName(), tap(posted).getComponent().getClassName());
        assertTrue(tap(posted).getBooleanExtra("video", false));

        // With notifications turned off in AppPreferences, the service is still running but posts
        // nothing for a new status.
        new AppPreferences(app).setNotificationEnabled(false);
        assertNull(newStatus(BUSINESS, "d.jpg"));
    }

    @Test
    public void watchesOnlyInstalledAppsTheLegacyFolderFirstAndStopsWithTheService() throws Exception {
        AppHost.prepareDevice();
        // Only WhatsApp is installed and vibration is never set, so Business and GB statuses stay
        // silent and nothing buzzes.
        install("com.whatsapp");
        folder(WHATSAPP_LEGACY);
        ServiceController<StatusObserverService_CytaVex> service = startService();

        // Not installed: no notification. The legacy WhatsApp folder wins over Android/media.
        assertNull(newStatus(BUSINESS, "b.jpg"));
        assertNull(newStatus(GB, "c.jpg"));
        // The Android/media folder stays silent because the legacy folder existed when the service
        // started.
        assertNull(newStatus(WHATSAPP_MEDIA, "a.jpg"));
        Notification posted = newStatus(WHATSAPP_LEGACY, "d.mp4");
        assertTrue(tap(posted).getBooleanExtra("video", false));
        assertEquals(WhatsAppActivity_CytaVex.class.getName(), tap(posted).getComponent().getClassName());
        // 0 ms shows there is no vibration while isVibration was never stored.
        assertEquals(0, shadowOf(vibrator()).getMilliseconds());

        // After destroy(), new files in a watched folder no longer post.
        service.destroy();
        assertNull(newStatus(WHATSAPP_LEGACY, "e.jpg"));
    }
}
