package app.savedstatus.ui;

import android.view.View;

import com.cytavex.statussaver.savestatus.storydownloader.R;

/**
 * Swaps the list for the helper card and wires its open button to GbInstallClickListener.
 */
public final class InstallButtonTask implements Runnable {
    public final GbVideoFragment host;

    @Override
    public final void run() {
        host.helperCard.setVisibility(View.VISIBLE);
        host.recyclerView.setVisibility(View.GONE);
        host.helperCard.findViewById(R.id.open_whats_app).setOnClickListener(new GbInstallClickListener(host));
    }

    public InstallButtonTask(GbVideoFragment host) {
        this.host = host;
    }
}
