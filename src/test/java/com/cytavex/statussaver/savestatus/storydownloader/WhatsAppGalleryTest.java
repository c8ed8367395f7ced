/*
 * Tests the Gallery tab, index 2 of the WhatsApp screen, which lists the files saved under SAVED.
 * One test fills SAVED with a video and two images and walks every action a cell and the selection
 * bar offer: opening each kind, sharing one file and several, and deleting with confirmation until
 * the folder is empty. The other test opens the tab with no saved folder at all. read and bytes
 * compare what a receiver gets through a shared stream with the file on disk, and confirmDelete
 * drives the confirmation both delete paths show.
 */
package com.cytavex.statussaver.savestatus.storydownloader;

import static com.cytavex.statussaver.savestatus.storydownloader.AppHost.waitFor;
import static com.cytavex.statussaver.savestatus.storydownloader.WhatsAppScreenTest.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.SavedGalleryVideoViewActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.SavedImageViewActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.WhatsAppActivity_CytaVex;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.savedstatus.ui.SavedImagesFragment;

/** The WhatsApp screen's Gallery tab: the saved statuses. */
@RunWith(RobolectricTestRunner.class)
public class WhatsAppGalleryTest {

    /** What an app receiving a shared stream reads from it. */
    static byte[] read(Uri stream) throws Exception {
        // Opening the stream through the content resolver, as a receiving app would, means a uri
        // the resolver can't serve makes the test fail, rather than passing on the uri string
        // alone.
        try (InputStream in = app().getContentResolver().openInputStream(stream)) {
            return IOUtils.toByteArray(in);
        }
    }

    static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    /** Confirms the delete dialog; the deletion follows a second later. */
    static void confirmDelete() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The confirm click is performed on the shown dialog; it must be showing, or the click
        // would not represent a user action.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the work the click posted, and idleFor then advances one second so the delayed
        // deletion has run before the caller checks the disk.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void galleryOpensSharesDeletesAndSelectsSavedStatuses() throws Exception {
        device(true, true);
        // The assertions below expect the cells in the order a.mp4 at 0, b.jpg at 1 and c.png at
        // 2.
        File a = file(SAVED, "a.mp4");
        File b = file(SAVED, "b.jpg");
        File c = file(SAVED, "c.png");
        WhatsAppActivity_CytaVex screen = openFromHome();
        SavedImagesFragment gallery = tab(screen, 2);
        // Waiting for the cell at position 2 ensures all three are bound before the item count and
        // the progress and empty views are checked.
        cell(gallery.recyclerView, 2);
        assertEquals(3, gallery.adapter.getItemCount());
        assertEquals(View.GONE, gallery.progressBar.getVisibility());
        assertEquals(View.GONE, gallery.emptyLayout.getVisibility());

        // An image cell opens the saved-image viewer with saveExtra WSave, on the page for the
        // tapped file; a video cell instead opens the saved-video viewer with the file's absolute
        // path under save_video.
        cell(gallery.recyclerView, 1).performClick();
        assertEquals("WSave", shadowOf(screen).peekNextStartedActivity().getStringExtra("saveExtra"));
        SavedImageViewActivity_CytaVex viewer = (SavedImageViewActivity_CytaVex) AppHost.follow(screen);
        waitFor(() -> viewer.pager.getAdapter() != null);
        assertEquals(b, viewer.mediaItems.get(viewer.pager.getCurrentItem()).file);

        cell(gallery.recyclerView, 0).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(SavedGalleryVideoViewActivity_CytaVex.class.getName(), play.getComponent().getClassName());
        assertEquals(a.getAbsolutePath(), play.getStringExtra("save_video"));

        cell(gallery.recyclerView, 2).findViewById(R.id.relGalleryShare).performClick();
        Intent send = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared bytes must equal c.png's bytes on disk.
        assertArrayEquals(bytes(c), read(send.getParcelableExtra(Intent.EXTRA_STREAM)));

        cell(gallery.recyclerView, 2).findViewById(R.id.relGalleryDelete).performClick();
        confirmDelete();
        assertFalse(c.exists());
        assertEquals("File deleted successfully", ShadowToast.getTextOfLatestToast());
        // After c is deleted, the wait covers the adapter reloading down to two items.
        waitFor(() -> gallery.adapter != null && gallery.adapter.getItemCount() == 2);

        // Long clicks select cells, and the action mode title counts the selections; the share
        // intent arrives wrapped, with the SEND_MULTIPLE intent as EXTRA_INTENT, and the test
        // expects b's stream first and then a's.
        cell(gallery.recyclerView, 0).performLongClick();
        cell(gallery.recyclerView, 1).performLongClick();
        assertEquals("2 Selected", gallery.actionMode.getTitle().toString());
        menu(screen, R.id.toolbar_share);
        send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        assertArrayEquals(bytes(b), read(streams.get(0)));
        assertArrayEquals(bytes(a), read(streams.get(1)));

        // Selecting both remaining cells and deleting them empties SAVED, after which the empty
        // layout must show and the progress bar must be gone.
        cell(gallery.recyclerView, 0).performLongClick();
        cell(gallery.recyclerView, 1).performLongClick();
        menu(screen, R.id.toolbar_delete);
        confirmDelete();
        assertEquals(0, SAVED.list().length);
        waitFor(() -> gallery.emptyLayout.isShown());
        assertEquals(View.GONE, gallery.progressBar.getVisibility());
    }

    @Test
    public void withoutSavedFolderGalleryShowsNoData() {
        device(true, true);
        SavedImagesFragment gallery = tab(openFromHome(), 2);
        // Nothing is ever created under SAVED, so the tab must settle on its empty layout and not
        // leave the spinner up.
        assertFalse(SAVED.exists());
        assertTrue(gallery.emptyLayout.isShown());
        assertEquals(View.GONE, gallery.progressBar.getVisibility());
    }
}
