/*
 * Switches the Business saved screen to its no-data state on the main thread; the scan and
 * show-list steps call it when there is nothing to list.
 */
package app.savedstatus.ui;

import android.view.View;

public final class BusinessEmptyRunnable implements Runnable {
    public final BusinessSavedFragment fragment;

    public BusinessEmptyRunnable(BusinessSavedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Only the empty view is shown.
        fragment.progressBar.setVisibility(View.GONE);
        fragment.noDataLayout.setVisibility(View.VISIBLE);
    }
}
