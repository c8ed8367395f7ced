package app.media.callbacks;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.ImageViewPageChangeListener;

import app.statussaver.status.StatusItem;

public final class ShareImageClickListener implements View.OnClickListener {
    public final ImageViewPageChangeListener pageListener;
    public final StatusItem mediaItem;

    public ShareImageClickListener(ImageViewPageChangeListener pageListener, StatusItem mediaItem) {
        this.pageListener = pageListener;
        this.mediaItem = mediaItem;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ImageViewPageChangeListener pageListener = this.pageListener;
        StatusItem mediaItem = this.mediaItem;

            int sdkVersion = Build.VERSION.SDK_INT;
            try {
                if(sdkVersion >= 29){
                    // A null sourceUrl on API 29 or later makes the click do nothing.
                    if (mediaItem.sourceUrl != null) {
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(pageListener.activity.getApplicationContext().getContentResolver(), mediaItem.sourceUrl.startsWith("/") ? Uri.fromFile(mediaItem.file) : Uri.parse(mediaItem.sourceUrl));
                            pageListener.activity.shareImage(pageListener.activity, bitmap);
                        }
                        catch (Exception e2){
                            e2.printStackTrace();
                        }
                    }
                }
                else {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + mediaItem.file.getAbsolutePath()));
                    // createChooser shows the app picker on each share, titled "Share image".
                    pageListener.activity.startActivity(Intent.createChooser(share, "Share image"));

                }
            } catch (Exception e2){
                e2.printStackTrace();
            }
    }

}
