/*
 * Forwards a long press on a saved-file row to the adapter's FileActionListener. It returns true,
 * consuming the press, only when a listener exists. With none it returns false, so the view treats
 * the press as unhandled.
 */
package app.media.adapter;

import android.view.View;

import app.statussaver.status.StatusItem;

public class FileLongClickListener implements View.OnLongClickListener {

    public final SavedFilesAdapter adapter;
        public final StatusItem mediaItem;
    public final int position;

    public FileLongClickListener(SavedFilesAdapter adapter, StatusItem mediaItem, int position) {
        this.adapter = adapter;
        this.mediaItem = mediaItem;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {
        if (adapter.listener == null) {
            return false;
        }
        adapter.listener.onItemLongClick(view, mediaItem, position);
        return true;
    }
}
