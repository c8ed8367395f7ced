package app.savedstatus.ui;

public final class BusinessEmptyRunnable implements Runnable {
    public final BusinessSavedFragment fragment;

    public BusinessEmptyRunnable(BusinessSavedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // 8 is View.GONE and 0 is View.VISIBLE, so only the empty view is shown.
        fragment.progressBar.setVisibility(8);
        fragment.noDataLayout.setVisibility(0);
    }
}
