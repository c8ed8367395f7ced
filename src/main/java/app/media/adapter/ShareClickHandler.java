package app.media.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import app.statussaver.status.AppPreferences;
import app.statussaver.status.StatusItem;

public class ShareClickHandler implements View.OnClickListener {
    public final StatusAdapter2 adapter;

    public final StatusItem item;

    public ShareClickHandler(final StatusAdapter2 adapter, final StatusItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(final View v) {
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                final Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                // A folder-listed video comes as a path, a tree-listed one as a uri.
                intent.putExtra("android.intent.extra.STREAM", this.item.sourceUrl.startsWith("/") ? Uri.fromFile(this.item.file) : Uri.parse(this.item.sourceUrl));
                intent.setType("image/*");
                // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, letting the receiving app read the
                // shared URI.
                intent.addFlags(1);
                try {
                    // Started directly without a chooser; with no matching app a short "Error."
                    // Toast is shown.
                    this.adapter.context.startActivity(intent);
                } catch (final ActivityNotFoundException e) {
                    Toast.makeText(this.adapter.context, "Error.", 0).show();
                }
                final String whatsappTag = AppPreferences.whatsappTag;
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
            return;
        } else {
            try {
                {
                    final Intent intent2 = new Intent("android.intent.action.SEND");
                    intent2.setType("image/*");
                    intent2.putExtra("android.intent.extra.STREAM", Uri.parse("file://" + this.item.file.getAbsolutePath()));
                    this.adapter.context.startActivity(Intent.createChooser(intent2, "Share image"));
                }
            } catch (final Exception e_2) {
                e_2.printStackTrace();
            }
        }
        final String whatsappTag2 = AppPreferences.whatsappTag;
    }
}
