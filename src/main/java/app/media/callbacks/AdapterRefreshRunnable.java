package app.media.callbacks;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.ImageViewActivity_CytaVex;

import app.media.adapter.ImagePagerAdapter;
import app.statussaver.status.StatusItem;

/**
 * Binds the image adapter to the pager and shows imagePosition. The adapter is created on first
 * use and otherwise told that mediaItems changed.
 */
public final class AdapterRefreshRunnable implements Runnable {
    public final ImageViewActivity_CytaVex activity;
    public final int count;
    public final int position;

    public AdapterRefreshRunnable(ImageViewActivity_CytaVex activity2, int position2, int count2) {
        this.activity = activity2;
        this.position = position2;
        this.count = count2;
    }

    @Override
    public final void run() {
        ImageViewActivity_CytaVex activity2 = this.activity;
        int position2 = this.position;
        int count2 = this.count;
        try {
            if (activity2.imageAdapter == null) {
                activity2.imageAdapter = new ImagePagerAdapter(activity2, activity2.mediaItems, position2, count2);
            } else {
                activity2.imageAdapter.notifyDataSetChanged();
            }
        // setAdapter runs on both paths, so the pager is re-bound even when the adapter already
        // existed.
        activity2.viewPager.setAdapter(activity2.imageAdapter);
        activity2.viewPager.setCurrentItem(activity2.imagePosition);
        // An imagePosition outside mediaItems throws here, after the pager is already set, and is
        // only logged.
        StatusItem statusItem = activity2.mediaItems.get(activity2.imagePosition);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
