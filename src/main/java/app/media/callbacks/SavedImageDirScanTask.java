/*
 * Gives the same scan of activity.savedFile as SavedImageDirScanAltTask. It keeps .jpeg, .jpg and
 * .png files in sorted path order, but hands off to ImagePagerUpdater. It posts NoOpRunnable when
 * the listing is null or empty.
 */
package app.media.callbacks;

import app.statussaver.status.StatusItem;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.SavedImageViewActivity_CytaVex;

import java.io.File;
import java.util.Arrays;

public final class SavedImageDirScanTask implements Runnable {
    public final SavedImageViewActivity_CytaVex activity;
    public final int position;
    public final int count;

    @Override
    public final void run() {
        SavedImageViewActivity_CytaVex activity = this.activity;
        int position = this.position;
        int count = this.count;

        File[] fileArray = activity.savedFile.listFiles();

        if (fileArray != null && fileArray.length > 0) {
            // Clearing only here leaves mediaItems unchanged when the folder is missing or empty.
            activity.mediaItems.clear();
            // File.compareTo orders by pathname, and that order sets the indices. For x.png,
            // y.txt, z.jpeg the list becomes [x.png, z.jpeg], so position 1 means z.jpeg.
            Arrays.sort(fileArray);
            int i = 0;

            while (i < fileArray.length) {
                File file = fileArray[i];
                // The same three suffixes as the other scan, in a different order, so both tasks
                // keep the same files. The match is case-sensitive.
                if (file.getAbsolutePath().endsWith(".jpeg") || file.getAbsolutePath().endsWith(".jpg") || file.getAbsolutePath().endsWith(".png")) {
                    StatusItem item = new StatusItem(file, file.getName(), file.getAbsolutePath());
                    activity.mediaItems.add(item);
                }

                i += 1;
            }
            activity.handler.post(new ImagePagerUpdater(activity, position, count));
        } else {
            activity.handler.post(NoOpRunnable.INSTANCE);
        }
    }

    public SavedImageDirScanTask(SavedImageViewActivity_CytaVex activity, int position, int count) {
        this.activity = activity;
        this.position = position;
        this.count = count;
    }
}
