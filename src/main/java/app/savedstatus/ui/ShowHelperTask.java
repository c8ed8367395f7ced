/*
 * Posted to the fragment's handler when no videos can be listed. It hides the list, shows the
 * helper card, and gives the card's open button an OpenWhatsAppClickListener.
 */
package app.savedstatus.ui;

import android.view.View;

import com.cytavex.statussaver.savestatus.storydownloader.R;

public final class ShowHelperTask implements Runnable {
    public final VideoFragment fragment;

    @Override
    public final void run() {
        fragment.helperCard.setVisibility(View.VISIBLE);
        fragment.recyclerView.setVisibility(View.GONE);
        fragment.helperCard.findViewById(R.id.open_whats_app).setOnClickListener(new OpenWhatsAppClickListener(fragment));
    }

    public ShowHelperTask(VideoFragment videoFragment) {
        this.fragment = videoFragment;
    }
}
