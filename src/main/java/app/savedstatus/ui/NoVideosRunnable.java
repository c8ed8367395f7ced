package app.savedstatus.ui;

import android.widget.Button;

import com.cytavex.statussaver.savestatus.storydownloader.R;

/**
 * Shows the helper card and hides the grid (0 is View.VISIBLE, 8 is View.GONE). The button's
 * listener becomes WhatsAppBusinessButtonListener.
 */
public final class NoVideosRunnable implements Runnable {
    public final BusinessVideoFragment fragment;

    public NoVideosRunnable(BusinessVideoFragment businessVideoFragment) {
        this.fragment = businessVideoFragment;
    }

    @Override
    public final void run() {
        BusinessVideoFragment businessVideoFragment = this.fragment;
        businessVideoFragment.helperCard.setVisibility(0);
        businessVideoFragment.recyclerView.setVisibility(8);
        ((Button) businessVideoFragment.helperCard.findViewById(R.id.open_whats_app)).setOnClickListener(new WhatsAppBusinessButtonListener(businessVideoFragment));
    }
}
