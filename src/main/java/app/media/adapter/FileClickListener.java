/*
 * Forwards a tap on a saved-file row to the SavedFilesAdapter's FileActionListener, with the item
 * and the position captured at bind time; the tap is ignored when no listener is set.
 */
package app.media.adapter;

import android.view.View;

import app.statussaver.status.StatusItem;

public class FileClickListener implements View.OnClickListener {

    public final SavedFilesAdapter adapter;
        public final StatusItem mediaItem;
    public final int position;

    public FileClickListener(SavedFilesAdapter adapter, StatusItem mediaItem, int position) {
        this.adapter = adapter;
        this.mediaItem = mediaItem;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener == null) {
            return;
        }
        adapter.listener.onItemClick(view, mediaItem, position);
    }
}
