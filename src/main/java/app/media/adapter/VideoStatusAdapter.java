/*
 * Binds video statuses to RecyclerView rows. Each bind sets the row's download icon from a
 * StatusFileUtils check chosen by folderKey and API level, loads a thumbnail with Glide, and
 * attaches fresh click, long-click, download and share handlers that call back into this adapter.
 * Selection is kept as a set of positions: toggleSelection flips them, and onBindViewHolder draws
 * them as an overlay with a tick. Downloads run on the adapter's single-thread executor, and the
 * context is only known once onCreateViewHolder has run.
 */
package app.media.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.cytavex.statussaver.savestatus.storydownloader.R;

import app.statussaver.status.StatusFileUtils;
import app.statussaver.status.StatusItem;
import app.statussaver.status.StatusViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoStatusAdapter extends RecyclerView.Adapter {
    public final List<StatusItem> items;

    /**
     * Null until the first onCreateViewHolder. While it is null, the icon and thumbnail steps in
     * onBindViewHolder and the download handler do nothing.
     */
    public Context context;

    /**
     * Must be "wa_vid", "gbwa_vid" or "bwa_vid" for rows to show a download state or save; any
     * other value leaves the icon as the layout has it.
     */
    public String folderKey;

    /**
     * Stays null unless set from outside; the row handlers read it on each event and ignore the
     * event while it is null.
     */
    public ItemActionListener clickListener;
    /**
     * Holds only selected positions, since deselecting deletes the key, so its size is the
     * selection count.
     */
    public SparseBooleanArray selectedItems;

    /**
     * Position last toggled, or -1; the next bind of that row resets it to -1 in either selection
     * state.
     */
    public int lastClickedPosition = -1;

    /**
     * One thread, so downloads run in tap order.
     */
    public ExecutorService executor;

    public interface ItemActionListener {
        void onItemClick(View view, StatusItem statusItem, int position);

        void onItemLongClick(View view, StatusItem statusItem, int position);
    }

    public VideoStatusAdapter(List<StatusItem> items, RelativeLayout relativeLayout, String folderKey) {
        this.clickListener = null;
        this.executor = Executors.newSingleThreadExecutor();
        this.items = items;
        this.folderKey = folderKey;
        this.selectedItems = new SparseBooleanArray();
    }

    public void clearSelection() {
        this.selectedItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        // Taken from the parent, so inflation and the later Glide, toast and intent calls all use
        // the RecyclerView's context.
        this.context = viewGroup.getContext();
        return new StatusViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_skies_videos_layout, viewGroup, false));
    }

    @Override
    @SuppressLint({"RecyclerView"})
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int n) {
        final StatusViewHolder statusViewHolder = (StatusViewHolder) viewHolder;
        final int sdkInt = Build.VERSION.SDK_INT;
        final StatusItem item = this.items.get(n);
        statusViewHolder.layoutParent.setActivated(this.selectedItems.get(n, false));
        statusViewHolder.layoutParent.setOnClickListener(new ItemClickHandler(this, item, n));
        // The icon shows the check mark when the matching StatusFileUtils check finds the title
        // already saved, and the download arrow otherwise. Which check runs depends on folderKey
        // and, for two of the sources, on API 29.
        if (this.context != null && item.sourceUrl != null && this.folderKey.equals("wa_vid")) {
            if (sdkInt >= 29) {
                boolean isGalleryFileExists = StatusFileUtils.isGalleryFileExists(this.context, item.title);
                if (!isGalleryFileExists) {
                    statusViewHolder.downloadImage.setImageResource(R.drawable.ic_download);
                } else {
                    statusViewHolder.downloadImage.setImageResource(R.drawable.ic_check);
                }
            } else {
                boolean isVideoDownloaded = StatusFileUtils.isStatusFileDownloaded(item.title);
                if (!isVideoDownloaded) {
                    statusViewHolder.downloadImage.setImageResource(R.drawable.ic_download);
                } else {
                    statusViewHolder.downloadImage.setImageResource(R.drawable.ic_check);
                }
            }
        } else if (this.context != null && item.sourceUrl != null && this.folderKey.equals("gbwa_vid")) {
            boolean isGbFileDownloaded = StatusFileUtils.isGbFileDownloaded(item.title);
            if (!isGbFileDownloaded) {
                statusViewHolder.downloadImage.setImageResource(R.drawable.ic_download);
            } else {
                statusViewHolder.downloadImage.setImageResource(R.drawable.ic_check);
            }
        } else if (this.context != null && item.sourceUrl != null && this.folderKey.equals("bwa_vid")) {
            if (sdkInt >= 29) {
                boolean isBusinessGalleryFileExists = StatusFileUtils.isBusinessGalleryFileExists(item.title);
                if (!isBusinessGalleryFileExists) {
                    statusViewHolder.downloadImage.setImageResource(R.drawable.ic_download);
                } else {
                    statusViewHolder.downloadImage.setImageResource(R.drawable.ic_check);
                }
            } else {
                boolean isBusinessFileDownloaded = StatusFileUtils.isBusinessFileDownloaded(item.title);
                if (!isBusinessFileDownloaded) {
                    statusViewHolder.downloadImage.setImageResource(R.drawable.ic_download);
                } else {
                    statusViewHolder.downloadImage.setImageResource(R.drawable.ic_check);
                }
            }
        }
        // Handlers are rebuilt on every bind so they carry this row's current item, holder and
        // position.
        statusViewHolder.layoutDownload.setOnClickListener(new DownloadClickHandler(this, item, statusViewHolder));
        statusViewHolder.layoutShare.setOnClickListener(new ShareClickHandler(this, item));
        statusViewHolder.layoutParent.setOnLongClickListener(new ItemLongClickHandler(this, item, n));
        // The thumbnail loads only when a File is present, but Glide loads it from sourceUrl.
        if (item.file != null && this.context != null) {
            Glide.with(this.context).load(item.sourceUrl).centerCrop().into(statusViewHolder.thumbNails);
        }
        // Selected rows show the overlay with the tick image and others hide it, so a recycled
        // view never keeps a previous row's tick.
        if (this.selectedItems.get(n, false)) {
            statusViewHolder.layoutChecked.setVisibility(View.VISIBLE);
            statusViewHolder.checkBox.setImageResource(R.drawable.tick_image);
            if (this.lastClickedPosition == n) {
                this.lastClickedPosition = -1;
            }
        } else {
            statusViewHolder.layoutChecked.setVisibility(View.GONE);
            statusViewHolder.checkBox.setImageResource(R.drawable.notify_no_tick_image);
            if (this.lastClickedPosition == n) {
                this.lastClickedPosition = -1;
            }
        }
    }

    public int getSelectedCount() {
        return this.selectedItems.size();
    }

    /**
     * SparseBooleanArray keeps its keys in ascending order, so after toggling 5 then 2 the list is
     * [2, 5].
     */
    public List<Integer> getSelectedItems() {
        ArrayList<Integer> arrayList = new ArrayList<>(this.selectedItems.size());
        for (int i = 0; i < this.selectedItems.size(); i++) {
            arrayList.add(Integer.valueOf(this.selectedItems.keyAt(i)));
        }
        return arrayList;
    }

    /**
     * Flips one position and rebinds just that row; toggling 3 twice leaves it unselected and the
     * count where it started.
     */
    public void toggleSelection(int n) {
        this.lastClickedPosition = n;
        if (this.selectedItems.get(n, false)) {
            this.selectedItems.delete(n);
        } else {
            this.selectedItems.put(n, true);
        }
        notifyItemChanged(n);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
