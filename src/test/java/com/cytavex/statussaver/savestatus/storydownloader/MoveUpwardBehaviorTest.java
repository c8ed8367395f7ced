/*
 * Checks under Robolectric that MoveUpwardBehavior_CytaVex, attached through the layout_behavior
 * attribute, lifts a CoordinatorLayout child by the Snackbar's height while the bar shows and
 * returns it to zero after dismissal. The single test builds a plain activity with the app theme,
 * adds a 100px view carrying the behaviour, and shows an indefinite Snackbar. It then runs the
 * main looper so the show and hide animations finish before the offsets are read.
 */
package com.cytavex.statussaver.savestatus.storydownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.cytavex.statussaver.savestatus.storydownloader.Utility_CytaVex.MoveUpwardBehavior_CytaVex;
import com.google.android.material.snackbar.Snackbar;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** MoveUpwardBehavior_CytaVex keeps its view above a showing Snackbar and brings it back after. */
@RunWith(RobolectricTestRunner.class)
public class MoveUpwardBehaviorTest {

    @Test
    public void viewRisesAboveSnackbarAndReturnsWhenItGoes() {
        AppHost.prepareDevice();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before any views are made, since Material components such as Snackbar
        // expect a Material or AppCompat theme.
        activity.setTheme(R.style.AppTheme);
        CoordinatorLayout coordinator = new CoordinatorLayout(activity);
        activity.setContentView(coordinator);

        // The behaviour comes from the layout attribute, as an inflated layout gets it.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "100px")
                .addAttribute(android.R.attr.layout_height, "100px")
                .addAttribute(R.attr.layout_behavior, MoveUpwardBehavior_CytaVex.class.getName()).build();
        // generateLayoutParams reads layout_behavior and creates the named class from its name.
        CoordinatorLayout.LayoutParams params = coordinator.generateLayoutParams(attrs);
        assertTrue(params.getBehavior() instanceof MoveUpwardBehavior_CytaVex);
        View button = new View(activity);
        coordinator.addView(button, params);

        // LENGTH_INDEFINITE keeps the bar up until dismiss(), so the looper run cannot hide it
        // early.
        Snackbar snackbar = Snackbar.make(coordinator, "Saved", Snackbar.LENGTH_INDEFINITE);
        snackbar.show();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        View bar = snackbar.getView();
        assertEquals(coordinator, bar.getParent());
        assertTrue(bar.getHeight() > 0);
        // The view moves up by exactly the bar's height, within half a pixel. For example, a 48px
        // bar gives -48.
        assertEquals(-bar.getHeight(), button.getTranslationY(), 0.5f);

        snackbar.dismiss();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // After dismissal the bar is detached from the coordinator, and the view's offset is back
        // at 0.
        assertEquals(null, bar.getParent());
        assertEquals(0f, button.getTranslationY(), 0.01f);
    }
}
