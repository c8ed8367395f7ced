/*
 * Rebuilds the image viewer's list from the files in StatusFileUtils.gbWhatsappStatusDir, sorted
 * by path, then hands the UI step to activity.handler. It posts AdapterSetupIfNotEmptyTask when
 * the folder has entries and DirMissingNoticeRunnable otherwise. mediaItems is emptied first, so
 * it stays empty when the folder is missing.
 */
package app.media.callbacks;

import android.util.Log;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.ImageViewActivity_CytaVex;

import app.statussaver.status.StatusFileUtils;
import app.statussaver.status.StatusItem;

import java.io.File;
import java.util.Arrays;

public final class LoadImagesRunnable implements Runnable {
    public final ImageViewActivity_CytaVex activity;
    public final int count;
    public final int position;

    public LoadImagesRunnable(ImageViewActivity_CytaVex activity, int position, int count) {
        this.activity = activity;
        this.position = position;
        this.count = count;
    }

    @Override
    public final void run() {
        File file1 = StatusFileUtils.gbWhatsappStatusDir;
        // listFiles returns null when the folder does not exist or cannot be read, and an empty
        // folder gives an empty array; both cases end in the notice.
        final File[] files = file1.listFiles();
        activity.mediaItems.clear();

        if (files != null && files.length > 0) {
            // File.compareTo compares pathnames, so the list follows name order within the folder.
            Arrays.sort(files);
            for (File f : files) {
                String title = f.getName();
                StatusItem statusItem = new StatusItem(f, title, f.getAbsolutePath());
                // Extensions are compared case-sensitively, so ".JPG" does not match ".jpg".
                // ".jpeg" is left out as the grid leaves it out, so the tapped position names the
                // same file here.
                if (!statusItem.isVideo && title.endsWith(".jpg") || statusItem.title.endsWith(".png")) {
                    Log.d("TAG", "AddgetImagesList: ");

                            activity.mediaItems.add(statusItem);


                }

            }
            // This is posted even when no file matched the filter, so the task can receive an
            // empty mediaItems.
            activity.handler.post(new AdapterSetupIfNotEmptyTask(activity, position, count));
        }
        else {
            activity.handler.post(new DirMissingNoticeRunnable(activity));
        }
    }
}
