/*
 * Runnable that puts a GbImageFragment into its empty state: the helper card is shown, the grid is
 * hidden and GbWhatsAppButtonListener handles the card's open button.
 */
package app.savedstatus.ui;

import android.view.View;

import com.cytavex.statussaver.savestatus.storydownloader.R;

public final class GbInstallHelperTask implements Runnable {
    public final GbImageFragment owner;
    public final void run() { owner.helperCard.setVisibility(View.VISIBLE); owner.recyclerView.setVisibility(View.GONE); owner.helperCard.findViewById(R.id.open_whats_app).setOnClickListener(new GbWhatsAppButtonListener(owner)); }
    public GbInstallHelperTask(GbImageFragment owner){this.owner=owner;}
}
