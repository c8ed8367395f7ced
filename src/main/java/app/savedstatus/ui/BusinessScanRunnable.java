package app.savedstatus.ui;

import java.io.File;
import java.util.Arrays;

import app.statussaver.status.StatusItem;

/**
 * Lists statusDir off the main thread, then posts either the grid or the empty view to the
 * fragment's handler.
 */
public final class BusinessScanRunnable implements Runnable {
    public final BusinessSavedFragment fragment;


    public BusinessScanRunnable(BusinessSavedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        BusinessSavedFragment f = fragment;
        // listFiles returns null when the folder cannot be read, and that case takes the empty
        // branch.
        File[] files = fragment.statusDir.listFiles();
        fragment.items.clear();
        if (files != null && files.length > 0) {
            // Files sort by path name, so the grid shows them in name order.
            Arrays.sort(files);
            for (File file : files) {
                // Suffix matching is case-sensitive, so "a.JPG" is skipped.
                if (file.getAbsolutePath().endsWith(".jpeg") || file.getAbsolutePath().endsWith(".jpg")
                        || file.getAbsolutePath().endsWith(".png") || file.getAbsolutePath().endsWith(".mp4")) {
                    StatusItem item = new StatusItem(file, file.getName(), file.getAbsolutePath());
                    fragment.items.add(item);
                }
            }
            f.handler.post(new BusinessShowListRunnable(fragment));
        } else {
            f.handler.post(new BusinessEmptyRunnable(fragment));
        }

    }

}
