/*
 * Scans StatusFileUtils.businessStatusDir and rebuilds activity.mediaItems with its image files in
 * sorted path order. It then posts an AdapterRefreshRunnable to activity.handler. If the listing
 * is null or empty, it posts EmptyImageDirToastTask instead. If files exist but none are images,
 * the adapter runnable is still posted, with an empty list.
 */
package app.media.callbacks;

import android.util.Log;

import app.statussaver.status.StatusFileUtils;
import app.statussaver.status.StatusItem;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.ImageViewActivity_CytaVex;

import java.io.File;
import java.util.Arrays;

public final class LoggedImageDirScanTask implements Runnable {
    public final ImageViewActivity_CytaVex activity;
    public final int position;
    public final int count;

    @Override
    public final void run() {
        ImageViewActivity_CytaVex activity = this.activity;
        int position = this.position;
        int count = this.count;

        File dir = StatusFileUtils.businessStatusDir;
        File[] fileArray = dir.listFiles();
        // The list is cleared before the null check, so a missing directory also leaves mediaItems
        // empty.
        activity.mediaItems.clear();

        if (fileArray != null && fileArray.length > 0) {
            // File.compareTo orders by pathname, and this order fixes each image's index. Example:
            // a.jpg, b.mp4, c.png gives mediaItems [a.jpg, c.png], so position 1 means c.png.
            Arrays.sort(fileArray);
            int i = 0;
            while (i < fileArray.length) {
                File file = fileArray[i];
                String name = file.getName();
                StatusItem item = new StatusItem(file, name, file.getAbsolutePath());
                // .jpg needs a non-video item; .png matches on the title alone. ".jpeg" is left
                // out as the grid leaves it out, so the tapped position names the same file here.
                if ((!item.isVideo && name.endsWith(".jpg")) || item.title.endsWith(".png")) {
                    // Logs once for each file that is added.
                    Log.d("TAG", "AddgetImagesList: ");
                    activity.mediaItems.add(item);
                }
                i += 1;
            }
            // The position and count fields are used only here, passed through to the posted
            // runnable.
            activity.handler.post(new AdapterRefreshRunnable(activity, position, count));
        } else {
            activity.handler.post(new EmptyImageDirToastTask(activity));
        }
    }

    public LoggedImageDirScanTask(ImageViewActivity_CytaVex activity, int position, int count) {
        this.activity = activity;
        this.position = position;
        this.count = count;
    }
}
