/*
 * RecyclerView adapter for saved files. Each bind wires fresh share, delete, tap and long-press
 * listeners that capture the item and its position, shows a play icon for ".mp4" paths, loads a
 * Glide thumbnail from the file and draws the selected state. Selection is kept in a
 * SparseBooleanArray keyed by adapter position and changed through toggleSelection and
 * clearSelection, which trigger rebinds. The Context comes from the parent in onCreateViewHolder,
 * so the file-based steps of a bind are skipped until a holder has been created.
 */
package app.media.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import app.statussaver.status.OnStatusActionListener;
import app.statussaver.status.StatusItem;
import app.statussaver.status.StatusViewHolder;

import com.cytavex.statussaver.savestatus.storydownloader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists saved files with the same position-keyed multi-select as StatusAdapter. The listener
 * handles taps; actionListener handles the delete action.
 */
public class SavedFilesAdapter extends RecyclerView.Adapter<StatusViewHolder> {
    public final List<StatusItem> items;
    /**
     * Holds only selected positions. toggleSelection deletes a key rather than storing false, so
     * size() is the selected count.
     */
    public SparseBooleanArray selectedItems;
    public Context context;
    public FileActionListener listener = null;
    /**
     * Set to the position toggled last and reset to -1 when that row rebinds; -1 means none is
     * pending.
     */
    public int lastPosition = -1;
    public OnStatusActionListener actionListener;

    public SavedFilesAdapter(List<StatusItem> items, OnStatusActionListener listener) {
        this.items = items;
        selectedItems = new SparseBooleanArray();
        this.actionListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown instead of a crash.
        if (items == null || items.size() <= 0) {
            return 0;
        }
        return items.size();
    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Kept from the parent, and every bind checks it before touching the file or Glide.
        context = viewGroup.getContext();
        final View mItem = LayoutInflater
                .from(context)
                .inflate(R.layout.item_skies_saved_files_layout, viewGroup, false);
        return new StatusViewHolder(mItem);
    }

    @Override
    public void onBindViewHolder(StatusViewHolder holder, final int pos) {
        final StatusItem mediaItem = items.get(pos);
        StatusItem item = items.get(pos);

        // Reset on every bind because holders are reused for other positions.
        holder.layoutParentSave.setActivated(selectedItems.get(pos, false));
        holder.layoutGalleryShare.setOnClickListener(new ShareFileClickListener(this,mediaItem));
        // Delete and tap listeners capture pos at bind time, so they report that position until
        // the row is rebound.
        holder.layoutGalleryDelete.setOnClickListener(new ItemActionClickListener(this,mediaItem,pos));

        holder.layoutParentSave.setOnClickListener(new FileClickListener(this,mediaItem,pos));
        holder.layoutParentSave.setOnLongClickListener(new FileLongClickListener(this,mediaItem,pos));
        try {
            if (item.file != null && context != null)
            {

                // Only paths ending in lowercase ".mp4" show the play icon; a recycled holder hides it
                // again for other rows.
                if ( item.file.getAbsolutePath().endsWith(".mp4"))
                {
                    holder.playIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.playIcon.setVisibility(View.GONE);
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();

        }

        // Cell Changes If Item Is Selected
        if (selectedItems.get(pos, false)) {
            holder.layoutCheckedSave.setVisibility(View.VISIBLE);
            holder.checkBoxSave.setImageResource(R.drawable.tick_image);

            // The rebind that toggleSelection triggers clears lastPosition for that row in both
            // branches.
            if (lastPosition == pos) {
                lastPosition = -1;
            }
        } else {
            holder.layoutCheckedSave.setVisibility(View.GONE);

            if (lastPosition == pos) {
                lastPosition = -1;
            }
        }
        try {
            if (item.file != null && context != null)
            {
                // The surrounding try keeps one bad file from breaking the bind.
                RequestManager requestManager = Glide.with(context);
                File file = item.file;
                requestManager.load(file).centerCrop().into(holder.thumbNailsSave);
            }
        }catch (Exception e)
        {
            e.printStackTrace();

        }
    }

    /**
     * Flips one position. For example, toggling 3 while {3} is selected leaves {}, and then
     * toggling 5 gives {5}. Only that row is notified, so only it rebinds.
     */
    public void toggleSelection(int pos) {
        lastPosition = pos;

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
     * Returns the selected positions in ascending order, since SparseBooleanArray keeps its keys
     * sorted: for a selection of 5 then 2, the result is [2, 5].
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    /**
     * Row callbacks from FileClickListener and FileLongClickListener. Both receive the view, the
     * item and its bind-time position.
     */
    public interface FileActionListener {
        void onItemClick(View view, StatusItem mediaItem, int position);

        void onItemLongClick(View view, StatusItem mediaItem, int position);
    }
}
