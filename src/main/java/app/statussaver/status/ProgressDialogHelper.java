/*
 * Builds, at construction, a non-cancelable AlertDialog around a progress layout, with no title
 * and a transparent window background, so only the layout's own views show. The constructor never
 * shows the dialog. Callers show and dismiss it through the public dialog field.
 */
package app.statussaver.status;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.cytavex.statussaver.savestatus.storydownloader.R;

public class ProgressDialogHelper {


    public Context context;
    public AlertDialog dialog;
    public AlertDialog.Builder dialogBuilder;
    public LayoutInflater inflater;

    public ProgressDialogHelper(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        dialogBuilder = new AlertDialog.Builder(this.context);
        // Inflating with a null root drops the layout parameters of the layout's root view. The
        // dialog window sizes the view instead.
        View layoutView = inflater.inflate(R.layout.layout_skies_stauses_progress, null);

        dialogBuilder.setView(layoutView);
        // Back presses and taps outside the dialog can't close it, so the caller must call
        // dismiss.
        dialogBuilder.setCancelable(false);
        dialog = dialogBuilder.create();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

    }
}
