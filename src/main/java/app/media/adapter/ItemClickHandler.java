package app.media.adapter;

import android.view.View;

import app.statussaver.status.StatusItem;

public class ItemClickHandler implements View.OnClickListener {
    public final StatusAdapter2 adapter;

    public final StatusItem item;

    public final int position;

    public ItemClickHandler(final StatusAdapter2 adapter, final StatusItem item, final int n) {
        this.adapter = adapter;
        this.item = item;
        this.position = n;
    }

    @Override
    public void onClick(final View view) {
        // The listener is read at click time, so one set after binding still applies; with none
        // the click is ignored.
        StatusAdapter2.ItemActionListener listener = this.adapter.clickListener;
        if (listener == null) return;
        listener.onItemClick(view, this.item, this.position);
    }
}
