/*
 * Saves the viewed status image when its download button is clicked. The click first logs an MD5
 * hex digest of mediaItem.sourceUrl, then branches on activity.sourceType. The values 3, 4 and 5
 * are the ones WhatsAppShareClickListener pairs with com.whatsapp, com.whatsapp.w4b and
 * com.gbwhatsapp, and each has its own StatusFileUtils check and saver keyed by fileName. Below
 * API 29 the item is saved through StatusFileUtils and a toast follows. From API 29 the image is
 * decoded to a Bitmap and passed to an activity gallery method. Source 5 has no API split, and
 * other sourceType values do nothing.
 */
package app.media.callbacks;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.ImageViewPageChangeListener;

import app.statussaver.status.StatusFileUtils;
import app.statussaver.status.StatusItem;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class ImageDownloadClickListener implements View.OnClickListener {
    public final ImageViewPageChangeListener pageListener;
    public final StatusItem mediaItem;

    /**
     * This name is used both for the already-downloaded checks and, from API 29, for the gallery
     * save.
     */
    public final String fileName;

    public ImageDownloadClickListener(ImageViewPageChangeListener pageListener, StatusItem mediaItem, String fileName) {
        this.pageListener = pageListener;
        this.mediaItem = mediaItem;

        this.fileName = fileName;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ImageViewPageChangeListener pageListener = this.pageListener;
        StatusItem mediaItem = this.mediaItem;
        // Read once so every branch compares the same value against 29, the Android 10 level.
        int sdkVersion = Build.VERSION.SDK_INT;
        MessageDigest md = null;
        String value = mediaItem.sourceUrl;


        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Log.d("lolo", "getMD5EncryptedString: " + e.getMessage());
            e.printStackTrace();
        }
        md.update(value.getBytes(), 0, value.length());
        // BigInteger with signum 1 reads the 16 digest bytes as a positive number, and
        // toString(16) drops leading zeros, so the loop pads the result back to 32 hex digits. For
        // example, a digest whose first byte is 0x0a gives 31 digits and gets one "0" in front.
        value = new BigInteger(1, md.digest()).toString(16);
        while (value.length() < 32) {
            value = "0" + value;
        }

        Log.d("lolo", "getMD5EncryptedString: " + value);

        // For sourceType 3, versions below API 29 save directly, while API 29 and later use a
        // MediaStore-backed check and save.
        if(pageListener.activity.sourceType == 3){
            if(sdkVersion < 29){
                pageListener.activity.getApplicationContext();
                // When a copy already exists, only the toast is shown and nothing is written
                // again.
                if(StatusFileUtils.isImageDownloaded(fileName)){
                    Toast.makeText(pageListener.activity.getApplicationContext(),"Already Downloaded", Toast.LENGTH_LONG).show();
                }
                else {
                    StatusFileUtils.saveToCustomDir(mediaItem,pageListener.activity.getApplicationContext());
                    Toast.makeText(pageListener.activity.getApplicationContext(),"Successfully Downloaded", Toast.LENGTH_LONG).show();
                }
            }
            else {
                try {
                    // This check takes the context as well as the name, unlike the check below API
                    // 29.
                    if(StatusFileUtils.isGalleryFileExists(pageListener.activity.getApplicationContext(),fileName)){
                        Toast.makeText(pageListener.activity.getApplicationContext(),"Already Downloaded", Toast.LENGTH_LONG).show();
                    }
                    else {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(pageListener.activity.getApplicationContext().getContentResolver(), mediaItem.sourceUrl.startsWith("/") ? Uri.fromFile(mediaItem.file) : Uri.parse(mediaItem.sourceUrl));
                        pageListener.activity.saveImageToStatusGallery(bitmap, fileName);
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        else if(pageListener.activity.sourceType == 4){
            if(sdkVersion < 29){
                pageListener.activity.getApplicationContext();
                if(StatusFileUtils.isBusinessFileDownloaded(fileName)){
                    Toast.makeText(pageListener.activity.getApplicationContext(),"Already Downloaded", Toast.LENGTH_LONG).show();
                }
                else {
                    StatusFileUtils.saveToBusinessWhatsapp(mediaItem,pageListener.activity.getApplicationContext());
                    Toast.makeText(pageListener.activity.getApplicationContext(),"Successfully Downloaded", Toast.LENGTH_LONG).show();
                }
            }
            else {
                try {
                    pageListener.activity.getApplicationContext();
                    if(StatusFileUtils.isBusinessGalleryFileExists(fileName)){
                        Toast.makeText(pageListener.activity.getApplicationContext(),"Already Downloaded", Toast.LENGTH_LONG).show();
                    }
                    else {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(pageListener.activity.getApplicationContext().getContentResolver(), mediaItem.sourceUrl.startsWith("/") ? Uri.fromFile(mediaItem.file) : Uri.parse(mediaItem.sourceUrl));
                        pageListener.activity.saveImageToBusinessGallery(bitmap, fileName);
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        else if(pageListener.activity.sourceType == 5){
            pageListener.activity.getApplicationContext();
            if(StatusFileUtils.isGbFileDownloaded(fileName)){
                Toast.makeText(pageListener.activity.getApplicationContext(),"Already Downloaded", Toast.LENGTH_LONG).show();
            }
            else {
                StatusFileUtils.saveToGbWhatsapp(mediaItem,pageListener.activity.getApplicationContext());
                Toast.makeText(pageListener.activity.getApplicationContext(),"Successfully Downloaded", Toast.LENGTH_LONG).show();
            }
        }
    }

}
