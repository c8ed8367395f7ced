/*
 * Binds the scanned GB items to the grid on the main thread. It builds a new SavedFilesAdapter,
 * attaches and notifies it, hides the progress bar and the empty view, and sets
 * GbItemClickListener as the click listener.
 */
package app.savedstatus.ui;

import android.view.View;

import app.media.adapter.SavedFilesAdapter;

public final class GbShowListRunnable implements Runnable {
    public final GbSavedFragment fragment;

    public GbShowListRunnable(GbSavedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        GbSavedFragment f = fragment;
        // When no file matched, the empty view is shown instead.
        if (f.items.size() > 0) {
            f.getContext();
            f.adapter = new SavedFilesAdapter(f.items, f);
            fragment.recyclerView.setAdapter(fragment.adapter);
            fragment.adapter.notifyDataSetChanged();
            fragment.progressBar.setVisibility(View.GONE);
            fragment.noDataLayout.setVisibility(View.GONE);
            // The listener is set after the adapter is attached, and both are replaced on every
            // non-empty scan.
            fragment.adapter.listener = new GbItemClickListener(fragment);

        } else {
            new HideLoadingRunnable(fragment).run();
        }
    }


}
