/*
 * Posted when SavedImagesFragment has no items: it hides the progress bar and shows the empty
 * layout instead.
 */
package app.savedstatus.ui;

import android.view.View;

public final class ProgressHider implements Runnable {
    public final SavedImagesFragment host;

    @Override
    public final void run() {
        host.progressBar.setVisibility(View.GONE);
        host.emptyLayout.setVisibility(View.VISIBLE);
    }

    public ProgressHider(SavedImagesFragment savedImagesFragment) {
        this.host = savedImagesFragment;
    }
}
