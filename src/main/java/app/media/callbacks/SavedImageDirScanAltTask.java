/*
 * Lists activity.savedFile. If the listing has entries, it clears and refills mediaItems with the
 * .jpg, .png and .jpeg files in sorted path order and posts SavedImageAdapterSetupTask. Otherwise
 * it posts StatusIdleRunnable.instance.
 */
package app.media.callbacks;

import app.statussaver.status.StatusItem;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.SavedImageViewActivity_CytaVex;

import java.io.File;
import java.util.Arrays;

public final class SavedImageDirScanAltTask implements Runnable {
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
            // The clear happens only inside the check, so a null or empty listing keeps the
            // previous items.
            activity.mediaItems.clear();
            Arrays.sort(fileArray);
            int i = 0;

            while (i < fileArray.length) {
                File file = fileArray[i];
                // The suffix test is case-sensitive on the full path, so a file named IMG.JPG is
                // left out.
                if (file.getAbsolutePath().endsWith(".jpg") || file.getAbsolutePath().endsWith(".png") || file.getAbsolutePath().endsWith(".jpeg")) {
                    StatusItem item = new StatusItem(file, file.getName(), file.getAbsolutePath());
                    activity.mediaItems.add(item);
                }

                i += 1;
            }
            // Posted even when no file matched, in which case the adapter step gets an empty list.
            activity.handler.post(new SavedImageAdapterSetupTask(activity, position, count));
        } else {
            activity.handler.post(StatusIdleRunnable.instance);
        }
    }

    public SavedImageDirScanAltTask(SavedImageViewActivity_CytaVex activity, int position, int count) {
        this.activity = activity;
        this.position = position;
        this.count = count;
    }
}
