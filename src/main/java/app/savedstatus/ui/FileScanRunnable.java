package app.savedstatus.ui;

import app.statussaver.status.StatusItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
        // The scan fills its own list, and items, which the grid reads, is refilled from it on the
        // main thread, so scans that overlap neither mix their files nor change the list under the
        // grid.
        List<StatusItem> found = new ArrayList<>();

        if (files == null || files.length <= 0) {
            fragment.handler.post(() -> {
                fragment.items.clear();
                new ShowEmptyStateRunnable(fragment).run();
            });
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
                found.add(statusItem);
            }
        }

        fragment.handler.post(() -> {
            fragment.items.clear();
            fragment.items.addAll(found);
            new ListUpdater(fragment).run();
        });
    }
}
