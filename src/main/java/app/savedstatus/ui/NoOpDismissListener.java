/*
 * A single shared listener that only closes its dialog; it serves as the NO button of the Business
 * delete prompt.
 */
package app.savedstatus.ui;

import android.content.DialogInterface;

public final class NoOpDismissListener implements DialogInterface.OnClickListener {
    public static final NoOpDismissListener INSTANCE = new NoOpDismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
