package app.media.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import app.statussaver.status.StatusItem;

public class ShareFileClickListener implements View.OnClickListener {

    public final SavedFilesAdapter adapter;
        public final StatusItem mediaItem;

    public ShareFileClickListener(SavedFilesAdapter adapter, StatusItem mediaItem) {
        this.adapter = adapter;
        this.mediaItem = mediaItem;
    }

    @Override
    public void onClick(View view) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.Q) {
            try {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                // A saved file has a path, not a content uri, so it is shared as a file uri.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mediaItem.file));
                share.setType("image/*");
                // Lets the receiving app read the uri it is handed.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                try {
                    adapter.context.startActivity(share);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(adapter.context, "Error.", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                Uri uri = Uri.parse("file://" +  mediaItem.file.getAbsolutePath());
                share.putExtra(Intent.EXTRA_STREAM, uri);
                adapter.context.startActivity(Intent.createChooser(share, "Share Now"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
