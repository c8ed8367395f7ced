/*
 * Drives the saved-media viewers, reusing ImageViewerTest's device, file, intent, menu and chooser
 * helpers. The first test starts each source screen, switches to its third tab, taps the grid cell
 * at adapter position 2 and follows into the saved image viewer. The second test opens the saved
 * video viewer directly with a path extra. Both then check the popup menu, share, repost and the
 * delete flow in deleteAsksThenRemoves(), which ends with the file gone and the viewer finishing.
 */
package com.cytavex.statussaver.savestatus.storydownloader;

import static com.cytavex.statussaver.savestatus.storydownloader.ImageViewerTest.chosen;
import static com.cytavex.statussaver.savestatus.storydownloader.ImageViewerTest.device;
import static com.cytavex.statussaver.savestatus.storydownloader.ImageViewerTest.dir;
import static com.cytavex.statussaver.savestatus.storydownloader.ImageViewerTest.image;
import static com.cytavex.statussaver.savestatus.storydownloader.ImageViewerTest.intent;
import static com.cytavex.statussaver.savestatus.storydownloader.ImageViewerTest.menuOpensAndCloses;
import static com.cytavex.statussaver.savestatus.storydownloader.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.BusinessActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.GBActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.SavedGalleryVideoViewActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.SavedImageViewActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.VideoPlayerActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.WhatsAppActivity_CytaVex;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The saved image and video viewers and the Gallery position rule. */
@RunWith(RobolectricTestRunner.class)
public class SavedViewersTest {

    /** Asks to delete: "NO" keeps the file, "Yes" removes it after the progress second and closes the viewer. */
    static void deleteAsksThenRemoves(Activity viewer, View deleteButton, File file) {
        // The first click shows the confirmation, where "NO" is the negative button.
        deleteButton.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Two seconds of looper time covers the viewer's delay before it acts, so the file checks
        // see the final state.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(file.exists());
        assertFalse(viewer.isFinishing());

        deleteButton.performClick();
        // Each click on delete shows a new dialog, so the latest one is fetched again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(file.exists());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void galleryTapOpensThatImageToShareRepostAndDelete() throws IOException {
        // the screen, its Gallery's folder
        Object[][] sources = {
                {WhatsAppActivity_CytaVex.class, "Pictures/Whatsapp Status Saver"},
                {BusinessActivity_CytaVex.class, "Pictures/Business Status Saver"},
                {GBActivity_CytaVex.class, "Whatsapp Statuses/GBWhatsapp"},
        };
        for (Object[] source : sources) {
            // Only com.whatsapp and com.gbwhatsapp are installed, so repost must reach exactly
            // those two, never the Business app.
            device("com.whatsapp", "com.gbwhatsapp");
            File saved = dir((String) source[1]);
            image(saved, "a.jpg");
            image(saved, "b.mp4");
            // c.png is the file the tapped cell must open, and it is kept for the share path and
            // delete checks below.
            File tapped = image(saved, "c.png");
            image(saved, "d.jpg");
            // The cast is unchecked because the screen class comes out of an Object array.
            AppCompatActivity screen = (AppCompatActivity) AppHost.start(intent((Class<? extends Activity>) source[0]));
            ((TabLayout) screen.findViewById(R.id.tablayout)).getTabAt(2).view.performClick();
            // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
            // this finds the Gallery fragment at tab 2 once it has been created.
            String tag = "android:switcher:" + R.id.viewpager_wapp + ":2";
            waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
            RecyclerView grid = screen.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.savedRecyclerView);
            // The grid binds its cells after layout, so the test waits for the holder at position
            // 2.
            waitFor(() -> grid.findViewHolderForAdapterPosition(2) != null);
            grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.lyt_parent_save).performClick();

            // The saved image viewer is the activity the cell tap started.
            SavedImageViewActivity_CytaVex viewer = (SavedImageViewActivity_CytaVex) AppHost.follow(screen);
            waitFor(() -> viewer.pager.getAdapter() != null);
            assertEquals(source[1].toString(), "c.png", viewer.mediaItems.get(viewer.pager.getCurrentItem()).title);
            menuOpensAndCloses(viewer.popupButton, viewer.repostLayout, viewer.shareLayout, viewer.deleteLayout);

            viewer.shareButton.performClick();
            Intent share = chosen(viewer);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            // Share carries a Uri whose path is the saved file's own path.
            assertEquals(tapped.getPath(), ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
            viewer.repostButton.performClick();
            // Repost starts two direct intents, one per installed app. Comparing them as sets
            // ignores their order.
            assertEquals(new HashSet<>(Arrays.asList("com.whatsapp", "com.gbwhatsapp")), new HashSet<>(Arrays.asList(
                    shadowOf(viewer).getNextStartedActivity().getPackage(), shadowOf(viewer).getNextStartedActivity().getPackage())));
            // No third start: the Business app, which is not installed, gets nothing.
            assertNull(shadowOf(viewer).getNextStartedActivity());

            deleteAsksThenRemoves(viewer, viewer.deleteButton, tapped);
        }
    }

    @Test
    public void savedVideoViewerPreviewsPlaysSharesRepostsAndDeletes() throws IOException {
        device("com.whatsapp");
        File video = image(dir("Pictures/Whatsapp Status Saver"), "v.mp4");
        SavedGalleryVideoViewActivity_CytaVex viewer = (SavedGalleryVideoViewActivity_CytaVex) AppHost.start(
                intent(SavedGalleryVideoViewActivity_CytaVex.class, "save_video", video.getAbsolutePath()));
        // The preview loads without blocking the test, so it waits until the image view has a
        // drawable.
        waitFor(() -> viewer.videoImage.getDrawable() != null);
        menuOpensAndCloses(viewer.popupFab, viewer.repostLayout, viewer.shareLayout, viewer.deleteLayout);

        // Tapping the preview opens the player on the same path, and the shadow reports the URI
        // string the video view was given.
        viewer.videoImage.performClick();
        VideoPlayerActivity_CytaVex player = (VideoPlayerActivity_CytaVex) AppHost.follow(viewer);
        assertEquals(video.getAbsolutePath(), shadowOf(player.videoView).getVideoURIString());

        viewer.shareFab.performClick();
        Intent share = chosen(viewer);
        assertEquals("video/*", share.getType());
        assertEquals(video.getPath(), ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        viewer.repostFab.performClick();
        Intent repost = shadowOf(viewer).getNextStartedActivity();
        // With only WhatsApp installed, repost sends one direct intent to it, with the file as the
        // stream.
        assertEquals("com.whatsapp", repost.getPackage());
        assertEquals(video.getPath(), ((Uri) repost.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        deleteAsksThenRemoves(viewer, viewer.deleteFab, video);
    }
}
