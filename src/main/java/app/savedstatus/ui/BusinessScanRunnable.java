package app.savedstatus.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.statussaver.status.StatusItem;

/**
 * Lists savedDir off the main thread, then posts either the grid or the empty view to the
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
        File[] files = fragment.savedDir.listFiles();
        // The scan fills its own list, and items, which the grid reads, is refilled from it on the
        // main thread, so scans that overlap neither mix their files nor change the list under the
        // grid.
        List<StatusItem> found = new ArrayList<>();
        if (files != null && files.length > 0) {
            // Files sort by path name, so the grid shows them in name order.
            Arrays.sort(files);
            for (File file : files) {
                // Suffix matching is case-sensitive, so "a.JPG" is skipped.
                if (file.getAbsolutePath().endsWith(".jpeg") || file.getAbsolutePath().endsWith(".jpg")
                        || file.getAbsolutePath().endsWith(".png") || file.getAbsolutePath().endsWith(".mp4")) {
                    StatusItem item = new StatusItem(file, file.getName(), file.getAbsolutePath());
                    found.add(item);
                }
            }
            f.handler.post(() -> {
                f.items.clear();
                f.items.addAll(found);
                new BusinessShowListRunnable(fragment).run();
            });
        } else {
            f.handler.post(() -> {
                f.items.clear();
                new BusinessEmptyRunnable(fragment).run();
            });
        }

    }

}
