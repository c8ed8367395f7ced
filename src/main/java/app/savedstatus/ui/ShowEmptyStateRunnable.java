/*
 * Hides the spinner and shows the empty layout of a SavedImagesFragment. FileScanRunnable posts it
 * to the fragment's handler when the folder has no files.
 */
package app.savedstatus.ui;

import android.view.View;

public final class ShowEmptyStateRunnable implements Runnable {
    public final SavedImagesFragment fragment;

    public ShowEmptyStateRunnable(SavedImagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.progressBar.setVisibility(View.GONE);
        fragment.emptyLayout.setVisibility(View.VISIBLE);
    }
}
