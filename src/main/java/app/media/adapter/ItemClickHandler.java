/*
 * Passes a tap on a row to the adapter's ItemActionListener with the item and position captured at
 * bind. The listener is read at tap time, and a tap is dropped when none is set.
 */
package app.media.adapter;

import android.view.View;

import app.statussaver.status.StatusItem;

public class ItemClickHandler implements View.OnClickListener {
    public final VideoStatusAdapter adapter;

    public final StatusItem item;

    public final int position;

    public ItemClickHandler(final VideoStatusAdapter adapter, final StatusItem item, final int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        VideoStatusAdapter.ItemActionListener listener = this.adapter.clickListener;
        if (listener == null) return;
        listener.onItemClick(view, this.item, this.position);
    }
}
