package app.status.pager;

import androidx.viewpager.widget.ViewPager;

/**
 * Has no body, so it adds nothing beyond what ViewPager.j itself provides.
 */
public class NoopPageListener implements ViewPager.j {}
