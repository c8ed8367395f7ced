package app.savedstatus.ui;

/**
 * Hides the progress bar and shows the host fragment's empty layout.
 */
public final class ProgressHider implements Runnable {
    public final SavedImagesFragment host;

    @Override
    public final void run() {
        SavedImagesFragment host = this.host;
        host.progressBar.setVisibility(8);
        host.emptyLayout.setVisibility(0);
    }

    public ProgressHider(SavedImagesFragment savedImagesFragment) {
        this.host = savedImagesFragment;
    }
}
