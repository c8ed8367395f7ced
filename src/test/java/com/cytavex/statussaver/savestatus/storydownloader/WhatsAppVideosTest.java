package com.cytavex.statussaver.savestatus.storydownloader;

import static com.cytavex.statussaver.savestatus.storydownloader.AppHost.waitFor;
import static com.cytavex.statussaver.savestatus.storydownloader.WhatsAppScreenTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.VideoViewActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.WhatsAppActivity_CytaVex;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.savedstatus.ui.SavedImagesFragment;
import app.savedstatus.ui.VideoFragment;

/** The WhatsApp screen's Videos tab and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class WhatsAppVideosTest {

    static String content(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void gridOpensSavesSharesAndSelectsGrantedStatusVideos() throws Exception {
        device(true, true);
        file(MEDIA, "c.mp4");
        file(MEDIA, "d.mp4");
        file(MEDIA, "a.jpg");
        WhatsAppActivity_CytaVex screen = openFromHome();
        VideoFragment tab = tab(screen, 1);
        cell(tab.recyclerView, 0);
        assertEquals(2, tab.recyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, tab.helperCard.getVisibility());
        int c = positionOf(tab.videos, "c.mp4");
        int d = positionOf(tab.videos, "d.mp4");

        cell(tab.recyclerView, c).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoViewActivity_CytaVex.class.getName(), open.getComponent().getClassName());
        assertEquals(documentUri("c.mp4"), open.getStringExtra("StringIneedVideo"));
        assertEquals("WVID", open.getStringExtra("isFromVid"));

        View cellC = cell(tab.recyclerView, c);
        cellC.findViewById(R.id.relDownload).performClick();
        waitFor(() -> downloadIcon(cellC) == R.drawable.ic_check);
        assertEquals("Downloaded Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("video c.mp4", content(new File(SAVED, "c.mp4")));
        cellC.findViewById(R.id.relDownload).performClick();
        waitFor(() -> "Already Downloaded".equals(ShadowToast.getTextOfLatestToast()));

        cellC.findViewById(R.id.relShare).performClick();
        Intent send = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse(documentUri("c.mp4")), send.getParcelableExtra(Intent.EXTRA_STREAM));

        cell(tab.recyclerView, c).performLongClick();
        cell(tab.recyclerView, d).performLongClick();
        assertEquals("2 Selected", tab.actionMode.getTitle().toString());
        menu(screen, R.id.toolbar_share);
        send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        assertTrue(streams.containsAll(Arrays.asList(Uri.parse(documentUri("c.mp4")), Uri.parse(documentUri("d.mp4")))));
        assertNull(tab.actionMode);

        cell(tab.recyclerView, c).performLongClick();
        cell(tab.recyclerView, d).performLongClick();
        menu(screen, R.id.toolbar_download);
        assertEquals("video d.mp4", content(new File(SAVED, "d.mp4")));
        assertEquals(2, SAVED.list().length);

        SavedImagesFragment gallery = tab(openFromHome(), 2);
        waitFor(() -> gallery.adapter != null);
        positionOf(gallery.items, "c.mp4");
        positionOf(gallery.items, "d.mp4");
    }

    @Test
    public void withoutStatusesHelperCardOffersWhatsAppOrItsStorePage() {
        device(false, true);
        MEDIA.mkdirs();
        WhatsAppActivity_CytaVex screen = openFromHome();
        VideoFragment tab = tab(screen, 1);
        assertEquals(View.GONE, tab.recyclerView.getVisibility());
        checkHelperCard(screen, tab.helperCard, tab.installLayout);
    }

    /** The legacy folder is read when it exists; its videos are shared and saved whole, and a saved video not again. */
    @Test
    public void legacyFolderIsReadFirstAndItsVideosAreSaved() throws Exception {
        device(true, true);
        file(LEGACY, "c.mp4");
        file(LEGACY, "d.mp4");
        file(LEGACY, "a.jpg");
        file(MEDIA, "e.mp4");
        WhatsAppActivity_CytaVex screen = openFromHome();
        VideoFragment tab = tab(screen, 1);
        cell(tab.recyclerView, 1);
        assertEquals(2, tab.videos.size());
        int c = positionOf(tab.videos, "c.mp4");
        int d = positionOf(tab.videos, "d.mp4");

        cell(tab.recyclerView, c).performClick();
        assertEquals(new File(LEGACY, "c.mp4").getAbsolutePath(), shadowOf(screen).getNextStartedActivity().getStringExtra("StringIneedVideo"));

        View cellC = cell(tab.recyclerView, c);
        cellC.findViewById(R.id.relDownload).performClick();
        waitFor(() -> downloadIcon(cellC) == R.drawable.ic_check);
        assertEquals("video c.mp4", content(new File(SAVED, "c.mp4")));

        cell(tab.recyclerView, d).performLongClick();
        menu(screen, R.id.toolbar_share);
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("video d.mp4", new String(IOUtils.toByteArray(screen.getContentResolver().openInputStream(streams.get(0)))));

        cell(tab.recyclerView, c).performLongClick();
        cell(tab.recyclerView, d).performLongClick();
        menu(screen, R.id.toolbar_download);
        assertTrue(ShadowToast.showedToast("Files Already Downloaded"));
        assertEquals("video d.mp4", content(new File(SAVED, "d.mp4")));
        assertEquals(2, SAVED.list().length);
    }
}
