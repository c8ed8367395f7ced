/*
 * Passes a long press on a status row to StatusAdapter's listener with the bind-time position. It
 * returns true, consuming the press, only when a listener is set.
 */
package app.media.adapter;

import android.view.View;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final StatusAdapter adapter;
    public final int position;

    public ItemLongClickListener(StatusAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override public final boolean onLongClick(View view) {
        StatusAdapter.OnStatusClickListener listener = adapter.listener;
        if (listener == null) {
            return false;
        }
        listener.onItemLongClick(view, position);
        return true;
    }
}
