/*
 * Runnable that switches a StatusImageFragment to its empty state: it shows the helper card, hides
 * the grid and attaches WhatsAppInstallClickListener to the card's open button.
 */
package app.savedstatus.ui;

import android.view.View;

import com.cytavex.statussaver.savestatus.storydownloader.R;

public final class WhatsAppInstallHelperTask implements Runnable {
    public final StatusImageFragment owner;
    public final void run() { owner.helperCard.setVisibility(View.VISIBLE); owner.recyclerView.setVisibility(View.GONE); owner.helperCard.findViewById(R.id.open_whats_app).setOnClickListener(new WhatsAppInstallClickListener(owner)); }
    public WhatsAppInstallHelperTask(StatusImageFragment owner){this.owner=owner;}
}
