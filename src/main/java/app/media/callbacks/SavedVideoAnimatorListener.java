/*
 * Animator callback for the saved-video menu. When an animation ends and activity.menuExpanded is
 * false, it hides the repost, share and delete layouts; start, cancel and repeat do nothing.
 */
package app.media.callbacks;

import android.animation.Animator;
import android.view.View;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.SavedGalleryVideoViewActivity_CytaVex;

public class SavedVideoAnimatorListener implements Animator.AnimatorListener {
    public final SavedGalleryVideoViewActivity_CytaVex activity;

    public SavedVideoAnimatorListener(SavedGalleryVideoViewActivity_CytaVex activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // No-op
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // menuExpanded is read at the end, so its latest value decides. A cancelled animation also
        // reaches onAnimationEnd.
        if (!activity.menuExpanded) {
            activity.repostLayout.setVisibility(View.GONE);
            activity.shareLayout.setVisibility(View.GONE);
            activity.deleteLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // No-op
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // No-op
    }
}
