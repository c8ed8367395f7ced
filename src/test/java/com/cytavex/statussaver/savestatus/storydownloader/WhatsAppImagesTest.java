/*
 * Tests the Images tab, index 0 of the WhatsApp screen, which lists image statuses from the
 * granted folder, or from the legacy folder when that exists, and saves them into SAVED. The first
 * test covers tap to view, per-cell save and share, and multi-select share, save and cancel. The
 * second covers the helper card shown when the status folder holds no files. The third checks that
 * the legacy folder is listed in place of MEDIA and that an image already in SAVED is marked and
 * not copied again. shownByViewer follows the viewer a tap started and reports the title on its
 * current page.
 */
package com.cytavex.statussaver.savestatus.storydownloader;

import static com.cytavex.statussaver.savestatus.storydownloader.AppHost.waitFor;
import static com.cytavex.statussaver.savestatus.storydownloader.WhatsAppScreenTest.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.ImageViewActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.WhatsAppActivity_CytaVex;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.savedstatus.ui.StatusImageFragment;

/** The WhatsApp screen's Images tab and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class WhatsAppImagesTest {

    /** Starts the viewer the tap asked for and returns the title of the image it shows. */
    static String shownByViewer(WhatsAppActivity_CytaVex screen) {
        // The preceding tap must have asked for the image viewer, since the followed activity is
        // cast to ImageViewActivity_CytaVex.
        ImageViewActivity_CytaVex viewer = (ImageViewActivity_CytaVex) AppHost.follow(screen);
        // The pager's adapter is set only after the viewer loads its items, so the current page is
        // read once the adapter exists.
        waitFor(() -> viewer.viewPager.getAdapter() != null);
        return viewer.mediaItems.get(viewer.viewPager.getCurrentItem()).title;
    }

    @Test
    public void gridOpensSavesSharesAndSelectsGrantedStatusImages() throws Exception {
        device(true, true);
        file(MEDIA, "a.jpg");
        file(MEDIA, "b.png");
        // c.mp4 sits in the same folder, yet the grid must count only the two images.
        file(MEDIA, "c.mp4");
        WhatsAppActivity_CytaVex screen = openFromHome();
        StatusImageFragment tab = tab(screen, 0);
        cell(tab.recyclerView, 0);
        assertEquals(2, tab.recyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, tab.helperCard.getVisibility());
        // Positions are looked up by title because the test does not fix the listing order.
        int a = positionOf(tab.images, "a.jpg");
        int b = positionOf(tab.images, "b.png");

        cell(tab.recyclerView, b).performClick();
        // peek leaves the intent queued so shownByViewer can still follow it; the test expects
        // ISNEWFROM to be WIFF for this tab.
        assertEquals("WIFF", shadowOf(screen).peekNextStartedActivity().getStringExtra("ISNEWFROM"));
        assertEquals("b.png", shownByViewer(screen));

        View cellA = cell(tab.recyclerView, a);
        cellA.findViewById(R.id.relDownload).performClick();
        // The save completes after the click returns; the download icon turning to ic_check marks
        // it done, after which the copy must be non-empty.
        waitFor(() -> downloadIcon(cellA) == R.drawable.ic_check);
        assertTrue(new File(SAVED, "a.jpg").length() > 0);
        // A second tap on a cell that is already saved must only toast.
        cellA.findViewById(R.id.relDownload).performClick();
        waitFor(() -> "Already Downloaded".equals(ShadowToast.getTextOfLatestToast()));

        cellA.findViewById(R.id.relShare).performClick();
        // The single share arrives wrapped, with the real SEND intent as EXTRA_INTENT; reading one
        // byte proves the stream opens.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(screen.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM)).read() >= 0);

        cell(tab.recyclerView, a).performLongClick();
        cell(tab.recyclerView, b).performLongClick();
        assertEquals("2 Selected", tab.actionMode.getTitle().toString());
        menu(screen, R.id.toolbar_share);
        send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        // The multi-share carries document uris from the granted tree, not file paths, and sharing
        // ends the action mode.
        assertTrue(streams.contains(Uri.parse(documentUri("b.png"))));
        assertNull(tab.actionMode);

        cell(tab.recyclerView, a).performLongClick();
        cell(tab.recyclerView, b).performLongClick();
        // The batch save also copies b.png; a.jpg was saved earlier, so SAVED holds exactly two
        // files.
        menu(screen, R.id.toolbar_download);
        assertTrue(new File(SAVED, "b.png").length() > 0);
        assertEquals(2, SAVED.list().length);

        cell(tab.recyclerView, a).performLongClick();
        // Cancel from the bar clears the action mode and resets the adapter's selection count to
        // 0.
        menu(screen, R.id.toolbar_cancel);
        assertNull(tab.actionMode);
        assertEquals(0, tab.imageAdapter.getSelectedCount());
    }

    @Test
    public void withoutStatusesHelperCardOffersWhatsAppOrItsStorePage() {
        // WhatsApp is absent but the grant is given, and MEDIA exists but is empty, so the grid
        // hides and the helper card shows.
        device(false, true);
        MEDIA.mkdirs();
        WhatsAppActivity_CytaVex screen = openFromHome();
        StatusImageFragment tab = tab(screen, 0);
        waitFor(() -> tab.imageAdapter != null);
        assertEquals(View.GONE, tab.recyclerView.getVisibility());
        checkHelperCard(screen, tab.helperCard, tab.installNowContainer);
    }

    /** The legacy folder is read when it exists; a tap opens the tapped image; a saved status shows checked and is not saved again. */
    @Test
    public void legacyFolderIsReadFirstAndSavedStatusIsNotSavedAgain() throws Exception {
        device(true, true);
        // The legacy folder gets three images and a video, MEDIA gets one image, and c.jpg is also
        // already in SAVED.
        for (String name : new String[]{"a.jpeg", "b.png", "c.jpg", "d.mp4"}) {
            file(LEGACY, name);
        }
        file(MEDIA, "e.jpg");
        file(SAVED, "c.jpg");
        WhatsAppActivity_CytaVex screen = openFromHome();
        StatusImageFragment tab = tab(screen, 0);
        int c = positionOf(tab.images, "c.jpg");
        assertEquals(R.drawable.ic_check, downloadIcon(cell(tab.recyclerView, c)));
        assertEquals(R.drawable.ic_download, downloadIcon(cell(tab.recyclerView, positionOf(tab.images, "b.png"))));
        // Every listed item must come from LEGACY, so e.jpg in MEDIA is not listed while the
        // legacy folder exists.
        for (int i = 0; i < tab.images.size(); i++) {
            assertEquals(LEGACY, tab.images.get(i).file.getParentFile());
        }

        // Saving a selection of only c.jpg must give the plural already-downloaded toast and leave
        // c.jpg as the only file in SAVED.
        cell(tab.recyclerView, c).performLongClick();
        menu(screen, R.id.toolbar_download);
        assertEquals("Files Already Downloaded", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{"c.jpg"}, SAVED.list());

        // A tap on the legacy-listed c.jpg must open the viewer on that same image.
        cell(tab.recyclerView, c).performClick();
        assertEquals("c.jpg", shownByViewer(screen));
    }
}
