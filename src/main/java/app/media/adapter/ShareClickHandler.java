/*
 * Shares one video status through an ACTION_SEND intent started from the adapter's context,
 * choosing the uri form by API level.
 */
package app.media.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import app.statussaver.status.StatusItem;

public class ShareClickHandler implements View.OnClickListener {
    public final VideoStatusAdapter adapter;

    public final StatusItem item;

    public ShareClickHandler(final VideoStatusAdapter adapter, final StatusItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(final View v) {
        // From API 29 the intent goes out directly, without a chooser, and grants the receiver
        // read access to the uri.
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                final Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // A folder-listed video comes as a path, a tree-listed one as a uri.
                intent.putExtra(Intent.EXTRA_STREAM, this.item.sourceUrl.startsWith("/") ? Uri.fromFile(this.item.file) : Uri.parse(this.item.sourceUrl));
                intent.setType("image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    this.adapter.context.startActivity(intent);
                } catch (final ActivityNotFoundException e) {
                    Toast.makeText(this.adapter.context, "Error.", Toast.LENGTH_SHORT).show();
                }
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            return;
        } else {
            try {
                {
                    final Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + this.item.file.getAbsolutePath()));
                    this.adapter.context.startActivity(Intent.createChooser(intent, "Share image"));
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }
}
