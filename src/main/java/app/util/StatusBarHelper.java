package app.util;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Build;

/**
 * Called when a selection action mode ends, to put the status bar back to the colour the
 * activity's theme gives it.
 */
public class StatusBarHelper {

    public static void restoreStatusBar(Activity activity) {
        // Window.setStatusBarColor exists from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedArray attrs = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.statusBarColor});
            // Without a theme value the window keeps its current colour.
            activity.getWindow().setStatusBarColor(attrs.getColor(0, activity.getWindow().getStatusBarColor()));
            attrs.recycle();
        }
    }
}
