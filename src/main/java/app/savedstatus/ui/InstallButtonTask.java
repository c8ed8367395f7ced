package app.savedstatus.ui;

import android.widget.Button;

import com.cytavex.statussaver.savestatus.storydownloader.R;

/**
 * Swaps the list for the helper card and wires its open button to InstallWhatsAppClickListener.
 */
public final class InstallButtonTask implements Runnable {
    public final SavedVideosFragment host;

    @Override
    public final void run() {
        SavedVideosFragment host = this.host;
        host.helperCard.setVisibility(0);
        host.recyclerView.setVisibility(8);
        ((Button) host.helperCard.findViewById(R.id.open_whats_app)).setOnClickListener(new InstallWhatsAppClickListener(host));
    }

    public InstallButtonTask(SavedVideosFragment savedVideosFragment) {
        this.host = savedVideosFragment;
    }
}
