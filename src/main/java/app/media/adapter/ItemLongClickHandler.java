package app.media.adapter;

import android.view.View;

import app.statussaver.status.StatusItem;

public class ItemLongClickHandler implements View.OnLongClickListener {
    public final StatusAdapter2 adapter;

    public final StatusItem item;

    public final int position;

    public ItemLongClickHandler(final StatusAdapter2 adapter, final StatusItem item, final int n) {
        this.adapter = adapter;
        this.item = item;
        this.position = n;
    }

    @Override
    public boolean onLongClick(final View view) {
        StatusAdapter2.ItemActionListener listener = this.adapter.clickListener;
        // Returning false leaves the long press unconsumed when no listener is set; true consumes
        // it, so no click follows.
        if (listener == null) return false;
        listener.onItemLongClick(view, this.item, this.position);
        return true;
    }
}
