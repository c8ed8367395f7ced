package com.cytavex.statussaver.savestatus.storydownloader.Helper_CytaVex;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the full-screen image viewers, whose pages are zoomable PhotoViews. The
 * two-argument constructor lets it be inflated from a layout.
 */
public class HackyViewPager_CytaVex extends ViewPager {

    public HackyViewPager_CytaVex(Context context) {
        super(context);
    }

    public HackyViewPager_CytaVex(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
