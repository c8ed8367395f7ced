/*
 * Shares the shown video with one WhatsApp variant when its share button is tapped. The target
 * comes from the launching intent's 'isFromVid' extra, and the matching package must be installed.
 * The checks run in the order WVID, BVID, GBVID, and the first that holds sends an ACTION_SEND
 * restricted to that package. When none holds, the click does nothing. A missing target app gives
 * a toast, and other errors are only logged.
 */
package app.media.callbacks;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.VideoViewActivity_CytaVex;

public final class ShareVideoClickListener implements View.OnClickListener
{
     public final VideoViewActivity_CytaVex activity;
     /**
      * Only its 'isFromVid' extra is read, on each click.
      */
     public final Intent sourceIntent;

     public final void onClick(final View view) {
          final VideoViewActivity_CytaVex activity = this.activity;
          final Intent sourceIntent = this.sourceIntent;
          final PackageManager packageManager = activity.getPackageManager();
          // All three package checks run before any branch is chosen.
          final boolean whatsappInstalled = activity.isPackageInstalled("com.whatsapp", packageManager);
          final boolean businessInstalled = activity.isPackageInstalled("com.whatsapp.w4b", packageManager);
          final boolean gbInstalled = activity.isPackageInstalled("com.gbwhatsapp", packageManager);
          try {
               // The constant goes on the left of equals, so a missing extra is simply false
               // rather than a NullPointerException.
               if (whatsappInstalled && "WVID".equals(sourceIntent.getStringExtra("isFromVid"))) {
                    // From API 29, videoPath may be a file path or a content URI; the leading '/'
                    // picks Uri.fromFile or Uri.parse.
                    if (Build.VERSION.SDK_INT >= 29) {
                         final Intent intent = new Intent();
                         intent.setAction(Intent.ACTION_SEND);
                         intent.setPackage("com.whatsapp");
                         intent.putExtra(Intent.EXTRA_STREAM, activity.videoPath.startsWith("/") ? Uri.fromFile(new File(activity.videoPath)) : Uri.parse(activity.videoPath));
                         intent.setType("video/*");
                         // The read grant lets the receiving app
                         // read the stream URI.
                         intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                         try {
                              activity.startActivity(intent);
                         }
                         catch (final ActivityNotFoundException ex) {
                              Toast.makeText(activity.getApplicationContext(), "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                         }
                     } else {
                         final Intent intent = new Intent();
                         intent.setAction(Intent.ACTION_SEND);
                         intent.setPackage("com.whatsapp");
                         intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + activity.videoPath));
                         intent.setType("video/*");
                         intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                         try {
                             activity.startActivity(intent);
                         }catch (final ActivityNotFoundException ex) {
                             Toast.makeText(activity.getApplicationContext(), "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                         }
                     }
               }
               else if (businessInstalled && "BVID".equals(sourceIntent.getStringExtra("isFromVid"))) {
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setPackage("com.whatsapp.w4b");
                    intent.putExtra(Intent.EXTRA_STREAM, activity.videoPath.startsWith("/") ? Uri.fromFile(new File(activity.videoPath)) : Uri.parse(activity.videoPath));
                    intent.setType("video/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        activity.startActivity(intent);
                    }catch (final ActivityNotFoundException ex) {
                        Toast.makeText(activity.getApplicationContext(), "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                    }
               }
               else if (gbInstalled && "GBVID".equals(sourceIntent.getStringExtra("isFromVid"))) {
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setPackage("com.gbwhatsapp");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + activity.videoPath));
                    intent.setType("video/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        activity.startActivity(intent);
                    }catch (final ActivityNotFoundException ex) {
                        Toast.makeText(activity.getApplicationContext(), "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                    }
               }
               else {
                   // No variant matched, or the matching app is missing, so nothing is shown.
                   return;
               }
          }
          catch (final Exception ex) {
               ex.printStackTrace();
          }
     }
     /**
      * Keeps the activity and the launching intent; both are read again on each click.
      */
     public ShareVideoClickListener(final VideoViewActivity_CytaVex activity, final Intent sourceIntent) {
          super();
          this.activity = activity;
          this.sourceIntent = sourceIntent;
     }
}
