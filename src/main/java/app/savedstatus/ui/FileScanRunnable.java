package app.savedstatus.ui;

import app.statussaver.status.StatusItem;

import java.io.File;
import java.util.Arrays;

/**
 * Runs on a worker thread. Lists savedDir, sorts it by path, keeps image and .mp4 files, then
 * posts ListUpdater to the main thread. A null or empty listing posts ShowEmptyStateRunnable
 * instead.
 */
public final class FileScanRunnable implements Runnable {
    public final SavedImagesFragment fragment;

    public FileScanRunnable(SavedImagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        File[] files = fragment.savedDir.listFiles();
        fragment.items.clear();

        if (files == null || files.length <= 0) {
            fragment.handler.post(new ShowEmptyStateRunnable(fragment));
            return;
        }

        Arrays.sort(files);

        for (File file : files) {
            // The suffix check is case-sensitive, so "IMG.JPG" is skipped.
            if (file.getAbsolutePath().endsWith(".jpeg")
                    || file.getAbsolutePath().endsWith(".jpg")
                    || file.getAbsolutePath().endsWith(".png")
                    || file.getAbsolutePath().endsWith(".mp4")) {
                StatusItem statusItem = new StatusItem(file, file.getName(),file.getAbsolutePath());
                fragment.items.add(statusItem);
            }
        }

        fragment.handler.post(new ListUpdater(fragment));
    }
}
