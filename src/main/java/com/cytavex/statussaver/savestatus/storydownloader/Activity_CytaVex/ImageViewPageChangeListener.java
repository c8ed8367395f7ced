package com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex;

import androidx.viewpager.widget.ViewPager;

import app.media.callbacks.ImageDownloadClickListener;
import app.media.callbacks.ShareImageClickListener;
import app.media.callbacks.WhatsAppShareClickListener;
import app.statussaver.status.StatusItem;

/**
 * Page listener of ImageViewActivity_CytaVex. The download, share and repost buttons are bound
 * again on every onPageScrolled call, so each acts on the item at the last reported position,
 * which mid-swipe is the leftmost visible page.
 */
public final class ImageViewPageChangeListener implements ViewPager.OnPageChangeListener {
    public final ImageViewActivity_CytaVex activity;

    public ImageViewPageChangeListener(ImageViewActivity_CytaVex activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Requires mediaItems to already hold index position.
        StatusItem item = activity.mediaItems.get(position);
        activity.downloadFab.setOnClickListener(new ImageDownloadClickListener(this, item, item.title));
        activity.shareFab.setOnClickListener(new ShareImageClickListener(this, item));
        activity.repostFab.setOnClickListener(new WhatsAppShareClickListener(this, item));
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
