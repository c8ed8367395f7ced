package app.status.pager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A page transformer whose transformPage does nothing, so pages move without any extra effect.
 */
public class NoopPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {}
}
