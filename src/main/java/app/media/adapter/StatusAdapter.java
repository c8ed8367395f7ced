/*
 * RecyclerView adapter for statuses of one kind, chosen by type ("wa_img", "gbwa_img" or
 * "bwa_img"). Each bind sets the download icon to a check or a download arrow from a
 * StatusFileUtils existence check that depends on type and API level. It also wires fresh click,
 * download and share listeners, loads the thumbnail with Glide and draws the selection state from
 * a position-keyed SparseBooleanArray. DownloadClickListener runs saves on the executor and calls
 * saveWhatsAppImage or saveBusinessImage, which write JPEGs to MediaStore and report back through
 * the main looper. ShareClickListener calls shareImage.
 */
package app.media.adapter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.statussaver.status.StatusFileUtils;
import app.statussaver.status.StatusItem;
import app.statussaver.status.StatusViewHolder;

import com.cytavex.statussaver.savestatus.storydownloader.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatusAdapter extends RecyclerView.Adapter<StatusViewHolder> {
    /**
     * Stored as passed in; ItemClickListener hands this same list to the click listener.
     */
    public final List<StatusItem> items;
    public final SparseBooleanArray selectedItems;
    /**
     * Null until the owner sets it, and until then both row listeners do nothing.
     */
    public OnStatusClickListener listener = null;

    /**
     * Null until the first onCreateViewHolder. Binds and DownloadClickListener skip their work
     * while it is null.
     */
    public Context context;
    /**
     * -1 means none; cleared when the toggled row rebinds.
     */
    public int lastToggledPosition = -1;       // Last Toggled Position
    /**
     * Compared with equals in every bind and download. A value other than the three known strings
     * leaves the download icon unchanged and makes downloads do nothing.
     */
    public String type;
    /**
     * One worker thread, so downloads run one after another in tap order.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    public StatusAdapter(List<StatusItem> items, RelativeLayout container, String type) {
        this.items = items;
        this.type = type;
        selectedItems = new SparseBooleanArray();
    }

    @Override
    public int getItemCount() {
        // Unlike SavedFilesAdapter, a null list is not handled here.
        return items.size();
    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        final View mItem = LayoutInflater
                .from(context)
                .inflate(R.layout.custom_skies_statuses_items, parent, false);
        return new StatusViewHolder(mItem);
    }

    @Override
    public void onBindViewHolder(final StatusViewHolder holder, final int position) {
        int sdkVersion = Build.VERSION.SDK_INT;
        final StatusItem mediaItem = items.get(position);
        Log.d("lolo", "onBindViewHolder: "+mediaItem.sourceUrl);
        // Reset on every bind because holders are reused across positions.
        holder.layoutParent.setActivated(selectedItems.get(position, false));
        holder.layoutParent.setOnClickListener(new ItemClickListener(this, position));
        holder.layoutParent.setOnLongClickListener(new ItemLongClickListener(this, position));
        // The existence check picked here must match the one DownloadClickListener uses for the
        // same type and API level, or the icon won't reflect a save.
        if ((context != null) && (mediaItem.sourceUrl != null) && (type.equals("wa_img"))) {
            // Whatsapp Storage Image Files
            if (sdkVersion >= Build.VERSION_CODES.Q) {
                // Android 10 and Up Supports Gallery Keep In Condition
                if (StatusFileUtils.isGalleryFileExists(context, mediaItem.title)) {
                    // Image Exits in Gallery
                    holder.downloadImage.setImageResource(R.drawable.ic_check);
                } else {
                    // Image Not Exits in Gallery
                    holder.downloadImage.setImageResource(R.drawable.ic_download);
                }
            } else {
                // Other Android Version Not Supports Gallery Keep In Condition
                if (StatusFileUtils.isImageDownloaded(mediaItem.title)) {
                    // Image Exits in Gallery
                    holder.downloadImage.setImageResource(R.drawable.ic_check);
                } else {
                    // Image Not Exits in Gallery
                    holder.downloadImage.setImageResource(R.drawable.ic_download);
                }
            }
        } else if ((context != null) && (mediaItem.sourceUrl != null) && (type.equals("gbwa_img"))) {
            // This type uses a single check on every API level.
            if (StatusFileUtils.isGbFileDownloaded(mediaItem.title)) {
                // Image Exits in Gallery
                holder.downloadImage.setImageResource(R.drawable.ic_check);
            } else {
                // Image Not Exits in Gallery
                holder.downloadImage.setImageResource(R.drawable.ic_download);
            }
        } else if ((context != null) && (mediaItem.sourceUrl != null) && (type.equals("bwa_img"))) {
            // Whatsapp Business Storage Image Files
            if (sdkVersion >= Build.VERSION_CODES.Q) {
                // Android 10 and Up Supports Gallery Keep In Condition
                if (StatusFileUtils.isBusinessGalleryFileExists( mediaItem.title)) {
                    // Image Exits in Gallery
                    holder.downloadImage.setImageResource(R.drawable.ic_check);
                } else {
                    // Image Not Exits in Gallery
                    holder.downloadImage.setImageResource(R.drawable.ic_download);
                }
            } else {
                // Other Android Version Not Supports Gallery Keep In Condition
                if (StatusFileUtils.isBusinessFileDownloaded(mediaItem.title)) {
                    // Image Exits in Gallery
                    holder.downloadImage.setImageResource(R.drawable.ic_check);
                } else {
                    // Image Not Exits in Gallery
                    holder.downloadImage.setImageResource(R.drawable.ic_download);
                }
            }
        }
        // Both listeners are created per bind and capture this item, and the download one also
        // captures this holder.
        holder.layoutDownload.setOnClickListener(new DownloadClickListener(this, mediaItem, holder));
        holder.layoutShare.setOnClickListener(new ShareClickListener(this, mediaItem));

                    if (mediaItem.file != null && context != null) {
                        try {
                            // Loads from the sourceUrl string, which Glide accepts as a file path
                            // or a uri; the try keeps one bad item from breaking the bind.
                            Glide.with(context).load(mediaItem.sourceUrl).centerCrop().into(holder.thumbnail);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

        // Cell Changes If Item Is Selected
        if (selectedItems.get(position, false)) {
            holder.layoutChecked.setVisibility(View.VISIBLE);
            holder.checkBox.setImageResource(R.drawable.tick_image);

            if (lastToggledPosition == position) {
                lastToggledPosition = -1;
            }
        } else {
            holder.layoutChecked.setVisibility(View.GONE);
            // The unticked image is set explicitly so a recycled holder doesn't keep a tick.
            holder.checkBox.setImageResource(R.drawable.notify_no_tick_image);

            if (lastToggledPosition == position) {
                lastToggledPosition = -1;
            }
        }
    }

    /**
     * Flips one position. For example, toggling 2 while {2} is selected leaves {}. Only that row
     * is notified and rebinds.
     */
    public void toggleSelection(int pos) {
        lastToggledPosition = pos;

        // Select Items
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }

        notifyItemChanged(pos);
    }

    /**
     * Every row is redrawn because any of them may have been selected.
     */
    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * Positions come out ascending because SparseBooleanArray keeps its keys sorted.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into a new MediaStore image named by title, in a
     * "Whatsapp Status Saver" folder under DCIM on API 29 exactly and under Pictures above it.
     * Below API 29 the body does nothing. The adapter is passed only for the error runnable. Any
     * exception posts ImageSaveErrorRunnable to the main looper, because callers run on the
     * executor thread.
     */
    public static void saveWhatsAppImage(StatusAdapter statusAdapter, final Context context, Bitmap finalBitmap, String title) {
        try {
            FileOutputStream outputStream = null;
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion >= Build.VERSION_CODES.Q) {
                final ContentResolver contentResolver = context.getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, title);
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/*");

                String filepath;
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    filepath = Environment.DIRECTORY_DCIM + File.separator + "Whatsapp Status Saver";
                } else {
                    filepath = Environment.DIRECTORY_PICTURES + File.separator +"Whatsapp Status Saver";
                }
                contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, filepath);

                // insert creates the gallery entry first, and openOutputStream then fills it.
                Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                outputStream = (FileOutputStream) contentResolver.openOutputStream(imageUri);
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                Objects.requireNonNull(outputStream);
                outputStream.close();
            }
        } catch (Exception e) {
            Handler mainThread = new Handler(Looper.getMainLooper());
            mainThread.post(new ImageSaveErrorRunnable(statusAdapter, context, e));
        }
    }

    /**
     * Same MediaStore write as saveWhatsAppImage but into a "Business Status Saver" folder. On
     * success it posts a "Successfully Downloaded" toast; on failure it only logs, with no toast.
     */
    public void saveBusinessImage(final Context context, Bitmap finalBitmap, String title) {
        try {
            FileOutputStream outputStream = null;
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion >= Build.VERSION_CODES.Q) {
                final ContentResolver contentResolver = context.getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, title);
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/*");

                String filepath;
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    filepath = Environment.DIRECTORY_DCIM + File.separator + "Business Status Saver";
                } else {
                    filepath = Environment.DIRECTORY_PICTURES + File.separator +"Business Status Saver";
                }
                contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, filepath);

                Uri imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                outputStream = (FileOutputStream) contentResolver.openOutputStream(imageUri);
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                Objects.requireNonNull(outputStream);
                outputStream.close();
                // Called from the download executor, so the toast has to run on the main thread
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Successfully Downloaded", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
            Log.d("onBtnSavePng", e.toString());
        }
    }

    /**
     * Inserts the bitmap into the gallery with insertImage and shares the returned content uri
     * through a "Select" chooser. The title is "IMG_" plus the current time's string form from Q
     * on, and "Share" below Q. Each successful share adds a new gallery entry. Failures are
     * printed and logged under "lolo".
     */
    public void shareImage(Context context, Bitmap image) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.setType("image/*");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();

            image.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            Uri uri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), image, "IMG_" + Calendar.getInstance().getTime(), null));
            } else {
                uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), image, "Share", null));
            }
            share.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(Intent.createChooser(share, "Select"));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("lolo", "Error : " + e.getMessage());
        }
    }

    /**
     * onItemClick receives the adapter's full item list along with the position, supplied by
     * ItemClickListener.
     */
    public interface OnStatusClickListener {
        void onItemLongClick(View view, int position);
        void onItemClick(View view, int position,ArrayList<StatusItem> items);
    }

}
