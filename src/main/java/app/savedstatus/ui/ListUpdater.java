/*
 * Posted as a task for SavedImagesFragment. When the fragment's item list is non-empty, it builds
 * a SavedFilesAdapter over that list, shows it, and hides the spinner and the empty view.
 * Otherwise it posts ProgressHider.
 */
package app.savedstatus.ui;

import android.view.View;

import app.media.adapter.SavedFilesAdapter;

public final class ListUpdater implements Runnable {
    public final SavedImagesFragment host;

    @Override
    public final void run() {
        if (host.items.size() > 0) {
            host.getContext();
            SavedFilesAdapter savedFilesAdapter = new SavedFilesAdapter(host.items, host);
            host.adapter = savedFilesAdapter;
            host.recyclerView.setAdapter(savedFilesAdapter);
            host.progressBar.setVisibility(View.GONE);
            host.emptyLayout.setVisibility(View.GONE);
            // This is set after host.adapter is assigned, because the listener is attached through
            // that field.
            host.adapter.listener = new SavedImageItemListener(host);
        } else {
            host.handler.post(new ProgressHider(host));
        }
    }

    public ListUpdater(SavedImagesFragment savedImagesFragment) {
        this.host = savedImagesFragment;
    }
}
