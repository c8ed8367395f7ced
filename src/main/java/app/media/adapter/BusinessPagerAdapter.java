/*
 * Supplies a fixed three-page pager for the business section, building a new fragment on each
 * request: status at position 0, video at 1 and saved at 2.
 */
package app.media.adapter;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.savedstatus.ui.BusinessSavedFragment;
import app.savedstatus.ui.BusinessStatusFragment;
import app.savedstatus.ui.BusinessVideoFragment;

public class BusinessPagerAdapter extends FragmentPagerAdapter {

    public BusinessPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new BusinessStatusFragment();
            case 1:
                return new BusinessVideoFragment();
            case 2:
                return new BusinessSavedFragment();
            default:
                // Any position outside 0 to 2 yields null; the pager only asks for positions below
                // getCount.
                return null;
        }
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of cases in getItem.
        return 3;
    }
}
