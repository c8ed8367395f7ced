/*
 * A CoordinatorLayout behavior that moves the attached view up while a Snackbar is shown, then
 * animates it back to its resting position once the Snackbar is removed.
 */
package com.cytavex.statussaver.savestatus.storydownloader.Utility_CytaVex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import com.google.android.material.snackbar.Snackbar;

public class MoveUpwardBehavior_CytaVex extends CoordinatorLayout.Behavior<View> {
    public MoveUpwardBehavior_CytaVex() {
    }

    public MoveUpwardBehavior_CytaVex(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Example with a Snackbar 120px tall: fully shown (translation 0) gives min(0, -120) =
        // -120, so the view sits just above it; fully offscreen (translation 120) gives 0.
        float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
        child.setTranslationY(translationY);
        // Returning true tells the layout that the child's position changed.
        return true;

    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, View child, View dependency) {
        // Animates the view back to zero translation once the Snackbar leaves.
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(child);
        animator.translationY(0f);
        View animatedView = child;
        if (animatedView != null) {
            animatedView.animate().start();
        }
    }
}
