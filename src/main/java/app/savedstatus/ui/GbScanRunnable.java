package app.savedstatus.ui;

import java.io.File;
import java.util.Arrays;

import app.statussaver.status.StatusItem;

/**
 * Lists statusDir off the main thread. Posts GbShowListRunnable, or HideLoadingRunnable when the
 * folder is empty or unreadable.
 */
public final class GbScanRunnable implements Runnable {
    public final GbSavedFragment fragment;


    public GbScanRunnable(GbSavedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        GbSavedFragment f = fragment;
        // listFiles returns null when the folder cannot be read, and that case takes the else
        // branch.
        File[] files = fragment.statusDir.listFiles();
        fragment.items.clear();
        if (files != null && files.length > 0) {
            // Sorting by path name puts the grid in name order.
            Arrays.sort(files);
            for (File file : files) {
                // Suffix matching is case-sensitive, so "a.JPG" is skipped.
                if (file.getAbsolutePath().endsWith(".jpeg") || file.getAbsolutePath().endsWith(".jpg")
                        || file.getAbsolutePath().endsWith(".png") || file.getAbsolutePath().endsWith(".mp4")) {
                    StatusItem item = new StatusItem(file, file.getName(), file.getAbsolutePath());
                    fragment.items.add(item);
                }
            }
            f.handler.post(new GbShowListRunnable(fragment));
        } else {
            f.handler.post(new HideLoadingRunnable(fragment));
        }

    }

}
