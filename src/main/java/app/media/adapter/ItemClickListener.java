/*
 * Passes a tap on a status row to StatusAdapter's listener, with the bind-time position and the
 * adapter's whole item list. The raw cast requires that list to be an ArrayList.
 */
package app.media.adapter;

import android.view.View;

import java.util.ArrayList;

public final class ItemClickListener implements View.OnClickListener {
    public final StatusAdapter adapter;
    public final int position;

    public ItemClickListener(StatusAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override public final void onClick(View view) {
        StatusAdapter.OnStatusClickListener listener = adapter.listener;
        if (listener == null) return;
        listener.onItemClick(view, position, (ArrayList) adapter.items);
    }
}
