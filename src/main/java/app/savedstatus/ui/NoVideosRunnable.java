/*
 * It runs after onViewCreated returns, so the listener it installs replaces the lambda that
 * onViewCreated had already set on the same button.
 */
package app.savedstatus.ui;

import android.view.View;

import com.cytavex.statussaver.savestatus.storydownloader.R;

/**
 * Shows the helper card and hides the grid. The button's
 * listener becomes WhatsAppBusinessButtonListener.
 */
public final class NoVideosRunnable implements Runnable {
    public final BusinessVideoFragment fragment;

    public NoVideosRunnable(BusinessVideoFragment businessVideoFragment) {
        this.fragment = businessVideoFragment;
    }

    @Override
    public final void run() {
        fragment.helperCard.setVisibility(View.VISIBLE);
        fragment.recyclerView.setVisibility(View.GONE);
        fragment.helperCard.findViewById(R.id.open_whats_app).setOnClickListener(new WhatsAppBusinessButtonListener(fragment));
    }
}
