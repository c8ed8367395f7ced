/*
 * Keeps the GB screen's view pager in step with its tab bar. Selecting a tab shows the page at the
 * same index, while unselect and reselect do nothing.
 */
package app.media.callbacks;

import com.google.android.material.tabs.TabLayout;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.GBActivity_CytaVex;

public class GBTabSelectedListener implements TabLayout.OnTabSelectedListener {

    public final GBActivity_CytaVex activity;

    public GBTabSelectedListener(GBActivity_CytaVex activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab index n maps straight to page n, so tab order and page order must match.
        activity.viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
