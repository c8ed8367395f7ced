/*
 * Drives the status image viewer under Robolectric on real files in the emulated external storage.
 * device() sets the static download folders on StatusFileUtils and replaces the installed
 * messaging packages. image() writes small real pictures, and open() starts the viewer and waits
 * until its pager has an adapter. Each test loops over SOURCES, whose rows tie a source's statuses
 * folder to its position extra key, its ISNEWFROM value, the folder its download button writes to,
 * and the package its repost must target. device() runs at the top of every iteration, so each
 * source starts with only the packages it asks for.
 */
package com.cytavex.statussaver.savestatus.storydownloader;

import static com.cytavex.statussaver.savestatus.storydownloader.AppHost.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.ImageViewActivity_CytaVex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.statussaver.status.StatusFileUtils;

/** The status image viewer and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    /** Prepares the device and sets the download folders as the home screen's onResume does. */
    static void device(String... installed) {
        // The three download folders are static fields, so they are set here before any viewer
        // reads them. Each is built from the storage root, for example root/Whatsapp
        // Statuses/GBWhatsapp.
        AppHost.prepareDevice();
        String root = Environment.getExternalStorageDirectory().getPath();
        StatusFileUtils.customDownloadDir = root + File.separator + "Whatsapp Statuses";
        StatusFileUtils.businessDownloadDir = root + File.separator + "Whatsapp Statuses" + "/" + "BusinessWhatsapp";
        StatusFileUtils.gbDownloadDir = root + File.separator + "Whatsapp Statuses" + "/" + "GBWhatsapp";
        // All three messaging packages are removed first, so only the names passed in stay
        // installed, whatever an earlier loop iteration installed.
        for (String name : new String[]{"com.whatsapp", "com.whatsapp.w4b", "com.gbwhatsapp"}) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(name);
        }
        for (String name : installed) {
            // The package name goes on both the PackageInfo and its ApplicationInfo, so a lookup
            // through either one finds the app.
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    /**
     * Resolves a path under the emulated storage without creating it. image() makes the folder
     * when it writes.
     */
    static File dir(String path) {
        return new File(AppHost.EXTERNAL_STORAGE, path);
    }

    /** A real small picture, PNG or JPEG by its name; a video's file holds one too, as its first frame. */
    static File image(File dir, String name) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            // A 4x4 ARGB bitmap compressed at quality 90. Names ending in .png get PNG bytes, and
            // every other name, including .jpeg and .mp4, gets JPEG bytes.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
                    .compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static Intent intent(Class<? extends Activity> viewer, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), viewer);
        // Extras come as key/value pairs, so an odd count would index past the end. For example,
        // ("ISNEWFROM", "WIFF") becomes one string extra.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** The popup button shows the rows, and a second tap hides them once the buttons slid back. */
    static void menuOpensAndCloses(View popup, View... rows) {
        popup.performClick();
        for (View row : rows) {
            assertEquals(View.VISIBLE, row.getVisibility());
        }
        // Hiding waits for the buttons to slide back, so the looper runs one second before the
        // GONE checks.
        popup.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (View row : rows) {
            assertEquals(View.GONE, row.getVisibility());
        }
        // Reopens the menu, as the first tap did, before the caller uses the buttons.
        popup.performClick();
    }

    /** The target of the chooser the activity started last. */
    static Intent chosen(Activity activity) {
        // getNextStartedActivity consumes the recorded start, so a caller that checks a repost
        // afterwards sees only the starts that came later.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * The position is an int extra under the source's own key, for example My_Image=1, while
     * ISNEWFROM picks the source. The viewer is usable only once its pager has an adapter, hence
     * the wait.
     */
    static ImageViewActivity_CytaVex open(String positionKey, int position, String from) {
        Intent intent = intent(ImageViewActivity_CytaVex.class, "ISNEWFROM", from);
        intent.putExtra(positionKey, position);
        ImageViewActivity_CytaVex viewer = (ImageViewActivity_CytaVex) AppHost.start(intent);
        waitFor(() -> viewer.viewPager.getAdapter() != null);
        return viewer;
    }

    static String shown(ImageViewActivity_CytaVex viewer) {
        // The title of the media item on the pager's current page.
        return viewer.mediaItems.get(viewer.viewPager.getCurrentItem()).title;
    }

    // statuses folder, the grid's position extra, "ISNEWFROM", where the grid saves, the source's app
    static final String[][] SOURCES = {
            {"WhatsApp/Media/.Statuses", "My_Image", "WIFF", "Pictures/Whatsapp Status Saver", "com.whatsapp"},
            {"WhatsApp Business/Media/.Statuses", "My_Business_Image", "BIFF", "Pictures/Business Status Saver", "com.whatsapp.w4b"},
            {"GBWhatsApp/Media/.Statuses", "My_Gb_Image", "GBIFF", "Whatsapp Statuses/GBWhatsapp", "com.gbwhatsapp"},
    };

    @Test
    public void opensOnTheTappedStatusAndSavesSharesAndRepostsTheShownOne() throws IOException {
        for (String[] source : SOURCES) {
            // All three apps are installed, so repost has a target for every source.
            device("com.whatsapp", "com.whatsapp.w4b", "com.gbwhatsapp");
            for (String name : new String[]{"a.jpg", "b.jpeg", "c.png"}) {
                image(dir(source[0]), name);
            }
            // d.mp4 holds image bytes but is still left out by its extension.
            image(dir(source[0]), "d.mp4");
            // The grid lists a.jpg and c.png (no ".jpeg", no video): its second cell is c.png.
            ImageViewActivity_CytaVex viewer = open(source[1], 1, source[2]);
            assertEquals(source[2], "c.png", shown(viewer));
            // A count of 2 confirms that only a.jpg and c.png are paged.
            assertEquals(2, viewer.imageAdapter.getCount());
            menuOpensAndCloses(viewer.popupFab, viewer.repostLayout, viewer.shareLayout, viewer.downloadLayout);

            viewer.downloadFab.performClick();
            // Waits until the download folder exists before reading the saved file.
            waitFor(() -> dir(source[3]).list() != null);
            assertTrue(new File(dir(source[3]), "c.png").length() > 0);
            // A second download of the same name is refused with a toast instead of being written
            // again.
            viewer.downloadFab.performClick();
            assertEquals("Already Downloaded", ShadowToast.getTextOfLatestToast());

            viewer.shareFab.performClick();
            assertEquals(Intent.ACTION_SEND, chosen(viewer).getAction());
            viewer.repostFab.performClick();
            // Repost starts a direct ACTION_SEND bound to the source's package, not a chooser. The
            // null check below shows that nothing else was started.
            Intent repost = shadowOf(viewer).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, repost.getAction());
            assertEquals(source[4], repost.getPackage());
            assertNull(shadowOf(viewer).getNextStartedActivity());

            // Swiped back to the first status: the buttons act on it.
            viewer.viewPager.setCurrentItem(0, false);
            assertEquals("a.jpg", shown(viewer));
            viewer.downloadFab.performClick();
            assertTrue(source[2], new File(dir(source[3]), "a.jpg").exists());
        }
    }

    @Test
    public void repostGoesToNoOtherSourcesApp() throws IOException {
        for (int i = 0; i < SOURCES.length; i++) {
            String[] source = SOURCES[i];
            // Installs only the other two sources' apps. For i=0 that is com.whatsapp.w4b and
            // com.gbwhatsapp, so WhatsApp's repost has no target.
            device(SOURCES[(i + 1) % 3][4], SOURCES[(i + 2) % 3][4]);
            image(dir(source[0]), "a.jpg");
            ImageViewActivity_CytaVex viewer = open(source[1], 0, source[2]);
            viewer.repostFab.performClick();
            // Repost starts nothing when the source's own app is missing, even though other
            // messaging apps are installed.
            assertNull(source[2], shadowOf(viewer).getNextStartedActivity());
        }
    }
}
