/*
 * Lists the files of the saved-status folder in a three-column grid and supports single-item and
 * multi-select deletion and sharing. refreshFiles picks the folder by Android version.
 * FileScanRunnable then scans it on a background thread and posts the results back through
 * handler, and ShowEmptyStateRunnable covers an empty folder. Taps go through
 * SavedImageItemListener, which calls toggleSelection to open ImageActionModeCallback's toolbar.
 * items, adapter, actionMode and the selection fields are public state shared with those helper
 * classes and DeleteConfirmListener. onResume rescans when the screen returns and also serves as
 * the refresh after deletions.
 */
package app.savedstatus.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.adapter.SavedFilesAdapter;
import app.statussaver.status.OnStatusActionListener;
import app.statussaver.status.ProgressDialogHelper;
import app.statussaver.status.StatusFileUtils;
import app.statussaver.status.StatusItem;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import app.util.PathBuilder;
import app.util.StatusBarHelper;
import com.cytavex.statussaver.savestatus.storydownloader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SavedImagesFragment extends Fragment implements OnStatusActionListener {
    public RecyclerView recyclerView;
    /**
     * Chosen again on each refreshFiles call. FileScanRunnable lists this folder.
     */
    public File savedDir;
    public SavedFilesAdapter adapter;
    /**
     * Replaced with a new list on each refreshFiles call and refilled on the main thread by
     * FileScanRunnable. Positions from the adapter index into it.
     */
    public List<StatusItem> items;
    /**
     * Bound to the looper of the thread that constructs the fragment. FileScanRunnable posts its
     * results here from its background thread.
     */
    public final Handler handler = new Handler();
    public ProgressBar progressBar;
    public RelativeLayout emptyLayout;
    /**
     * Null when no selection toolbar is shown. toggleSelection sets it and onDestroyActionMode
     * clears it.
     */
    public ActionMode actionMode;
    /**
     * selectedPositions and savedPaths are working fields that DeleteConfirmListener writes during
     * a bulk delete.
     */
    public List<Integer> selectedPositions;
    public List<String> savedPaths;
    public ImageActionModeCallback actionCallback;
    /**
     * DeleteConfirmListener shows its dialog during the one-second wait before deleting.
     */
    public ProgressDialogHelper mediaHelper;

    /**
     * Obtains actionMode from the activity when none is open, then toggles the position. At zero
     * selected, finish() is called. Otherwise the title becomes the count followed by txtSelected, e.g.
     * "3" plus that string.
     */
    public static void toggleSelection(SavedImagesFragment fragment, int position) {
        if (fragment.actionMode == null) {
            fragment.actionMode = ((AppCompatActivity) fragment.getActivity()).startSupportActionMode(fragment.actionCallback);
        }

        fragment.adapter.toggleSelection(position);
        int selectedItemCount = fragment.adapter.getSelectedCount();
        if (selectedItemCount == 0) {
            // finish() reaches onDestroyActionMode, which clears the selection and sets actionMode
            // to null.
            fragment.actionMode.finish();
        } else {
            fragment.actionMode.setTitle(selectedItemCount + fragment.getResources().getString(R.string.txtSelected));
            fragment.actionMode.invalidate();
        }
    }

    /**
     * Deletes a single item after a yes/no prompt. The delete runs one second after the dialog
     * closes.
     */
    @Override
    public void onItemAction(final StatusItem item, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.MyCustomDialogTheme);
        builder.setTitle(requireActivity().getResources().getString(R.string.txtDialogAlert))
                .setMessage(requireActivity().getResources().getString(R.string.txtJunk))
                .setPositiveButton(requireActivity().getResources().getString(R.string.txtYes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // Handler() uses the looper of the thread handling the click, so the
                        // delayed delete also runs on that thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    File file = new File(item.file.getAbsolutePath());
                                    file.delete();
                                } catch (Exception e) {
                                    String message = e.getMessage();

                                    Log.e("tag", message);
                                }

                                // The screen may have been left during the wait.
                                if (!isAdded()) return;
                                Toast.makeText(requireActivity(), "File deleted successfully", Toast.LENGTH_SHORT).show();
                                // onResume rescans the folder so that the deleted file leaves the
                                // grid.
                                onResume();
                            }
                        }, 1000L);
                    }
                }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Picks the saved folder and starts a scan. Both onViewCreated and onResume call it.
     */
    @SuppressLint("StaticFieldLeak")
    public final void refreshFiles() {
        // A new list on each call. FileScanRunnable fills whichever list the field holds when its
        // posted task runs.
        items = new ArrayList<>();
        actionCallback = new ImageActionModeCallback();
        // Above Q the folder sits under Pictures, and on Q under DCIM. Older versions use
        // customDownloadDir when it is set, otherwise a folder at the storage root.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            String mRootDir = Environment.getExternalStorageDirectory() +File.separator+ Environment.DIRECTORY_PICTURES+ File.separator+"Whatsapp Status Saver";
            savedDir = new File(mRootDir);

        }else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.Q){

            String mRootDir = Environment.getExternalStorageDirectory() +File.separator+ Environment.DIRECTORY_DCIM+ File.separator+"Whatsapp Status Saver";
            savedDir = new File(mRootDir);

        }else if(StatusFileUtils.customDownloadDir!=null) {
            savedDir = new File(StatusFileUtils.customDownloadDir);

        }else {
            savedDir = new File(PathBuilder.join(new StringBuilder().append(Environment.getExternalStorageDirectory().getPath()),
                    File.separator, "Whatsapp Statuses"));
        }

        if (savedDir.exists()) {
            // Each call starts a new thread. The scan touches no views itself and posts its
            // results through handler.
            Thread backgroundThread = new Thread(new FileScanRunnable(this));
            backgroundThread.start();
        } else {
            // A missing folder skips the scan and shows the empty state at once.
            progressBar.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_saved_wapp, container, false);
    }

    /**
     * Also called directly after deletions. Calls finish() on any open action mode, detaches the
     * adapter, rescans, then scrolls to the top.
     */
    @Override
    public void onResume() {
        Log.d("lolo", "Frag onResume: ");
        // An open selection holds positions in the old list, so it is closed before the rescan.
        if (actionMode != null) {
            actionMode.finish();
        }
        try {
            // Detaching the adapter keeps the grid from reading items while the list is cleared
            // and rebuilt.
            recyclerView.setAdapter(null);
            items.clear();
            refreshFiles();
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The cast holds for the GridLayoutManager set in onViewCreated, because it extends
            // LinearLayoutManager.
            if (recyclerView.getLayoutManager() != null)
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPosition(0);
        } catch (Exception e) {
            e.printStackTrace();
            // If scrollToPosition threw, the same top position is tried again with zero offset.
            if (recyclerView.getLayoutManager() != null)
                ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .scrollToPositionWithOffset(0, 0);
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View itemView, @Nullable Bundle savedInstanceState) {
        recyclerView = itemView.findViewById(R.id.savedRecyclerView);
        emptyLayout = itemView.findViewById(R.id.rel_no_Datafound);
        progressBar = itemView.findViewById(R.id.progressBar);
        // Created before refreshFiles so that the delete flow can show its dialog.
        mediaHelper = new ProgressDialogHelper(getContext());
        // The scan may start before the layout manager below is set, because its results arrive
        // later through handler.
        refreshFiles();
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager itemDecoration = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(itemDecoration);
    }

    /**
     * Toolbar callback for multi-select.
     */
    public class ImageActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode actionModeHandle, Menu menu) {
            // StatusBarHelper.restoreStatusBar runs here and again in onDestroyActionMode.
            StatusBarHelper.restoreStatusBar(getActivity());
            // Returning true lets the mode start with this menu.
            actionModeHandle.getMenuInflater().inflate(R.menu.revoapp_menu_tb_items, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionModeHandle, Menu menu) {
            // Returning false means the menu is not changed when a title update calls
            // invalidate().
            return false;
        }

        /**
         * Delete opens a confirmation dialog and leaves the mode open. Share collects the selected
         * paths in reverse selection order. Share and cancel call finish(), and unknown ids return
         * false.
         */
        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
            int id = item.getItemId();
            if (id == R.id.toolbar_delete) {
                // The mode stays open while the prompt is up. DeleteConfirmListener gets the mode
                // so it can finish it after deleting, and NO only dismisses the dialog.
                new AlertDialog.Builder(getContext(), R.style.MyCustomDialogTheme)
                        .setTitle(getResources().getString(R.string.txtDialogAlert))
                        .setMessage(getResources().getString(R.string.txtJunk))
                        .setPositiveButton(getResources().getString(R.string.txtYes), new DeleteConfirmListener(SavedImagesFragment.this, actionMode))
                        .setNegativeButton("NO", CancelDismissListener.INSTANCE)
                        .create()
                        .show();
                return true;
            } else if (id == R.id.toolbar_share) {
                List<Integer> selectedPositions = adapter.getSelectedItems();
                ArrayList<String> imagePaths = new ArrayList<>();
                // Paths go from the last selected entry to the first.
                for (int i = selectedPositions.size() - 1; i >= 0; i--) {
                    imagePaths.add(items.get(selectedPositions.get(i)).sourceUrl);
                }
                StatusFileUtils.shareImages(imagePaths, getContext());
                actionMode.finish();
                return true;
            } else if (id != R.id.toolbar_cancel) {
                return false;
            } else {
                actionMode.finish();
                return true;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode actionModeHandle) {
            // Runs after each finish(). It clears the adapter selection and nulls actionMode so
            // the next toggle opens a new mode.
            adapter.clearSelection();
            actionMode = null;
            StatusBarHelper.restoreStatusBar(getActivity());
        }
    }
}
