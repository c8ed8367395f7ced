package app.media.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import app.statussaver.status.StatusItem;

public class ShareClickListener implements View.OnClickListener {

    public final StatusAdapter adapter;
    public final StatusItem mediaItem;

    public ShareClickListener(StatusAdapter adapter, StatusItem mediaItem) {
        this.adapter = adapter;
        this.mediaItem = mediaItem;
    }

    @Override
    public void onClick(View view) {
        int sdkVersion = Build.VERSION.SDK_INT;
        try {
            if (sdkVersion >= Build.VERSION_CODES.Q) {
                // Nothing is shared when sourceUrl is null.
                if (mediaItem.sourceUrl != null) {
                    Bitmap image = MediaStore.Images.Media.getBitmap(adapter.context.getContentResolver(), mediaItem.sourceUrl.startsWith("/") ? Uri.fromFile(mediaItem.file) : Uri.parse(mediaItem.sourceUrl));
                    adapter.shareImage(adapter.context, image);
                }

            } else {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                Uri uri = Uri.parse("file://" + mediaItem.sourceUrl);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                adapter.context.startActivity(Intent.createChooser(share, "Share image"));
            }
        } catch (Exception e) {
            // Any failure, such as a decode error or no matching app, is only logged.
            e.printStackTrace();
        }
    }
}
