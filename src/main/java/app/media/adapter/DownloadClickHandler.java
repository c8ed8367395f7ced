/*
 * Saves one listed video status when its download button is tapped, doing the work on the
 * adapter's single-thread executor so the UI thread is not blocked. The adapter's folderKey picks
 * one of three sources. For "wa_vid" and "bwa_vid" on API 29 and up, the bytes are streamed into a
 * new MediaStore video entry; older versions, and the "gbwa_vid" source on any version, hand the
 * item to a StatusFileUtils save helper. A duplicate check by title runs first. Toasts and the
 * row's check icon are posted back to the main looper because this code runs off it.
 */
package app.media.adapter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.cytavex.statussaver.savestatus.storydownloader.R;

import app.statussaver.status.StatusFileUtils;
import app.statussaver.status.StatusItem;
import app.statussaver.status.StatusViewHolder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Built anew for each bound row, so the item and holder it captures are those of the row at bind
 * time.
 */
public class DownloadClickHandler implements View.OnClickListener {
    /**
     * Read for its context, folderKey and executor when the tap is handled, not when the handler
     * is built.
     */
    public final VideoStatusAdapter adapter;

    public final StatusItem item;

    /**
     * Holder whose download icon is switched to the check mark after a save attempt.
     */
    public final StatusViewHolder holder;

    public DownloadClickHandler(final VideoStatusAdapter adapter, final StatusItem item, final StatusViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(final View v) {
        // The executor has one thread, so several taps queue and their copies run one after
        // another.
        this.adapter.executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Read once so the API 29 check and the DCIM-or-Pictures choice below see the
                    // same value.
                    int sdkInt = Build.VERSION.SDK_INT;
                    // Each source branch needs a context and a source. If context or sourceUrl is
                    // null, or folderKey matches none of the three keys, the tap does nothing;
                    // folderKey itself must be non-null because equals is called on it.
                    if (adapter.context != null && item.sourceUrl != null && adapter.folderKey.equals("wa_vid")) {
                        // From API 29 the copy goes through MediaStore; below that,
                        // StatusFileUtils performs both the duplicate check and the save.
                        if (sdkInt >= 29) {
                            // Only the title is passed to the duplicate check, so a gallery entry
                            // with the same title makes this tap show "Already Downloaded" instead
                            // of copying.
                            if (!StatusFileUtils.isGalleryFileExists(adapter.context, item.title)) {
                                final Context context = adapter.context;
                                try {
                                    new File(item.sourceUrl);
                                    // A status listed from the folder has a file path, one listed from the tree a content uri.
                                    InputStream openInputStream = context.getContentResolver().openInputStream(item.sourceUrl.startsWith("/") ? Uri.fromFile(item.file) : Uri.parse(item.sourceUrl));
                                    ContentResolver contentResolver = context.getContentResolver();
                                    // The values describe the new row: the title as display name,
                                    // the MP4 type, and a relative path that places the file in a
                                    // named folder.
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, item.title);
                                    contentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                                    // Android 10 stores into DCIM, later versions into Pictures
                                    contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, (sdkInt == 29 ? Environment.DIRECTORY_DCIM : Environment.DIRECTORY_PICTURES) + "/Whatsapp Status Saver");
                                    // insert creates the MediaStore row and returns its uri;
                                    // opening that uri for writing gives the stream that fills the
                                    // new file.
                                    OutputStream openOutputStream = contentResolver.openOutputStream(contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues));
                                    try {
                                        // Copies in 1024-byte chunks: a 2500-byte video is read as
                                        // 1024, 1024 and 452 bytes, then read returns -1 and the
                                        // loop ends.
                                        byte[] bArr = new byte[1024];
                                        while (true) {
                                            int read = openInputStream.read(bArr);
                                            // A read of 0 also ends the copy, along with the -1
                                            // end-of-stream value.
                                            if (read <= 0) {
                                                break;
                                            }
                                            openOutputStream.write(bArr, 0, read);
                                        }
                                        openOutputStream.close();
                                        openInputStream.close();
                                        // Toast must be shown from a looper thread, so the success
                                        // message is posted to the main looper rather than shown
                                        // from the executor thread.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(context, "Downloaded Successfully", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    openOutputStream.flush();
                                    openOutputStream.close();
                                    openInputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Already present: no copy is made and only the notice is shown.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(adapter.context, "Already Downloaded", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        } else {
                            // Below API 29 both the duplicate check and the save are left to
                            // StatusFileUtils; this branch posts no success toast itself.
                            if (!StatusFileUtils.isStatusFileDownloaded(item.title)) {
                                StatusFileUtils.saveToCustomDir(item, adapter.context);
                            } else {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(adapter.context, "Already Downloaded", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                        // Set once the branch finishes, whether the video was just copied or was
                        // already there.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                holder.downloadImage.setImageResource(R.drawable.ic_check);
                            }
                        });
                    } else if (adapter.context != null && item.sourceUrl != null && adapter.folderKey.equals("gbwa_vid")) {
                        if (!StatusFileUtils.isGbFileDownloaded(item.title)) {
                            StatusFileUtils.saveToGbWhatsapp(item, adapter.context);
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(adapter.context, "Already Downloaded", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                holder.downloadImage.setImageResource(R.drawable.ic_check);
                            }
                        });
                    } else if (adapter.context != null && item.sourceUrl != null && adapter.folderKey.equals("bwa_vid")) {
                        // Same flow as the first source, with three differences: the gallery check
                        // takes only the title, files go under their own folder, and a finished
                        // MediaStore copy posts no success toast.
                        if (sdkInt >= 29) {
                            if (!StatusFileUtils.isBusinessGalleryFileExists(item.title)) {
                                Context context = adapter.context;
                                try {
                                    new File(item.sourceUrl);
                                    // A status listed from the folder has a file path, one listed from the tree a content uri.
                                    InputStream openInputStream = context.getContentResolver().openInputStream(item.sourceUrl.startsWith("/") ? Uri.fromFile(item.file) : Uri.parse(item.sourceUrl));
                                    ContentResolver contentResolver = context.getContentResolver();
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, item.title);
                                    contentValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                                    // Android 10 stores into DCIM, later versions into Pictures
                                    contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, (sdkInt == 29 ? Environment.DIRECTORY_DCIM : Environment.DIRECTORY_PICTURES) + "/Business Status Saver");
                                    OutputStream openOutputStream = contentResolver.openOutputStream(contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues));
                                    try {
                                        byte[] bArr = new byte[1024];
                                        while (true) {
                                            int read = openInputStream.read(bArr);
                                            if (read <= 0) {
                                                break;
                                            }
                                            openOutputStream.write(bArr, 0, read);
                                        }
                                        openOutputStream.close();
                                        openInputStream.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    openOutputStream.flush();
                                    openOutputStream.close();
                                    openInputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(adapter.context, "Already Downloaded", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        } else {
                            // Older versions again defer to the matching StatusFileUtils
                            // check-and-save pair.
                            if (!StatusFileUtils.isBusinessFileDownloaded(item.title)) {
                                StatusFileUtils.saveToBusinessWhatsapp(item, adapter.context);
                            } else {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(adapter.context, "Already Downloaded", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                        // The check icon is set here too, after either outcome of the branch.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                holder.downloadImage.setImageResource(R.drawable.ic_check);
                            }
                        });
                    }
                }
            });
    }
}
