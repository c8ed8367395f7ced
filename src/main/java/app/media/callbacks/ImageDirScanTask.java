package app.media.callbacks;

import app.statussaver.status.StatusFileUtils;
import app.statussaver.status.StatusItem;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.ImageViewActivity_CytaVex;

import java.io.File;
import java.util.Arrays;

/**
 * Reloads mediaItems from the WhatsApp status folder, keeping images only, then posts adapter
 * setup; a missing or empty folder posts a toast instead.
 */
public final class ImageDirScanTask implements Runnable {
    public final ImageViewActivity_CytaVex activity;
    public final int position;
    public final int count;

    @Override
    public final void run() {
        ImageViewActivity_CytaVex activity = this.activity;
        int position = this.position;
        int count = this.count;

        File dir = StatusFileUtils.whatsappStatusDir;
        File[] fileArray = dir.listFiles();
        // Cleared before the emptiness check, so a missing or empty folder also leaves no items.
        activity.mediaItems.clear();

        if (fileArray != null && fileArray.length > 0) {
            // Files sort by path name, so pages follow file name order.
            Arrays.sort(fileArray);
            int i = 0;

            while (i < fileArray.length) {
                File file = fileArray[i];
                String name = file.getName();
                StatusItem item = new StatusItem(file, name, file.getAbsolutePath());
                // A .jpg counts only when the item is not a video; .png names are taken regardless.
                // ".jpeg" is left out as the grid leaves it out, so the tapped position names the
                // same file here.
                if ((!item.isVideo && name.endsWith(".jpg")) || item.title.endsWith(".png")) {
                    activity.mediaItems.add(item);
                }
                i += 1;
            }
            activity.handler.post(new AdapterSetupTask(activity, position,  count));
        } else {
            activity.handler.post(new DirMissingToastRunnable(activity));
        }
    }

    public ImageDirScanTask(ImageViewActivity_CytaVex activity, int position, int count) {
        this.activity = activity;
        this.position = position;
        this.count = count;
    }
}
