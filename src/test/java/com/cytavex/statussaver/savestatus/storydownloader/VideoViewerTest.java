/*
 * Drives the status video viewer for each of the three sources, WVID, BVID and GBVID, through
 * save, repeat save, share, repost and the hand-off to the full-screen player, and checks that the
 * player starts and finishes. tapped builds the path a source's grid would pass on, open starts
 * the viewer with that path and the source key, and SOURCES pairs each key with its save folder
 * and the package a repost must target. Each loop pass calls device again before placing its file,
 * and the last test feeds plain file paths from the older folders instead of document uris.
 */
package com.cytavex.statussaver.savestatus.storydownloader;

import static com.cytavex.statussaver.savestatus.storydownloader.ImageViewerTest.device;
import static com.cytavex.statussaver.savestatus.storydownloader.ImageViewerTest.dir;
import static com.cytavex.statussaver.savestatus.storydownloader.ImageViewerTest.image;
import static com.cytavex.statussaver.savestatus.storydownloader.ImageViewerTest.intent;
import static com.cytavex.statussaver.savestatus.storydownloader.ImageViewerTest.menuOpensAndCloses;
import static com.cytavex.statussaver.savestatus.storydownloader.AppHost.waitFor;
import static com.cytavex.statussaver.savestatus.storydownloader.BusinessScreenTest.shared;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.VideoPlayerActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.VideoViewActivity_CytaVex;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The status video viewer, the player and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewerTest {

    /**
     * What the source's Videos grid hands over for v.mp4 on Android 10+: WhatsApp and Business list the
     * granted status folder through the documents provider, GB lists its folder by path.
     */
    static String tapped(String isFromVid) throws IOException {
        // Any key other than WVID or BVID falls through to the GB folder; for example, GBVID gives
        // GBWhatsApp/Media/.Statuses.
        String folder = "WVID".equals(isFromVid) ? "Android/media/com.whatsapp/WhatsApp/Media/.Statuses"
                : "BVID".equals(isFromVid) ? "Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses"
                : "GBWhatsApp/Media/.Statuses";
        File video = image(dir(folder), "v.mp4");
        // GB gets a plain absolute path, while the other two get a document uri under a tree
        // rooted at their status folder, so the viewer is exercised with both path forms.
        if ("GBVID".equals(isFromVid)) {
            return video.getAbsolutePath();
        }
        // The tree id and the document id share the prefix "primary:" plus the folder, so the
        // document id primary:<folder>/v.mp4 is a child of the tree.
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:" + folder);
        return DocumentsContract.buildDocumentUriUsingTree(tree, "primary:" + folder + "/v.mp4").toString();
    }

    /**
     * The path goes under StringIneedVideo and the source key under isFromVid, the two extras the
     * viewer is started with here.
     */
    static VideoViewActivity_CytaVex open(String isFromVid, String path) {
        return (VideoViewActivity_CytaVex) AppHost.start(intent(VideoViewActivity_CytaVex.class,
                "StringIneedVideo", path, "isFromVid", isFromVid));
    }

    // "isFromVid", where that source's grid saves videos, the source's app
    static final String[][] SOURCES = {
            {"WVID", "Pictures/Whatsapp Status Saver", "com.whatsapp"},
            {"BVID", "Pictures/Business Status Saver", "com.whatsapp.w4b"},
            {"GBVID", "Whatsapp Statuses/GBWhatsapp", "com.gbwhatsapp"},
    };

    @Test
    public void previewsSavesSharesRepostsAndPlaysTheTappedVideo() throws IOException {
        // All three apps are installed on every pass, so a repost for any source has an app to
        // reach.
        for (String[] source : SOURCES) {
            device("com.whatsapp", "com.whatsapp.w4b", "com.gbwhatsapp");
            String path = tapped(source[0]);
            VideoViewActivity_CytaVex viewer = open(source[0], path);
            // The preview is loaded off the start call, so the test waits for a drawable before
            // tapping anything.
            waitFor(() -> viewer.videoImage.getDrawable() != null);
            menuOpensAndCloses(viewer.popupFab, viewer.repostLayout, viewer.shareLayout, viewer.downloadLayout);

            // The first save copies the file into the source's folder under its own name, leaving
            // exactly one non-empty v.mp4; the second tap only toasts, and the count stays at 1.
            viewer.downloadFab.performClick();
            assertArrayEquals(source[0], new String[]{"v.mp4"}, dir(source[1]).list());
            assertTrue(new File(dir(source[1]), "v.mp4").length() > 0);
            viewer.downloadFab.performClick();
            assertEquals("Already Downloaded", ShadowToast.getTextOfLatestToast());
            assertEquals(1, dir(source[1]).list().length);

            // Share and repost each carry exactly one stream, counted by
            // BusinessScreenTest.shared, and the repost intent is pinned to the package listed for
            // the source in SOURCES.
            viewer.shareFab.performClick();
            Intent share = shadowOf(viewer).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("video/*", share.getType());
            assertEquals(1, shared(share));
            viewer.repostFab.performClick();
            Intent repost = shadowOf(viewer).getNextStartedActivity();
            assertEquals(source[2], repost.getPackage());
            assertEquals(1, shared(repost));

            // Tapping the preview starts the player with the same string the viewer received,
            // whether that string is a document uri or a file path.
            viewer.videoImage.performClick();
            Intent play = shadowOf(viewer).getNextStartedActivity();
            assertEquals(VideoPlayerActivity_CytaVex.class.getName(), play.getComponent().getClassName());
            assertEquals(path, play.getStringExtra("videoFull"));
        }
    }

    @Test
    public void aVideoGoneBeforeItsSaveIsNotReportedSaved() throws IOException {
        device("com.gbwhatsapp");
        String path = tapped("GBVID");
        VideoViewActivity_CytaVex viewer = open("GBVID", path);
        // The file is deleted after the viewer opened but before the save, so the copy fails, and
        // the viewer must toast an error instead of reporting success.
        new File(path).delete();
        viewer.downloadFab.performClick();
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playerPlaysTheVideoAndClosesWhenItEnds() throws IOException {
        device();
        VideoViewActivity_CytaVex viewer = open("GBVID", tapped("GBVID"));
        viewer.videoImage.performClick();
        // follow starts the player the preview tap asked for, and its VideoView must point at the
        // viewer's videoPath.
        VideoPlayerActivity_CytaVex player = (VideoPlayerActivity_CytaVex) AppHost.follow(viewer);
        ShadowVideoView video = shadowOf(player.videoView);
        assertEquals(viewer.videoPath, video.getVideoURIString());

        MediaPlayer mediaPlayer = new MediaPlayer();
        // Firing the prepared listener by hand must start playback, and firing the completion
        // listener must finish the player.
        video.getOnPreparedListener().onPrepared(mediaPlayer);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        video.getOnCompletionListener().onCompletion(mediaPlayer);
        assertTrue(player.isFinishing());
    }

    @Test
    public void repostGoesToTheSourcesAppOnlyAndWhatsAppIsAlwaysTried() throws IOException {
        for (String[] source : SOURCES) {
            // No app installed; the device refuses an intent no installed app takes.
            device();
            // With checkActivities(true), starting an intent that no installed activity resolves
            // throws instead of being recorded, so with nothing installed no repost intent is
            // recorded.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            ShadowToast.reset();
            VideoViewActivity_CytaVex viewer = open(source[0], tapped(source[0]));
            viewer.repostFab.performClick();
            assertNull(shadowOf(viewer).getNextStartedActivity());
            // Only the WhatsApp source toasts that its app is missing; for BVID and GBVID the
            // latest toast stays null because ShadowToast.reset cleared it earlier in the pass.
            assertEquals(source[0], "WVID".equals(source[0]) ? "Whatsapp have not been installed." : null,
                    ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aVideoTheGridListedFromTheFolderSavesUnderItsNameAndSharesAndRepostsItsFileToo() throws IOException {
        // The index i runs over SOURCES as well, so only WVID and BVID are covered here, each with
        // a plain file path from the older folder instead of a document uri.
        String[] folders = {"WhatsApp/Media/.Statuses", "WhatsApp Business/Media/.Statuses"};
        for (int i = 0; i < folders.length; i++) {
            device(SOURCES[i][2]);
            VideoViewActivity_CytaVex viewer = open(SOURCES[i][0], image(dir(folders[i]), "v.mp4").getAbsolutePath());
            viewer.downloadFab.performClick();
            // A save from a plain path still keeps the name v.mp4, and a second tap is still
            // recognised as already saved.
            assertTrue(SOURCES[i][0], new File(dir(SOURCES[i][1]), "v.mp4").length() > 0);
            viewer.downloadFab.performClick();
            assertEquals("Already Downloaded", ShadowToast.getTextOfLatestToast());

            // Share and repost each still carry one stream when the viewer holds a file path.
            viewer.shareFab.performClick();
            assertEquals(1, shared(shadowOf(viewer).getNextStartedActivity()));
            viewer.repostFab.performClick();
            assertEquals(1, shared(shadowOf(viewer).getNextStartedActivity()));
        }
    }
}
