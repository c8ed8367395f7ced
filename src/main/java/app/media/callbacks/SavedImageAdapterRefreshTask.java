package app.media.callbacks;

import app.media.adapter.ImagePagerAdapter;
import app.statussaver.status.StatusItem;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.SavedImageViewActivity_CytaVex;

/**
 * Runs the same steps as SavedImageAdapterSetupTask: reuse or create imageAdapter, attach it to
 * the pager and jump to position.
 */
public final class SavedImageAdapterRefreshTask implements Runnable {
    public final SavedImageViewActivity_CytaVex activity;
    public final int position;
    public final int count;

    @Override
    public final void run() {
        SavedImageViewActivity_CytaVex activity = this.activity;
        int position = this.position;
        int count = this.count;

        // Exceptions, including an out-of-range position in get(), are only printed; the
        // caller gets no signal.
        try {
            if (activity.imageAdapter == null)
                activity.imageAdapter = new ImagePagerAdapter(activity, activity.mediaItems, position, count);
            else
                activity.imageAdapter.notifyDataSetChanged();

            activity.pager.setAdapter(activity.imageAdapter);
            activity.pager.setCurrentItem(activity.position);
            StatusItem item = activity.mediaItems.get(activity.position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SavedImageAdapterRefreshTask(SavedImageViewActivity_CytaVex activity, int position, int count) {
        this.activity = activity;
        this.position = position;
        this.count = count;
    }
}
