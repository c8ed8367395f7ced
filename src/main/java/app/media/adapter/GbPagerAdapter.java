package app.media.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.savedstatus.ui.GbImageFragment;
import app.savedstatus.ui.GbSavedFragment;
import app.savedstatus.ui.GbVideoFragment;

/**
 * Maps a fixed position to one of three GB WhatsApp status fragments.
 */
public class GbPagerAdapter extends FragmentPagerAdapter {

    public GbPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 2 give a new fragment on every call; any other position returns null.
        switch (position) {
            case 0:
                return new GbImageFragment();
            case 1:
                return new GbVideoFragment();
            case 2:
                return new GbSavedFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of cases in getItem.
        return 3;
    }
}
