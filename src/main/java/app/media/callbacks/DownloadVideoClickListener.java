/*
 * Saves the video on the video view screen when its download button is tapped, picking a route
 * from activity.videoType and the SDK level. For types 1 and 2 on API 29 and later, it streams the
 * source through the ContentResolver into a new MediaStore video row in a per-type subfolder.
 * Below API 29, and for type 3 at any level, it copies the file with commons-io into a storage
 * folder and broadcasts a media scan. Each route first asks StatusFileUtils whether the video is
 * already saved; if it is, the route falls through to a shared toast. Any other type returns
 * without a toast.
 */
package app.media.callbacks;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.VideoViewActivity_CytaVex;

import app.statussaver.status.StatusFileUtils;

import app.util.PathBuilder;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads videoPath and videoType from the activity on each click, not at construction, so it acts
 * on whatever video the activity holds when tapped.
 */
public final class DownloadVideoClickListener implements View.OnClickListener
{
     /**
      * Set once in the constructor; the branches read its fields and use it for content resolver
      * calls and toasts.
      */
     public final VideoViewActivity_CytaVex activity;

     /**
      * The whole copy runs inside the click callback, so it has finished or failed before onClick
      * returns.
      */
     public final void onClick(final View view) {
          final VideoViewActivity_CytaVex activity = this.activity;
          // Read once and used to send types 1 and 2 either to the MediaStore route or to the
          // file-copy route.
          final int sdkInt = Build.VERSION.SDK_INT;
          // This segment is the key for the already-saved checks below API 29; from 29 on the key
          // is the name the video is saved under.
          final String segment = PathBuilder.substringAfterLast(activity.videoPath, "/", 1);
          // Only 1, 2 and 3 are handled; the final else returns at once on any other value.
          final int videoType = activity.videoType;
          final Context alreadyContext;
          // Type 1 saves under 'Whatsapp Status Saver' from API 29, and otherwise under
          // customDownloadDir or the default 'Whatsapp Statuses' folder.
          if (videoType == 1) {
               if (sdkInt >= 29) {
                    // Splits on "2F", the tail of an encoded "/", because videoPath is then a
                    // percent-encoded content URI, or a file path when the grid listed the folder.
                    final String displayName = PathBuilder.substringAfterLast(segment, "2F", 1);
                    // For a segment ending in '%2F.Statuses%2Fabc.mp4' the display name is
                    // 'abc.mp4'; the same name is the key here and the DISPLAY_NAME written below.
                    if (!StatusFileUtils.isGalleryFileExists(activity.getApplicationContext(), displayName)) {
                         final String videoPath = activity.videoPath;
                         final InputStream inputStream;
                         final OutputStream outputStream;
                         try {
                              // A video listed from the folder has a file path, one listed from
                              // the tree a content URI.
                              inputStream = activity.getContentResolver().openInputStream(videoPath.startsWith("/") ? Uri.fromFile(new File(videoPath)) : Uri.parse(videoPath));
                              final ContentResolver contentResolver = activity.getContentResolver();
                              // DISPLAY_NAME, MIME_TYPE and RELATIVE_PATH describe the new row;
                              // MIME_TYPE is fixed to 'video/mp4' whatever the source container
                              // is.
                              final ContentValues values = new ContentValues();
                              values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
                              values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                              final String baseDir;
                              // Exactly API 29 writes under DCIM, and 30 and up under Pictures; on
                              // API 31 the row goes to 'Pictures/Whatsapp Status Saver'.
                              if (sdkInt == 29) {
                                   baseDir = Environment.DIRECTORY_DCIM;
                              }
                              else {
                                   baseDir = Environment.DIRECTORY_PICTURES;
                              }
                              // RELATIVE_PATH is a column that exists from API 29, which the
                              // sdkInt >= 29 test above ensures.
                              values.put(MediaStore.MediaColumns.RELATIVE_PATH, new StringBuilder().append(baseDir).append("/Whatsapp Status Saver").toString());
                              // insert creates the row and returns its URI; openOutputStream then
                              // writes the video bytes into that new item.
                              outputStream = contentResolver.openOutputStream(contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values));
                         }
                         catch (final IOException ex) {
                              // An IOException here, such as a source that cannot be opened, ends
                              // the click with only a log entry and no toast.
                              ex.printStackTrace();
                              return;
                         }
                         try {
                              // Copies 1024 bytes at a time: a 2500-byte video takes reads of
                              // 1024, 1024 and 452, then read returns -1, and the loop closes both
                              // streams and shows the toast.
                              final byte[] buffer = new byte[1024];
                              while (true) {
                                   final int read = inputStream.read(buffer);
                                   // A read that returns 0 is treated like end of stream and also
                                   // stops the loop.
                                   if (read <= 0) {
                                        outputStream.close();
                                        inputStream.close();
                                        Toast.makeText(activity.getApplicationContext(), "Downloaded Successfully", Toast.LENGTH_SHORT).show();
                                        break;
                                   }
                                   outputStream.write(buffer, 0, read);
                              }
                         }
                         catch (final Exception ex) {
                              // An error mid-copy is only logged, and the loop's success toast is
                              // skipped.
                              ex.printStackTrace();
                         }
                         // Also runs after a failed copy, so both streams are closed on both
                         // paths.
                         try {
                              outputStream.flush();
                              outputStream.close();
                              inputStream.close();
                         }
                         catch (final IOException ex) {
                              ex.printStackTrace();
                         }
                         // Returns so the 'Already Downloaded' toast at the end is not reached
                         // after a save attempt.
                         return;
                    }
               }
               else {
                    // Below API 29 the segment itself, not a display name, is the key passed to
                    // isImageDownloaded.
                    Log.d("hey", "onCreateurllll: " + segment);
                    activity.getApplicationContext();
                    if (!StatusFileUtils.isImageDownloaded(segment)) {
                         final String videoPath = activity.videoPath;
                         final Context applicationContext = activity.getApplicationContext();
                         File file;
                         // A non-null customDownloadDir replaces the default 'Whatsapp Statuses'
                         // folder at the external storage root.
                         if (StatusFileUtils.customDownloadDir != null) {
                              file = new File(StatusFileUtils.customDownloadDir);
                         }
                         else {
                              file = new File(PathBuilder.join(new StringBuilder().append(Environment.getExternalStorageDirectory().getPath()), File.separator, "Whatsapp Statuses"));
                         }
                         // A folder that cannot be created only raises a toast. The copy is still
                         // tried, and its IOException is logged and shown instead of the success.
                         if (!file.exists() && !file.mkdirs()) {
                              Toast.makeText(activity.getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                         }
                         // The copy keeps the source's name from videoPath, so two videos with the
                         // same name target the same destination file.
                         final String fileName = PathBuilder.substringAfterLast(videoPath, "/", 1);
                         final File destFile = new File(PathBuilder.join(new StringBuilder().append(file), File.separator, fileName));
                         try {
                              // new File(videoPath) needs videoPath to be a file path on this
                              // route, not a content URI; copyFile replaces a destination that
                              // already exists.
                              FileUtils.copyFile(new File(videoPath), destFile);
                              // copyFile keeps the source's modified time by default, so this
                              // resets the copy's time to the moment of saving.
                              destFile.setLastModified(System.currentTimeMillis());
                              try {
                                   // The scan broadcast asks the media scanner to index the new
                                   // file; a failure in this block is only logged, and the success
                                   // toast below still shows.
                                   final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                   intent.setData(Uri.fromFile(destFile));
                                   applicationContext.sendBroadcast(intent);
                                   // On success the user sees two toasts: this one and
                                   // 'Successfully Downloaded' below.
                                   Toast.makeText(activity.getApplicationContext(), "File Saved", Toast.LENGTH_SHORT).show();
                              }
                              catch (final Exception ex) {
                                   ex.printStackTrace();
                              }
                         }
                         catch (final IOException ex) {
                              // A failed copy is logged with its message and shows a failure
                              // toast, and the return skips the success toast.
                              Log.d("lolo", PathBuilder.newBuilder("copyData: ").append(ex.getMessage()).toString());
                              ex.printStackTrace();
                              Toast.makeText(activity.getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                              return;
                         }
                         Toast.makeText(activity.getApplicationContext(), "Successfully Downloaded", Toast.LENGTH_LONG).show();
                         return;
                    }
               }
               // Reached only when the existence check reported the video as already saved.
               alreadyContext = activity.getApplicationContext();
          }
          else if (videoType == 2) {
               activity.getApplicationContext();
               if (sdkInt >= 29) {
                    final String displayName = PathBuilder.substringAfterLast(segment, "2F", 1);
                    // Unlike the type 1 check, this one takes no Context.
                    if (!StatusFileUtils.isBusinessGalleryFileExists(displayName)) {
                         final String videoPath = activity.videoPath;
                         final InputStream inputStream;
                         final OutputStream outputStream;
                         try {
                              inputStream = activity.getContentResolver().openInputStream(videoPath.startsWith("/") ? Uri.fromFile(new File(videoPath)) : Uri.parse(videoPath));
                              final ContentResolver contentResolver = activity.getContentResolver();
                              final ContentValues values = new ContentValues();
                              values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
                              values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                              final String baseDir;
                              if (sdkInt == 29) {
                                   baseDir = Environment.DIRECTORY_DCIM;
                              }
                              else {
                                   baseDir = Environment.DIRECTORY_PICTURES;
                              }
                              values.put(MediaStore.MediaColumns.RELATIVE_PATH, new StringBuilder().append(baseDir).append("/Business Status Saver").toString());
                              outputStream = contentResolver.openOutputStream(contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values));
                         }
                         catch (final IOException ex) {
                              ex.printStackTrace();
                              return;
                         }
                         try {
                              final byte[] buffer = new byte[1024];
                              while (true) {
                                   final int read = inputStream.read(buffer);
                                   // Unlike type 1, the loop shows no toast; success is reported
                                   // from the closing block below.
                                   if (read <= 0) {
                                        outputStream.close();
                                        inputStream.close();
                                        break;
                                   }
                                   outputStream.write(buffer, 0, read);
                              }
                         }
                         catch (final Exception ex) {
                              ex.printStackTrace();
                         }
                         try {
                              outputStream.flush();
                              outputStream.close();
                              inputStream.close();
                              // Shown only when flush and both closes return without an
                              // IOException.
                              Toast.makeText(activity.getApplicationContext(), "Downloaded Successfully", Toast.LENGTH_SHORT).show();
                         }
                         catch (final IOException ex) {
                              ex.printStackTrace();
                         }
                         return;
                    }
               }
               else if (!StatusFileUtils.isBusinessFileDownloaded(segment)) {
                    final String videoPath = activity.videoPath;
                    final Context applicationContext = activity.getApplicationContext();
                    // businessDownloadDir is used as it is, with no default folder like the one
                    // type 1 falls back to.
                    final File file = new File(StatusFileUtils.businessDownloadDir);
                    if (!file.exists() && !file.mkdirs()) {
                         Toast.makeText(activity.getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                    final String fileName = PathBuilder.substringAfterLast(videoPath, "/", 1);
                    final File destFile = new File(PathBuilder.join(new StringBuilder().append(file), File.separator, fileName));
                    try {
                         FileUtils.copyFile(new File(videoPath), destFile);
                         destFile.setLastModified(System.currentTimeMillis());
                         try {
                              final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                              intent.setData(Uri.fromFile(destFile));
                              applicationContext.sendBroadcast(intent);
                              Toast.makeText(activity.getApplicationContext(), "File Saved", Toast.LENGTH_SHORT).show();
                         }
                         catch (final Exception ex) {
                              ex.printStackTrace();
                         }
                    }
                    catch (final IOException ex) {
                         ex.printStackTrace();
                         Toast.makeText(activity.getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                         return;
                    }
                    Toast.makeText(activity.getApplicationContext(), "Successfully Downloaded", Toast.LENGTH_LONG).show();
                    return;
               }
               alreadyContext = activity.getApplicationContext();
          }
          else {
               // No toast at all on this path, since alreadyContext is never set here.
               if (videoType != 3) {
                    return;
               }
               activity.getApplicationContext();
               // Type 3 has no API 29 split: it always copies files into gbDownloadDir, the
               // GB folder.
               if (!StatusFileUtils.isGbFileDownloaded(segment)) {
                    final String videoPath = activity.videoPath;
                    final Context applicationContext = activity.getApplicationContext();
                    // gbDownloadDir is used as it is, with the same folder-creation handling as
                    // the other copy routes.
                    final File file = new File(StatusFileUtils.gbDownloadDir);
                    if (!file.exists() && !file.mkdirs()) {
                         Toast.makeText(activity.getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                    final String fileName = PathBuilder.substringAfterLast(videoPath, "/", 1);
                    final File destFile = new File(PathBuilder.join(new StringBuilder().append(file), File.separator, fileName));
                    try {
                         FileUtils.copyFile(new File(videoPath), destFile);
                         destFile.setLastModified(System.currentTimeMillis());
                         try {
                              final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                              intent.setData(Uri.fromFile(destFile));
                              applicationContext.sendBroadcast(intent);
                              Toast.makeText(activity.getApplicationContext(), "File Saved", Toast.LENGTH_SHORT).show();
                         }
                         catch (final Exception ex) {
                              ex.printStackTrace();
                         }
                    }
                    catch (final IOException ex) {
                         ex.printStackTrace();
                         Toast.makeText(activity.getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                         return;
                    }
                    Toast.makeText(activity.getApplicationContext(), "Successfully Downloaded", Toast.LENGTH_LONG).show();
                    return;
               }
               alreadyContext = activity.getApplicationContext();
          }
          // Shared exit for the already-saved case of all three types.
          Toast.makeText(alreadyContext, "Already Downloaded", Toast.LENGTH_LONG).show();
     }

     /**
      * Only stores the activity; nothing is read from it until a click arrives.
      */
     public DownloadVideoClickListener(final VideoViewActivity_CytaVex activity) {
          super();
          this.activity = activity;
     }
}
