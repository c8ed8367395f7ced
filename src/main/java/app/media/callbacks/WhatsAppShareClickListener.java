/*
 * Sends the viewed status image straight to one messaging app. The three package checks run first,
 * then activity.sourceType picks the target: 3 for com.whatsapp, 4 for com.whatsapp.w4b and 5 for
 * com.gbwhatsapp. The share happens only if that package is installed. Since sourceType holds one
 * value, at most one of the three blocks runs. Any other value, or a missing package, ends the
 * click with no feedback. Exceptions are printed.
 */
package app.media.callbacks;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.ImageViewActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.ImageViewPageChangeListener;

import app.statussaver.status.StatusItem;

public final class WhatsAppShareClickListener implements View.OnClickListener {
    public final ImageViewPageChangeListener pageListener;
    public final StatusItem mediaItem;

    public WhatsAppShareClickListener(ImageViewPageChangeListener pageListener, StatusItem mediaItem) {
        this.pageListener = pageListener;
        this.mediaItem = mediaItem;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ImageViewPageChangeListener pageListener = this.pageListener;
        StatusItem mediaItem = this.mediaItem;
        PackageManager packageManager = pageListener.activity.getPackageManager();
        // All three lookups run on every click, whichever one the sourceType needs.
        boolean isWhatsappInstalled = ImageViewActivity_CytaVex.isPackageInstalled(pageListener.activity,"com.whatsapp", packageManager);
        boolean isWABusinessInstalled = ImageViewActivity_CytaVex.isPackageInstalled(pageListener.activity,"com.whatsapp.w4b", packageManager);
        boolean isGbwhatsappInstalled = ImageViewActivity_CytaVex.isPackageInstalled(pageListener.activity,"com.gbwhatsapp", packageManager);
        try {
            int sdkVersion = Build.VERSION.SDK_INT;
            if(isWhatsappInstalled && pageListener.activity.sourceType == 3){
                // For the com.whatsapp source, API 29 and later go through a decoded Bitmap and
                // activity.shareImageToWhatsapp, while older versions send the file directly.
                if(sdkVersion >= 29){
                    try {
                        // A leading "/" marks a filesystem path read through mediaItem.file; other
                        // strings are parsed as URIs.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(pageListener.activity.getApplicationContext().getContentResolver(), mediaItem.sourceUrl.startsWith("/") ? Uri.fromFile(mediaItem.file) : Uri.parse(mediaItem.sourceUrl));

                        pageListener.activity.shareImageToWhatsapp(pageListener.activity,bitmap);

                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                else {
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    // setPackage limits the intent to that one app, so no chooser appears.
                    share.setPackage("com.whatsapp");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + mediaItem.file.getAbsolutePath()));
                    share.setType("image/jpeg");
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    try {
                        pageListener.activity.startActivity(share);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(pageListener.activity.getApplicationContext(), "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                    }

                }
            }


            // The business source has no API split and sends the same intent on every version. It
            // uses a file URI when sourceUrl starts with "/" and the parsed sourceUrl otherwise.
            if(isWABusinessInstalled && pageListener.activity.sourceType == 4){
                try {
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.setPackage("com.whatsapp.w4b");
                    share.putExtra(Intent.EXTRA_STREAM, mediaItem.sourceUrl.startsWith("/") ? Uri.fromFile(mediaItem.file) : Uri.parse(mediaItem.sourceUrl));
                    share.setType("image/jpeg");
                    // Grants the receiving app read access when EXTRA_STREAM holds a content URI.
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    try {
                        pageListener.activity.startActivity(share);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(pageListener.activity.getApplicationContext(), "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            if(isGbwhatsappInstalled && pageListener.activity.sourceType == 5){
                try {
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.setPackage("com.gbwhatsapp");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + mediaItem.file.getAbsolutePath()));
                    share.setType("image/jpeg");
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    try {
                        pageListener.activity.startActivity(share);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(pageListener.activity.getApplicationContext(), "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

        } catch (Exception e2){
            e2.printStackTrace();
        }
    }

}
