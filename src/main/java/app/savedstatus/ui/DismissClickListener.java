/*
 * Stateless dialog listener that dismisses whichever dialog it is attached to, so the single
 * INSTANCE can be shared by any number of dialogs.
 */
package app.savedstatus.ui;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
