/*
 * Robolectric tests that drive the Business screen the way a user would. Each test resets external
 * storage through AppHost and lays out files under the status or saved folders with put. It then
 * opens the screen from the home card and taps through tabs, list items, action-mode menus and
 * dialogs. Results are read back from started intents, toasts, dialog state, files on disk and
 * AppPreferences. Because AppPreferences fields and the storage root are static for the whole run,
 * tests that depend on the folder grant set or clear businessTreeUri themselves.
 */
package com.cytavex.statussaver.savestatus.storydownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.BusinessActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.HomeActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.ImageViewActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.SavedGalleryVideoViewActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.SavedImageViewActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.VideoViewActivity_CytaVex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.savedstatus.ui.BusinessSavedFragment;
import app.savedstatus.ui.BusinessStatusFragment;
import app.savedstatus.ui.BusinessVideoFragment;
import app.statussaver.status.AppPreferences;
import standin.ExternalStorageDocumentsStandIn;

/** The Business screen (home card → BusinessActivity_CytaVex) and its Images, Videos and Gallery tabs. */
@RunWith(RobolectricTestRunner.class)
public class BusinessScreenTest {

    /**
     * Package of the business app: install registers it, and the launch and repost assertions
     * expect intents aimed at it.
     */
    static final String W4B = "com.whatsapp.w4b";
    /**
     * Status folder, relative to EXTERNAL_STORAGE. Tests put files here, and statusTree builds the
     * granted tree URI from it.
     */
    static final String STATUSES = "Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses";
    /**
     * Folder the app saves downloads to, relative to EXTERNAL_STORAGE; download tests look for the
     * saved file under its item title.
     */
    static final String SAVED = "Pictures/Business Status Saver";

    // ---- small helpers shared by the tests of this file and GbScreenTest ----

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs a package with a launcher activity, as a device with that app has it. */
    static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // installPackage makes the package known to lookups. The main activity with a
        // MAIN/LAUNCHER filter is also needed so that getLaunchIntentForPackage returns an intent
        // when the app tries to open it.
        shadowOf(app().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** Starts the home screen (which sets the download folders on resume), taps a card and follows it. */
    static Activity openFromHome(int card) {
        // AppHost.start runs the full lifecycle, onResume included, so home has set its folders
        // before the card is tapped.
        Activity home = AppHost.start(new Intent(app(), HomeActivity_CytaVex.class));
        home.findViewById(card).performClick();
        // Returns null when the tap started no activity.
        return AppHost.follow(home);
    }

    static File file(String path) {
        return new File(AppHost.EXTERNAL_STORAGE, path);
    }

    /** Writes a small real image (PNG for ".png", else JPEG), or a few bytes for a video. */
    static File put(String path) {
        File f = file(path);
        // Parent folders are created first, because FileOutputStream does not create them.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            if (path.endsWith(".mp4")) {
                // Eight bytes, so any saved copy of a test video is exactly 8 bytes long, which
                // the download checks rely on.
                out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
            } else {
                // A real encoded 4×4 bitmap, so code that decodes the file gets a valid image.
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(
                        path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return f;
    }

    static void waitToast(String text) {
        // Only the latest toast is compared. Waiting for a text that is already the latest toast
        // therefore passes at once.
        AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static <T extends Fragment> T fragment(Activity a, Class<T> type) {
        // Looks only at the fragments attached at call time, so the tab's fragment must already be
        // attached; job5 idles the looper after switching tabs for this reason.
        for (Fragment f : ((AppCompatActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not attached");
    }

    static View item(RecyclerView list, int position) {
        // The adapter is set after a background load, and a holder exists only once its item is
        // laid out, so the helper polls for both before reading itemView.
        AppHost.waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static Intent next(Activity a) {
        // getNextStartedActivity consumes the queued intent, so two calls return two different
        // starts, in order.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    static Intent chooserTarget(Activity a) {
        Intent chooser = next(a);
        // Fails unless the share went through a chooser, then unwraps the target intent it
        // carries.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Reads every stream a share intent carries, as the receiving app would, and counts them. */
    static int shared(Intent send) {
        // ACTION_SEND carries a single stream; any other action is read as a list of streams.
        List<Uri> streams = Intent.ACTION_SEND.equals(send.getAction())
                ? Collections.<Uri>singletonList(send.getParcelableExtra(Intent.EXTRA_STREAM))
                : send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        for (Uri uri : streams) {
            try (InputStream in = app().getContentResolver().openInputStream(uri)) {
                // Reading at least one byte proves the URI resolves through the content resolver
                // to a non-empty file, not only that it was set.
                assertTrue(uri.toString(), in.read() >= 0);
            } catch (IOException e) {
                throw new AssertionError(uri.toString(), e);
            }
        }
        return streams.size();
    }

    // ---- Business ----

    static Uri statusTree() {
        // Tree URI of STATUSES on the primary volume. openGranted stores it, and the grant tests
        // compare results against it.
        return DocumentsContract.buildTreeDocumentUri(ExternalStorageDocumentsStandIn.AUTHORITY, "primary:" + STATUSES);
    }

    /** Business installed and its status folder granted, as the status-folder grant leaves them. */
    static BusinessActivity_CytaVex openGranted() {
        install(W4B);
        // Sets both the flag and the tree URI, the same pair that job2 shows a successful grant
        // records.
        app().getSharedPreferences("settings_prefs", Context.MODE_PRIVATE).edit().putBoolean("bwpermission_key", true).commit();
        AppPreferences.businessTreeUri = statusTree();
        return (BusinessActivity_CytaVex) openFromHome(R.id.relBSCard);
    }

    /** Taps Allow on the permission dialog and returns the picker request. */
    static ShadowActivity.IntentForResult allow(BusinessActivity_CytaVex a) {
        // In job2 a tap on Allow closes the dialog and starts the folder picker for a result; that
        // request is consumed and returned here.
        a.permissionDialog.findViewById(R.id.buttonAllow).performClick();
        return shadowOf(a).getNextStartedActivityForResult();
    }

    @Test
    public void job1_screenTabsIconAndHelperCard() {
        // Business is not installed yet, so opening the screen toasts and shows the helper card.
        AppHost.prepareDevice();
        BusinessActivity_CytaVex a = (BusinessActivity_CytaVex) openFromHome(R.id.relBSCard);
        assertEquals("Your BusinessWhatsapp is not installed, Please Register your account", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.helperCard.getVisibility());
        // With the app missing, the helper button shows the install layout, and that layout's
        // button opens the store listing.
        a.helperCard.findViewById(R.id.open_whats_app).performClick();
        assertEquals(View.VISIBLE, a.installLayout.getVisibility());
        a.installButtonLayout.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.whatsapp.w4b&hl=en", next(a).getDataString());

        a.businessIconLayout.performClick();
        assertEquals("Your BusinessWhatsapp is not installed!", ShadowToast.getTextOfLatestToast());
        // Installing mid-test changes the result of the next tap, so the icon checks installation
        // on each click.
        install(W4B);
        a.businessIconLayout.performClick();
        assertEquals(W4B, next(a).getComponent().getPackageName());

        // Tab and pager stay in step both ways: selecting a tab moves the pager, and moving the
        // pager selects the tab.
        a.tabLayout.getTabAt(2).select();
        assertEquals(2, a.viewPager.getCurrentItem());
        a.viewPager.setCurrentItem(0);
        assertEquals(0, a.tabLayout.getSelectedTabPosition());

        // The "video" extra opens the screen on the Videos tab, index 1.
        BusinessActivity_CytaVex video = (BusinessActivity_CytaVex) AppHost.start(
                new Intent(app(), BusinessActivity_CytaVex.class).putExtra("video", true));
        assertEquals(1, video.viewPager.getCurrentItem());
        assertEquals(1, video.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void job2_statusFolderGrant() {
        AppHost.prepareDevice();
        // Cleared so that a URI left by an earlier test in the run does not suppress the dialog.
        AppPreferences.businessTreeUri = null;
        install(W4B);
        BusinessActivity_CytaVex a = (BusinessActivity_CytaVex) openFromHome(R.id.relBSCard);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ShadowActivity.IntentForResult picker = allow(a);
        // The picker runs under request code 6, and its initial location is the top-level
        // Media/.Statuses folder rather than STATUSES.
        assertEquals(6, picker.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        assertTrue(picker.intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI).toString()
                .endsWith("/document/primary%3AWhatsApp Business%2FMedia%2F.Statuses"));
        assertFalse(dialog.isShowing());

        Uri tree = statusTree();
        // A RESULT_OK carrying the status tree stores the URI, sets the flag and persists read
        // permission. A reopened screen then shows no dialog.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree));
        assertEquals(tree, AppPreferences.businessTreeUri);
        assertTrue(a.getSharedPreferences("settings_prefs", Context.MODE_PRIVATE).getBoolean("bwpermission_key", false));
        assertEquals(tree, a.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        assertFalse(((BusinessActivity_CytaVex) openFromHome(R.id.relBSCard)).permissionDialog.isShowing());
    }

    @Test
    public void job3_imagesTab() {
        AppHost.prepareDevice();
        put(STATUSES + "/a.jpg");
        put(STATUSES + "/b.png");
        // The .mp4 is there so the test can check that the Images tab counts only the two images.
        put(STATUSES + "/c.mp4");
        BusinessActivity_CytaVex a = openGranted();
        BusinessStatusFragment f = fragment(a, BusinessStatusFragment.class);
        View first = item(f.recyclerView, 0);
        assertEquals(2, f.adapter.getItemCount());
        assertEquals(View.GONE, f.helperCard.getVisibility());

        first.performClick();
        Intent view = next(a);
        assertEquals(ImageViewActivity_CytaVex.class.getName(), view.getComponent().getClassName());
        assertEquals(0, view.getIntExtra("My_Business_Image", -1));
        assertEquals("BIFF", view.getStringExtra("ISNEWFROM"));
        ImageViewActivity_CytaVex viewer = (ImageViewActivity_CytaVex) AppHost.start(view);
        // The viewer loads on a background thread. The test waits for its adapter before tapping
        // repostFab, which only gets a click handler from the page listener.
        AppHost.waitFor(() -> viewer.viewPager.getAdapter() != null);
        viewer.repostFab.performClick();
        Intent repost = next(viewer);
        assertEquals(W4B, repost.getPackage());
        // One readable stream shows that the repost carries a content URI the resolver can open.
        assertEquals(1, shared(repost));

        first.findViewById(R.id.relDownload).performClick();
        waitToast("Successfully Downloaded");
        assertTrue(file(SAVED + "/" + f.mediaItems.get(0).title).exists());
        // A second download of the same item finds the file already saved and toasts Already
        // Downloaded.
        first.findViewById(R.id.relDownload).performClick();
        waitToast("Already Downloaded");

        first.findViewById(R.id.relShare).performClick();
        assertEquals(1, shared(chooserTarget(a)));

        // A long press starts action mode with one item selected. Downloading from its menu saves
        // that item and ends action mode, which leaves actionMode null.
        item(f.recyclerView, 1).performLongClick();
        assertEquals("1 Selected", f.actionMode.getTitle().toString());
        f.actionMode.getMenu().performIdentifierAction(R.id.toolbar_download, 0);
        assertTrue(file(SAVED + "/" + f.mediaItems.get(1).title).exists());
        assertNull(f.actionMode);

        item(f.recyclerView, 0).performLongClick();
        // Once action mode is on, a plain tap adds an item to the selection, so the share carries
        // two streams.
        item(f.recyclerView, 1).performClick();
        f.actionMode.getMenu().performIdentifierAction(R.id.toolbar_share, 0);
        assertEquals(2, shared(chooserTarget(a)));

        item(f.recyclerView, 0).performLongClick();
        // Cancel ends action mode and clears every selection.
        f.actionMode.getMenu().performIdentifierAction(R.id.toolbar_cancel, 0);
        assertNull(f.actionMode);
        assertEquals(0, f.adapter.getSelectedCount());
    }

    @Test
    public void job4_videosTab() {
        AppHost.prepareDevice();
        put(STATUSES + "/a.mp4");
        put(STATUSES + "/b.mp4");
        // The .jpg must not appear on the Videos tab, which leaves two items.
        put(STATUSES + "/c.jpg");
        BusinessActivity_CytaVex a = openGranted();
        BusinessVideoFragment f = fragment(a, BusinessVideoFragment.class);
        View first = item(f.recyclerView, 0);
        assertEquals(2, f.adapter.getItemCount());
        assertEquals(View.GONE, f.helperCard.getVisibility());

        first.performClick();
        Intent view = next(a);
        assertEquals(VideoViewActivity_CytaVex.class.getName(), view.getComponent().getClassName());
        assertEquals("BVID", view.getStringExtra("isFromVid"));
        assertEquals(f.videos.get(0).sourceUrl, view.getStringExtra("StringIneedVideo"));

        first.findViewById(R.id.relDownload).performClick();
        // The single-item video download completes off the main thread, so the test polls the
        // copy's size rather than a toast.
        AppHost.waitFor(() -> file(SAVED + "/" + f.videos.get(0).title).length() == 8);
        first.findViewById(R.id.relShare).performClick();
        // The single-video share is a bare ACTION_SEND, with no chooser around it, unlike the
        // Images tab.
        assertEquals(1, shared(next(a)));

        item(f.recyclerView, 1).performLongClick();
        f.actionMode.getMenu().performIdentifierAction(R.id.toolbar_download, 0);
        // The action-mode download has already toasted when the menu call returns, so the check
        // needs no wait.
        assertEquals("Downloaded Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(8, file(SAVED + "/" + f.videos.get(1).title).length());

        a.viewPager.setCurrentItem(1);
        item(f.recyclerView, 0).performLongClick();
        item(f.recyclerView, 1).performClick();
        f.actionMode.getMenu().performIdentifierAction(R.id.toolbar_share, 0);
        assertEquals(2, shared(chooserTarget(a)));
    }

    @Test
    public void job5_galleryTab() {
        AppHost.prepareDevice();
        put(SAVED + "/notes.txt");
        put(SAVED + "/a.jpg");
        File video = put(SAVED + "/b.mp4");
        put(SAVED + "/c.jpg");
        BusinessActivity_CytaVex a = (BusinessActivity_CytaVex) openFromHome(R.id.relBSCard);
        a.viewPager.setCurrentItem(2);
        // Idling lets the Gallery fragment attach and start loading before it is looked up.
        ShadowLooper.idleMainLooper();
        BusinessSavedFragment g = fragment(a, BusinessSavedFragment.class);
        // The grid lists a.jpg, b.mp4 and c.jpg at positions 0 to 2 and leaves notes.txt out.
        // StringPos counts images only, so tapping position 2 sends 1.
        item(g.recyclerView, 2).performClick();
        Intent image = next(a);
        assertEquals(SavedImageViewActivity_CytaVex.class.getName(), image.getComponent().getClassName());
        assertEquals("BSave", image.getStringExtra("saveExtra"));
        assertEquals(1, image.getIntExtra("StringPos", -1)); // c.jpg is the second image
        item(g.recyclerView, 1).performClick();
        Intent player = next(a);
        assertEquals(SavedGalleryVideoViewActivity_CytaVex.class.getName(), player.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), player.getStringExtra("save_video"));

        item(g.recyclerView, 0).findViewById(R.id.relGalleryShare).performClick();
        assertEquals(1, shared(next(a)));

        // Delete asks for confirmation first. After Yes, the file is gone and the list reloads
        // with the two remaining items.
        item(g.recyclerView, 0).findViewById(R.id.relGalleryDelete).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitToast("File deleted successfully");
        assertFalse(file(SAVED + "/a.jpg").exists());
        AppHost.waitFor(() -> g.adapter != null && g.adapter.getItemCount() == 2);

        item(g.recyclerView, 0).performLongClick();
        g.actionMode.getMenu().performIdentifierAction(R.id.toolbar_share, 0);
        assertEquals(1, shared(chooserTarget(a)));

        item(g.recyclerView, 0).performLongClick();
        item(g.recyclerView, 1).performClick();
        // Deleting both remaining items empties the folder's media, so the empty layout shows and
        // the progress bar ends hidden.
        g.actionMode.getMenu().performIdentifierAction(R.id.toolbar_delete, 0);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> g.noDataLayout.getVisibility() == View.VISIBLE);
        assertFalse(video.exists());
        assertFalse(file(SAVED + "/c.jpg").exists());
        assertEquals(View.GONE, g.progressBar.getVisibility());
    }

    @Test
    public void emptyStatusFolderKeepsHelperCardsOnImagesAndVideos() {
        AppHost.prepareDevice();
        // The folder exists but holds nothing, so both tabs finish loading with empty lists and
        // keep their helper cards.
        file(STATUSES).mkdirs();
        BusinessActivity_CytaVex a = openGranted();
        BusinessStatusFragment images = fragment(a, BusinessStatusFragment.class);
        BusinessVideoFragment videos = fragment(a, BusinessVideoFragment.class);
        AppHost.waitFor(() -> images.adapter != null && videos.adapter != null);
        assertEquals(View.VISIBLE, images.helperCard.getVisibility());
        assertEquals(View.VISIBLE, videos.helperCard.getVisibility());

        images.helperCard.findViewById(R.id.open_whats_app).performClick();
        assertEquals(W4B, next(a).getComponent().getPackageName());
        // Removing the package mid-test makes the next helper tap show the install option instead
        // of launching the app.
        shadowOf(app().getPackageManager()).deletePackage(W4B);
        videos.helperCard.findViewById(R.id.open_whats_app).performClick();
        assertEquals(View.VISIBLE, videos.installNowLayout.getVisibility());
        videos.installLayout.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.whatsapp.w4b&hl=en", next(a).getDataString());
    }

    @Test
    public void legacyStatusFolderIsReadWhenItExists() {
        AppHost.prepareDevice();
        put("WhatsApp Business/Media/.Statuses/b.jpg");
        put("WhatsApp Business/Media/.Statuses/a.png");
        put("WhatsApp Business/Media/.Statuses/c.jpeg");
        File clip = put("WhatsApp Business/Media/.Statuses/d.mp4");
        // tree.jpg in the granted STATUSES tree must not be listed, because the top-level folder
        // is read when it exists.
        put(STATUSES + "/tree.jpg");
        BusinessActivity_CytaVex a = openGranted();
        BusinessStatusFragment images = fragment(a, BusinessStatusFragment.class);
        BusinessVideoFragment videos = fragment(a, BusinessVideoFragment.class);
        // a.png comes before b.jpg although it was written after it, and c.jpeg is not counted
        // among the images.
        assertEquals("a.png", images.mediaItems.get(0).title);
        assertEquals("b.jpg", images.mediaItems.get(1).title);
        assertEquals(2, images.mediaItems.size());
        assertEquals(1, videos.videos.size());
        item(videos.recyclerView, 0).performClick();
        assertEquals(clip.getAbsolutePath(), next(a).getStringExtra("StringIneedVideo"));
        item(videos.recyclerView, 0).performLongClick();
        videos.actionMode.getMenu().performIdentifierAction(R.id.toolbar_download, 0);
        // The action-mode download copies the video from the top-level folder under its own name,
        // byte for byte.
        assertEquals(8, file(SAVED + "/d.mp4").length());
    }

    @Test
    public void grantKeepsOnlyAStatusesFolder() {
        AppHost.prepareDevice();
        AppPreferences.businessTreeUri = null;
        BusinessActivity_CytaVex missing = (BusinessActivity_CytaVex) openFromHome(R.id.relBSCard);
        // Without the app installed, the screen never builds a permission dialog.
        assertNull(missing.permissionDialog);
        install(W4B);
        BusinessActivity_CytaVex a = (BusinessActivity_CytaVex) openFromHome(R.id.relBSCard);
        Uri other = DocumentsContract.buildTreeDocumentUri(ExternalStorageDocumentsStandIn.AUTHORITY, "primary:Download");
        // A tree that is not a .Statuses folder is refused: nothing is stored, no permission is
        // persisted, and the next open asks again.
        shadowOf(a).receiveResult(allow(a).intent, Activity.RESULT_OK, new Intent().setData(other));
        assertNull(AppPreferences.businessTreeUri);
        assertTrue(a.getContentResolver().getPersistedUriPermissions().isEmpty());
        assertTrue(((BusinessActivity_CytaVex) openFromHome(R.id.relBSCard)).permissionDialog.isShowing());
    }
}
