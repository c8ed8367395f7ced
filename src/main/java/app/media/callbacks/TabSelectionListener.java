/*
 * Moves activity.viewPager to the page whose index equals the selected tab's position. Unselect
 * and reselect do nothing, so reselecting a tab leaves the page as it is.
 */
package app.media.callbacks;

import com.google.android.material.tabs.TabLayout;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.WhatsAppActivity_CytaVex;

public class TabSelectionListener implements TabLayout.OnTabSelectedListener {
    public final WhatsAppActivity_CytaVex activity;

    public TabSelectionListener(WhatsAppActivity_CytaVex activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        activity.viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // No-op
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // No-op
    }
}
