/*
 * Starts HomeActivity_CytaVex, then finishes the splash activity so that Back does not return to
 * it.
 */
package app.media.callbacks;

import android.content.Intent;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.HomeActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.SplashActivity_CytaVex;

public class SplashToHomeRunnable implements Runnable {
    public final SplashActivity_CytaVex activity;

    public SplashToHomeRunnable(SplashActivity_CytaVex activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity.getApplicationContext(), HomeActivity_CytaVex.class));
        // finish() runs after startActivity, so the home screen is already launching when the
        // splash activity closes.
        activity.finish();
    }
}
