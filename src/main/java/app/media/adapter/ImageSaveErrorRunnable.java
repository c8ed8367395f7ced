/*
 * Main-thread task that StatusAdapter.saveWhatsAppImage posts when a save fails. It shows an
 * "Image Not Saved" toast and logs the exception text under the "onBtnSavePng" tag.
 */
package app.media.adapter;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class ImageSaveErrorRunnable implements Runnable {
    public final Context context;
    public final Exception error;
    public ImageSaveErrorRunnable(StatusAdapter adapter, Context context, Exception error) {
        this.context = context;
        this.error=error;
    }

    @Override
    public void run() {
        Toast.makeText(context, "Image Not Saved", Toast.LENGTH_SHORT).show();
        Log.d("onBtnSavePng", error.toString());
    }
}
