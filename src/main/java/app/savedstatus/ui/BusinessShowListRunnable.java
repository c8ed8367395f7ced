/*
 * Binds freshly scanned items to the grid on the main thread. It builds a new SavedFilesAdapter,
 * attaches and notifies it, hides the progress bar and the empty view, and sets
 * SavedGridClickHandler as the adapter's click listener.
 */
package app.savedstatus.ui;

import android.view.View;

import app.media.adapter.SavedFilesAdapter;

public final class BusinessShowListRunnable implements Runnable {
    public final BusinessSavedFragment fragment;

    public BusinessShowListRunnable(BusinessSavedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        BusinessSavedFragment f = fragment;
        // When the scan kept no file, the empty view is shown instead.
        if (f.items.size() > 0) {
            f.getContext();
            // Every non-empty scan creates a new adapter, which replaces whichever one the
            // fragment held.
            f.adapter = new SavedFilesAdapter(f.items, f);
            fragment.recyclerView.setAdapter(fragment.adapter);
            fragment.adapter.notifyDataSetChanged();
            fragment.progressBar.setVisibility(View.GONE);
            fragment.noDataLayout.setVisibility(View.GONE);
            fragment.adapter.listener = new SavedGridClickHandler(fragment);

        } else {
            new BusinessEmptyRunnable(fragment).run();
        }
    }


}
