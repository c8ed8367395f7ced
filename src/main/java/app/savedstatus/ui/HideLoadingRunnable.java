/*
 * Swaps a GbSavedFragment's spinner for its no-data layout. It touches views, so it has to run on
 * the thread that owns them.
 */
package app.savedstatus.ui;

import android.view.View;

public final class HideLoadingRunnable implements Runnable {
    public final GbSavedFragment fragment;

    public HideLoadingRunnable(GbSavedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.progressBar.setVisibility(View.GONE);
        fragment.noDataLayout.setVisibility(View.VISIBLE);
    }
}
