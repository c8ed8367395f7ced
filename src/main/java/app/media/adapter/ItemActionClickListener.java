package app.media.adapter;

import android.view.View;

import app.statussaver.status.StatusItem;

/**
 * Delete-button handler. It forwards the item and its bind-time position to actionListener, and
 * does nothing when no actionListener is set.
 */
public class ItemActionClickListener implements View.OnClickListener {

    public final SavedFilesAdapter adapter;
        public final StatusItem mediaItem;
    public final int position;

    public ItemActionClickListener(SavedFilesAdapter adapter, StatusItem mediaItem, int position) {
        this.adapter = adapter;
        this.mediaItem = mediaItem;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.actionListener != null) {
            adapter.actionListener.onItemAction(mediaItem, position);
        }
    }
}
