/*
 * Exercises the GB screen and its three tabs against files placed in the test's external storage.
 * Statuses are listed from the hidden .Statuses folder, and saved copies are written to the GB
 * subfolder of the saved-statuses folder. Most tests call AppHost.prepareDevice first, place files
 * with put, and then open the screen through openGb, which passes through the home card before the
 * fragments load. Downloads and deletes are awaited with AppHost.waitFor or waitToast rather than
 * asserted straight after the click, because their results can land after the click returns.
 * Selection mode is driven through each fragment's actionMode menu, and share results are counted
 * with the shared helper.
 */
package com.cytavex.statussaver.savestatus.storydownloader;

import static com.cytavex.statussaver.savestatus.storydownloader.BusinessScreenTest.app;
import static com.cytavex.statussaver.savestatus.storydownloader.BusinessScreenTest.chooserTarget;
import static com.cytavex.statussaver.savestatus.storydownloader.BusinessScreenTest.file;
import static com.cytavex.statussaver.savestatus.storydownloader.BusinessScreenTest.fragment;
import static com.cytavex.statussaver.savestatus.storydownloader.BusinessScreenTest.install;
import static com.cytavex.statussaver.savestatus.storydownloader.BusinessScreenTest.item;
import static com.cytavex.statussaver.savestatus.storydownloader.BusinessScreenTest.next;
import static com.cytavex.statussaver.savestatus.storydownloader.BusinessScreenTest.put;
import static com.cytavex.statussaver.savestatus.storydownloader.BusinessScreenTest.shared;
import static com.cytavex.statussaver.savestatus.storydownloader.BusinessScreenTest.waitToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.GBActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.HomeActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.ImageViewActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.SavedGalleryVideoViewActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.SavedImageViewActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.VideoViewActivity_CytaVex;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.savedstatus.ui.GbImageFragment;
import app.savedstatus.ui.GbSavedFragment;
import app.savedstatus.ui.GbVideoFragment;
import app.statussaver.status.StatusViewHolder;

/** The GB screen (home card → GBActivity_CytaVex) and its Images, Videos and Gallery tabs. */
@RunWith(RobolectricTestRunner.class)
public class GbScreenTest {

    /**
     * Paths relative to external storage: the folder the status tabs list, the folder saved copies
     * go to, and the page the install buttons are expected to open when the GB app is missing.
     */
    static final String STATUSES = "GBWhatsApp/Media/.Statuses";
    static final String SAVED = "Whatsapp Statuses/GBWhatsapp";
    static final String GB_APK = "https://androidapksfree.com/gb-whatsapp/com-gbwhatsapp/";

    /** Taps the GB card on the home screen (which sets the download folders) and starts what it asks for. */
    static ActivityController<GBActivity_CytaVex> openGb() {
        // Home is built directly, skipping the splash delay; setup() drives it to resumed before
        // the card is clicked.
        HomeActivity_CytaVex home = Robolectric.buildActivity(HomeActivity_CytaVex.class).setup().get();
        home.findViewById(R.id.relGBCard).performClick();
        // The intent the card started is what creates the GB activity, so any extras the card adds
        // reach it.
        return Robolectric.buildActivity(GBActivity_CytaVex.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    @Test
    public void job1_screenTabsIconAndBack() {
        AppHost.prepareDevice();
        GBActivity_CytaVex a = openGb().get();
        // Tab and pager stay in step both ways: selecting tab 2 moves the pager to page 2, and
        // setting the pager to page 1 selects tab 1.
        a.tabLayout.getTabAt(2).select();
        assertEquals(2, a.viewPager.getCurrentItem());
        a.viewPager.setCurrentItem(1);
        assertEquals(1, a.tabLayout.getSelectedTabPosition());

        // Without the GB package installed, the icon only shows a toast; once the package is
        // installed, the same tap starts an intent into that package.
        a.gbIconLayout.performClick();
        assertEquals("Your GBWhatsapp is not installed!", ShadowToast.getTextOfLatestToast());
        install("com.gbwhatsapp");
        a.gbIconLayout.performClick();
        assertEquals("com.gbwhatsapp", next(a).getComponent().getPackageName());

        a.goBackLayout.performClick();
        assertTrue(a.isFinishing());

        // Starting the screen with the video extra set opens it on page 1, the videos tab, with
        // that tab selected.
        GBActivity_CytaVex video = (GBActivity_CytaVex) AppHost.start(new Intent(app(), GBActivity_CytaVex.class).putExtra("video", true));
        assertEquals(1, video.viewPager.getCurrentItem());
        assertEquals(1, video.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void job2_imagesTab() {
        AppHost.prepareDevice();
        put(STATUSES + "/a.jpg");
        put(STATUSES + "/b.png");
        put(STATUSES + "/c.mp4");
        ActivityController<GBActivity_CytaVex> screen = openGb();
        GBActivity_CytaVex a = screen.get();
        GbImageFragment f = fragment(a, GbImageFragment.class);
        // Only images are listed: a.jpg and b.png count and c.mp4 does not, which gives 2.
        assertEquals(2, f.adapter.getItemCount());
        put(STATUSES + "/d.jpg");
        // The list reloads on resume, so the d.jpg placed after opening appears only after a pause
        // and resume, raising the count from 2 to 3.
        screen.pause().resume();
        assertEquals(3, f.adapter.getItemCount());

        View first = item(f.recyclerView, 0);
        first.performClick();
        Intent view = next(a);
        assertEquals(ImageViewActivity_CytaVex.class.getName(), view.getComponent().getClassName());
        // The image viewer receives the cell's position, 0 here, plus a source tag for the list it
        // came from.
        assertEquals(0, view.getIntExtra("My_Gb_Image", -1));
        assertEquals("GBIFF", view.getStringExtra("ISNEWFROM"));

        first.findViewById(R.id.relDownload).performClick();
        AppHost.waitFor(() -> file(SAVED + "/a.jpg").exists());
        // Once a.jpg exists in the saved folder, a second download of the same file is refused
        // with a toast.
        first.findViewById(R.id.relDownload).performClick();
        waitToast("Already Downloaded");

        first.findViewById(R.id.relShare).performClick();
        assertEquals(1, shared(chooserTarget(a)));

        // A long press starts selection mode with that cell selected. Downloading from the menu
        // saves b.png and ends the mode, which leaves actionMode null.
        item(f.recyclerView, 1).performLongClick();
        assertEquals("1 Selected", f.actionMode.getTitle().toString());
        f.actionMode.getMenu().performIdentifierAction(R.id.toolbar_download, 0);
        assertEquals("Picture Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(file(SAVED + "/b.png").exists());
        assertNull(f.actionMode);

        item(f.recyclerView, 0).performLongClick();
        // In selection mode a plain click adds the cell to the selection instead of opening it, so
        // cells 0 and 2 are shared together as 2 files.
        item(f.recyclerView, 2).performClick();
        f.actionMode.getMenu().performIdentifierAction(R.id.toolbar_share, 0);
        assertEquals(2, shared(chooserTarget(a)));

        item(f.recyclerView, 0).performLongClick();
        // Cancel ends the mode and resets the selected count to 0.
        f.actionMode.getMenu().performIdentifierAction(R.id.toolbar_cancel, 0);
        assertNull(f.actionMode);
        assertEquals(0, f.adapter.getSelectedCount());
    }

    @Test
    public void job3_videosTab() {
        AppHost.prepareDevice();
        File first = put(STATUSES + "/a.mp4");
        put(STATUSES + "/b.mp4");
        put(STATUSES + "/c.jpg");
        GBActivity_CytaVex a = openGb().get();
        GbVideoFragment f = fragment(a, GbVideoFragment.class);
        assertEquals(2, f.adapter.getItemCount());
        // With statuses present, the helper card stays hidden, and only the two mp4 files are
        // listed.
        assertEquals(View.GONE, f.helperCard.getVisibility());

        View cell = item(f.recyclerView, 0);
        cell.performClick();
        Intent view = next(a);
        assertEquals(VideoViewActivity_CytaVex.class.getName(), view.getComponent().getClassName());
        assertEquals("GBVID", view.getStringExtra("isFromVid"));
        // Unlike the image viewer, the video viewer receives the file's absolute path rather than
        // a position.
        assertEquals(first.getAbsolutePath(), view.getStringExtra("StringIneedVideo"));
        VideoViewActivity_CytaVex viewer = (VideoViewActivity_CytaVex) AppHost.start(view);
        viewer.shareFab.performClick();
        assertEquals(1, shared(next(viewer)));

        cell.findViewById(R.id.relDownload).performClick();
        // Waiting for the full 8-byte length rather than mere existence keeps the test from
        // reading a copy that is still being written.
        AppHost.waitFor(() -> file(SAVED + "/a.mp4").length() == 8);
        cell.findViewById(R.id.relShare).performClick();
        assertEquals(1, shared(next(a)));

        item(f.recyclerView, 1).performLongClick();
        f.actionMode.getMenu().performIdentifierAction(R.id.toolbar_download, 0);
        // Bulk saving of videos has its own toast text and writes b.mp4 at the same 8 bytes.
        assertEquals("Videos Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(8, file(SAVED + "/b.mp4").length());

        item(f.recyclerView, 0).performLongClick();
        item(f.recyclerView, 1).performClick();
        f.actionMode.getMenu().performIdentifierAction(R.id.toolbar_share, 0);
        assertEquals(2, shared(chooserTarget(a)));
    }

    @Test
    public void job4_galleryTab() {
        AppHost.prepareDevice();
        put(SAVED + "/notes.txt");
        put(SAVED + "/a.jpg");
        File video = put(SAVED + "/b.mp4");
        put(SAVED + "/c.jpg");
        GBActivity_CytaVex a = openGb().get();
        a.viewPager.setCurrentItem(2);
        // Idling the main looper lets the pager create and load the gallery page before its
        // fragment is fetched.
        ShadowLooper.idleMainLooper();
        GbSavedFragment g = fragment(a, GbSavedFragment.class);
        // The gallery lists a.jpg, b.mp4 and c.jpg at positions 0 to 2, and notes.txt is left out,
        // giving 3. This click's intent is read only after the rebinding checks; rebinding starts
        // nothing, so it is still the next started activity.
        item(g.recyclerView, 2).performClick();
        assertEquals(3, g.adapter.getItemCount());
        // The video's cell, rebound to an image as scrolling recycles it, drops its play icon.
        StatusViewHolder videoCell = (StatusViewHolder) g.recyclerView.findViewHolderForAdapterPosition(1);
        assertEquals(View.VISIBLE, videoCell.playIcon.getVisibility());
        // Binding the video's holder to image position 0 hides the play icon, so a recycled holder
        // carries no stale icon. Rebinding it to 1 restores the holder before the later clicks.
        g.adapter.bindViewHolder(videoCell, 0);
        assertEquals(View.GONE, videoCell.playIcon.getVisibility());
        g.adapter.bindViewHolder(videoCell, 1);
        Intent image = next(a);
        assertEquals(SavedImageViewActivity_CytaVex.class.getName(), image.getComponent().getClassName());
        assertEquals("GBSave", image.getStringExtra("saveExtra"));
        // The position counts images only: a.jpg is 0 and c.jpg is 1, even though c.jpg sits in
        // cell 2.
        assertEquals(1, image.getIntExtra("StringPos", -1)); // c.jpg is the second image
        item(g.recyclerView, 1).performClick();
        Intent player = next(a);
        assertEquals(SavedGalleryVideoViewActivity_CytaVex.class.getName(), player.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), player.getStringExtra("save_video"));

        item(g.recyclerView, 0).findViewById(R.id.relGalleryShare).performClick();
        assertEquals(1, shared(next(a)));

        item(g.recyclerView, 0).findViewById(R.id.relGalleryDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitToast("File deleted successfully");
        assertFalse(file(SAVED + "/a.jpg").exists());
        AppHost.waitFor(() -> g.adapter != null && g.adapter.getItemCount() == 2);

        item(g.recyclerView, 0).performLongClick();
        g.actionMode.getMenu().performIdentifierAction(R.id.toolbar_share, 0);
        assertEquals(1, shared(chooserTarget(a)));

        item(g.recyclerView, 0).performLongClick();
        item(g.recyclerView, 1).performClick();
        // Deleting both remaining media files empties the list: the empty layout shows and the
        // progress bar is hidden. Only notes.txt, which the gallery never listed, remains on disk.
        g.actionMode.getMenu().performIdentifierAction(R.id.toolbar_delete, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> g.noDataLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, g.progressBar.getVisibility());
        assertArrayEquals(new String[]{"notes.txt"}, file(SAVED).list());
    }

    @Test
    public void leavingTheGalleryRightAfterADeleteStillDeletesTheFile() {
        AppHost.prepareDevice();
        put(SAVED + "/a.jpg");
        ActivityController<GBActivity_CytaVex> screen = openGb();
        screen.get().viewPager.setCurrentItem(2);
        GbSavedFragment g = fragment(screen.get(), GbSavedFragment.class);
        item(g.recyclerView, 0).findViewById(R.id.relGalleryDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Destroying the screen right after a confirmed delete does not stop the delete; idling
        // the main looper for a second afterwards lets the pending work finish before the file is
        // checked.
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(file(SAVED + "/a.jpg").exists());
    }

    @Test
    public void noStatusesShowHelperCardsWithInstallLink() {
        AppHost.prepareDevice();
        // The statuses folder exists but is empty, so both status tabs find nothing and show their
        // helper cards.
        file(STATUSES).mkdirs();
        GBActivity_CytaVex a = openGb().get();
        ShadowLooper.idleMainLooper();
        GbImageFragment images = fragment(a, GbImageFragment.class);
        GbVideoFragment videos = fragment(a, GbVideoFragment.class);
        assertEquals(View.VISIBLE, images.helperCard.getVisibility());
        assertEquals(View.VISIBLE, videos.helperCard.getVisibility());
        // Without the GB app installed, the card's button reveals an install layout whose button
        // opens the download page; the videos tab's install button opens the same page. After
        // installation, the card's button starts the app instead.
        images.helperCard.findViewById(R.id.open_whats_app).performClick();
        assertEquals(View.VISIBLE, images.install_now_layout.getVisibility());
        images.install_layout.performClick();
        assertEquals(GB_APK, next(a).getDataString());
        videos.helperCard.findViewById(R.id.open_whats_app).performClick();
        videos.installButtonLayout.performClick();
        assertEquals(GB_APK, next(a).getDataString());
        install("com.gbwhatsapp");
        videos.helperCard.findViewById(R.id.open_whats_app).performClick();
        assertEquals("com.gbwhatsapp", next(a).getComponent().getPackageName());
    }

    @Test
    public void savedPngStatusShowsInGallery() {
        AppHost.prepareDevice();
        put(STATUSES + "/b.png");
        GBActivity_CytaVex a = openGb().get();
        GbImageFragment f = fragment(a, GbImageFragment.class);
        item(f.recyclerView, 0).findViewById(R.id.relDownload).performClick();
        AppHost.waitFor(() -> file(SAVED + "/b.png").exists());
        a.viewPager.setCurrentItem(2);
        GbSavedFragment g = fragment(a, GbSavedFragment.class);
        AppHost.waitFor(() -> g.adapter != null && g.adapter.getItemCount() == 1);
        // A downloaded PNG is picked up by the gallery tab and listed under its file name.
        assertEquals("b.png", g.items.get(0).title);
    }
}
