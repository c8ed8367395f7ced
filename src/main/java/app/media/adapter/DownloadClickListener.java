/*
 * Handles the download tap on a status row. The work runs on the adapter's single-thread executor,
 * which picks a save route from adapter.type and the API level, and every UI change is posted back
 * to the main looper. The "wa_img" and "bwa_img" types split at API 29. Below it, StatusFileUtils
 * checks for and copies the item. From it on, the image is decoded to a Bitmap and handed to
 * StatusAdapter's MediaStore writers. The "gbwa_img" type always goes through StatusFileUtils, and
 * each of the three routes ends by turning the row's download icon into a check mark.
 */
package app.media.adapter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import app.statussaver.status.StatusFileUtils;
import app.statussaver.status.StatusItem;
import app.statussaver.status.StatusViewHolder;

import com.cytavex.statussaver.savestatus.storydownloader.R;

import java.io.IOException;

/**
 * Built anew in each StatusAdapter bind, so it holds that bind's item and holder.
 */
public class DownloadClickListener implements View.OnClickListener {

    public final StatusAdapter adapter;
    public final StatusItem mediaItem;
    public final StatusViewHolder holder;

    public DownloadClickListener(StatusAdapter adapter, StatusItem mediaItem, StatusViewHolder holder) {
        this.adapter = adapter;
        this.mediaItem = mediaItem;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The whole check-and-save runs off the main thread. The executor has one worker, so taps
        // queue and run one at a time in tap order.
        this.adapter.executor.execute(new Runnable() {
            @Override
            public void run() {
                int sdkVersion = Build.VERSION.SDK_INT;
                // If context or sourceUrl is null, or type matches none of the three strings, the
                // task does nothing and the icon stays as bound.
                if (adapter.context != null && mediaItem.sourceUrl != null && adapter.type.equals("wa_img")) {
                    // 29 is Build.VERSION_CODES.Q. This split must agree with StatusAdapter's
                    // bind, which picks the same existence check per level, or the icon and the
                    // saved state disagree.
                    if (sdkVersion < 29) {
                        if (StatusFileUtils.isImageDownloaded(mediaItem.title)) {
                            // Toasts are posted to the main looper because this code runs on the
                            // executor thread, which has no looper to show a Toast from.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(adapter.context, "Already Downloaded", Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            StatusFileUtils.saveToCustomDir(mediaItem, adapter.context);
                        }
                    } else if (StatusFileUtils.isGalleryFileExists(adapter.context, mediaItem.title)) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override

                            public void run() {
                                Toast.makeText(adapter.context, "Already Downloaded", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        try {
                            // The status's uri (a file uri for a path) is decoded into a full bitmap
                            // before StatusAdapter writes it to MediaStore.
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(adapter.context.getContentResolver(), mediaItem.sourceUrl.startsWith("/") ? Uri.fromFile(mediaItem.file) : Uri.parse(mediaItem.sourceUrl));
                            // saveWhatsAppImage catches its own failures and posts an error toast,
                            // so only the bitmap decode can raise the IOException caught here.
                            StatusAdapter.saveWhatsAppImage(adapter, adapter.context, bitmap, mediaItem.title);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Posted after the inner branch, whichever path it took.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            holder.downloadImage.setImageResource(R.drawable.ic_check);
                        }
                    });

                } else if (adapter.context != null && mediaItem.sourceUrl != null && adapter.type.equals("gbwa_img")) {
                    // This type has no API split: the same StatusFileUtils check and copy are used
                    // on every level.
                    if (StatusFileUtils.isGbFileDownloaded(mediaItem.title)) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(adapter.context, "Already Downloaded", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        StatusFileUtils.saveToGbWhatsapp(mediaItem, adapter.context);
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            holder.downloadImage.setImageResource(R.drawable.ic_check);
                        }
                    });
                } else if (adapter.context != null && mediaItem.sourceUrl != null && adapter.type.equals("bwa_img")) {
                    // Same split at Q as the "wa_img" branch, but the gallery check from Q on
                    // takes only the title, not the context.
                    if (sdkVersion < 29) {
                        if (StatusFileUtils.isBusinessFileDownloaded(mediaItem.title)) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(adapter.context, "Already Downloaded", Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            StatusFileUtils.saveToBusinessWhatsapp(mediaItem, adapter.context);
                        }
                    } else if (StatusFileUtils.isBusinessGalleryFileExists(mediaItem.title)) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override

                            public void run() {
                                Toast.makeText(adapter.context, "Already Downloaded", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(adapter.context.getContentResolver(), mediaItem.sourceUrl.startsWith("/") ? Uri.fromFile(mediaItem.file) : Uri.parse(mediaItem.sourceUrl));
                            // saveBusinessImage posts its own success toast and only logs its
                            // failures.
                            adapter.saveBusinessImage(adapter.context, bitmap, mediaItem.title);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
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
