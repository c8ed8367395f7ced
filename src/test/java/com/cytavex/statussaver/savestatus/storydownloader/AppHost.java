package com.cytavex.statussaver.savestatus.storydownloader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.StorageVolumeBuilder;

import standin.ExternalStorageDocumentsStandIn;
import standin.MediaStoreStandIn;

/**
 * Does the host's part of running the app under Robolectric, as a device does: registers the system
 * providers the app reaches, starts the activity that the manifest names as launcher, and starts each activity
 * that a running one asks for.
 */
public final class AppHost {

    private AppHost() {
    }

    /**
     * The device's one external storage, the same for every test of a run: the app keeps paths it read
     * once in static fields, as a device's storage never moves.
     */
    public static final File EXTERNAL_STORAGE = new File("target/external-storage").getAbsoluteFile();

    /** Empties external storage, mounts it as the primary volume and registers the system providers that the app reaches. */
    public static void prepareDevice() {
        try {
            FileUtils.deleteDirectory(EXTERNAL_STORAGE);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        EXTERNAL_STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(EXTERNAL_STORAGE.toPath());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("primary", EXTERNAL_STORAGE, "Internal", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                        .setIsPrimary(true).setIsEmulated(true).build());
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(ExternalStorageDocumentsStandIn.class, ExternalStorageDocumentsStandIn.AUTHORITY);
    }

    /** Prepares the device and starts the launcher activity from the manifest. */
    public static Activity launch() {
        prepareDevice();
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Starts the activity that {@code from} asked for last, or returns null when it asked for none. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : start(next);
    }

    /** Lets the main looper and the app's own threads run until {@code done}, for 5 s at most. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", done.getAsBoolean());
    }

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
