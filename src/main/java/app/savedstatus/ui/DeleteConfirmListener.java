/*
 * Runs the confirmed bulk delete for SavedImagesFragment's multi-select. It shows the fragment's
 * progress dialog for one second, then deletes each selected file, asks the media scanner to
 * rescan that path and drops the item from the fragment's list. It reads and rewrites the
 * fragment's shared fields selectedPositions, savedPaths and items. At the end it finishes the
 * action mode and calls onResume, which rescans the folder.
 */
package app.savedstatus.ui;

import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;

import java.io.File;
import java.util.ArrayList;

public class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final SavedImagesFragment fragment;
    public final ActionMode actionMode;

    public DeleteConfirmListener(SavedImagesFragment fragment, ActionMode actionMode) {
        this.fragment = fragment;
        this.actionMode = actionMode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.mediaHelper.dialog.show();
        // Handler() binds to the looper of the thread running onClick, so the delayed work runs on
        // that thread one second later, while the progress dialog is visible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.mediaHelper.dialog.dismiss();
                fragment.selectedPositions = fragment.adapter.getSelectedItems();
                fragment.savedPaths = new ArrayList<>();
                // Walks the selection from its last entry to its first. When the positions are
                // ascending, removing higher indexes first keeps the lower ones pointing at the
                // same items.
                for (int i = fragment.selectedPositions.size() - 1; i >= 0; i--) {
                    fragment.savedPaths.add(fragment.items.get(fragment.selectedPositions.get(i)).sourceUrl);

                    File file = new File(fragment.items.get(fragment.selectedPositions.get(i)).sourceUrl);
                    try {
                        if (file.exists()) {
                            if (file.delete()) {
                                file.delete();
                                // The path scanned is the one just appended to savedPaths, which
                                // is the current file's sourceUrl.
                                MediaScannerConnection
                                        .scanFile(
                                                fragment.getContext(),
                                                new String[]{fragment.savedPaths.get(fragment.savedPaths.size() - 1)},
                                                null,
                                                null
                                        );
                                Toast.makeText(fragment.getContext(), "File Deleted Successfully", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(fragment.getContext(), "File Not Deleted", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // The (int) cast picks List.remove(int index). With an Integer,
                        // remove(Object) would look for an equal element and leave the StatusItem
                        // list unchanged. The item is dropped even when its file no longer exists.
                        fragment.items.remove((int) fragment.selectedPositions.get(i));
                        fragment.adapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("error_message", e.getMessage());
                    }

                }
                // finish() leads to onDestroyActionMode, which clears the adapter's selection.
                // onResume then rescans the folder.
                actionMode.finish();
                fragment.onResume();
            }
        }, 1000L);
    }
}
