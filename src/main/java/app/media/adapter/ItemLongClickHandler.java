/*
 * Passes a long press on a row to the adapter's ItemActionListener with the item and position
 * captured at bind.
 */
package app.media.adapter;

import android.view.View;

import app.statussaver.status.StatusItem;

public class ItemLongClickHandler implements View.OnLongClickListener {
    public final VideoStatusAdapter adapter;

    public final StatusItem item;

    public final int position;

    public ItemLongClickHandler(final VideoStatusAdapter adapter, final StatusItem item, final int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public boolean onLongClick(final View view) {
        VideoStatusAdapter.ItemActionListener listener = this.adapter.clickListener;
        // Returning false without a listener leaves the press unconsumed; returning true after
        // notifying tells the view it was handled.
        if (listener == null) return false;
        listener.onItemLongClick(view, this.item, this.position);
        return true;
    }
}
