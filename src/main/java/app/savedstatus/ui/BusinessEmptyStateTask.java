/*
 * Runnable that switches a BusinessStatusFragment to its empty state: it shows the helper card,
 * hides the grid and hands the card's open button to BusinessInstallClickListener.
 */
package app.savedstatus.ui;

import android.view.View;

import com.cytavex.statussaver.savestatus.storydownloader.R;

public final class BusinessEmptyStateTask implements Runnable {
    public final BusinessStatusFragment fragment;
    public final void run() {
        fragment.helperCard.setVisibility(View.VISIBLE);
        fragment.recyclerView.setVisibility(View.GONE);
        fragment.helperCard.findViewById(R.id.open_whats_app).setOnClickListener(new BusinessInstallClickListener(fragment));
    }
    public BusinessEmptyStateTask(BusinessStatusFragment fragment){this.fragment=fragment;}
}
