package app.media.callbacks;

import android.util.Log;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.ImageViewActivity_CytaVex;

import app.statussaver.status.StatusFileUtils;
import app.statussaver.status.StatusItem;

import java.io.File;
import java.util.Arrays;

/**
 * Rebuilds mediaItems from the status directory, then posts either the adapter setup or the
 * missing-directory notice through the activity's handler.
 */
public final class LoadImagesRunnable implements Runnable {
    public final ImageViewActivity_CytaVex activity;
    public final int count;
    public final int position;

    public LoadImagesRunnable(ImageViewActivity_CytaVex activity, int position2, int count2) {
        this.activity = activity;
        this.position = position2;
        this.count = count2;
    }

    @Override
    public final void run() {
        ImageViewActivity_CytaVex activity2 = this.activity;
        int position2 = this.position;
        int count2 = this.count;
        File file1 = StatusFileUtils.gbWhatsappStatusDir;
        // listFiles returns null when the directory is missing or unreadable. That case and an
        // empty directory both post the notice.
        final File[] files = file1.listFiles();
        // The list is cleared before the null check, so a missing directory also leaves mediaItems
        // empty.
        activity2.mediaItems.clear();

        if (files != null && files.length > 0) {
            // File ordering is by path name, so pages follow file names alphabetically.
            Arrays.sort(files);
            for (File f : files) {
                String title = f.getName();
                StatusItem statusItem = new StatusItem(f, title, f.getAbsolutePath());
                // Extensions are compared case-sensitively, so ".JPG" does not match ".jpg".
                // ".jpeg" is left out as the grid leaves it out, so the tapped position names the
                // same file here.
                if (!statusItem.isVideo && title.endsWith(".jpg") || statusItem.title.endsWith(".png")) {
                    Log.d("TAG", "AddgetImagesList: ");

                            activity2.mediaItems.add(statusItem);


                }

            }
            activity2.handler.post(new AdapterSetupIfNotEmptyTask(activity2, position2, count2));
        }
        else {
            activity2.handler.post(new DirMissingNoticeRunnable(activity2));
        }
    }
}
