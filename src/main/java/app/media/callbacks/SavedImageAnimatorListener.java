/*
 * Animator callback for the saved-image menu. When an animation ends and activity.menuOpen is
 * false, it hides the repost, share and delete layouts; the other callbacks do nothing.
 */
package app.media.callbacks;

import android.animation.Animator;
import android.view.View;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.SavedImageViewActivity_CytaVex;

public class SavedImageAnimatorListener implements Animator.AnimatorListener {
    public final SavedImageViewActivity_CytaVex activity;

    public SavedImageAnimatorListener(SavedImageViewActivity_CytaVex activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // No-op
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // menuOpen is read when the animation ends, not when it starts. A cancelled animation also
        // reaches onAnimationEnd, so the layouts are hidden then too.
        if (!activity.menuOpen) {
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
