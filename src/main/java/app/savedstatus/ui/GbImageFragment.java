/*
 * Shows the image files found in one status folder as a three-column grid and lets the user open,
 * copy or share them. onViewCreated binds the views and calls loadImages, which rebuilds the
 * shared images list, a new StatusAdapter and a new ActionCallback, and onResume repeats that load
 * each time the fragment comes back. With nothing selected, a click opens the viewer; otherwise
 * clicks go through toggleSelection, which drives the ActionCallback menu. Download sends each
 * selected file through copyRecursively and copyFile, and share passes the paths to
 * StatusFileUtils.shareImages.
 */
package app.savedstatus.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.StatusBarHelper;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.GBActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.ImageViewActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.R;
import app.media.adapter.StatusAdapter;
import app.statussaver.status.AppPreferences;
import app.statussaver.status.StatusFileUtils;
import app.statussaver.status.StatusItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Grid of .jpg and .png files from StatusFileUtils.gbWhatsappStatusDir. A long press starts
 * selection, and the selected files can be copied to StatusFileUtils.gbDownloadDir or
 * shared. When the first load finds nothing, a helper card is shown instead of the grid.
 */
public class GbImageFragment extends Fragment {
    public RecyclerView recyclerView;

    public RelativeLayout image_container;
    public RelativeLayout install_layout;
    public LinearLayout install_now_layout;
    /**
     * Replaced by a new list on every loadImages call; adapter positions and getSelectedItems
     * indexes point into it, so it must stay in step with the adapter.
     */
    public List<StatusItem> images;
    public ActionCallback actionCallback;
    /**
     * Null while no selection mode is open; toggleSelection creates it and onDestroyActionMode
     * sets it back to null.
     */
    public ActionMode actionMode;
    public StatusAdapter adapter;
    public CardView helperCard;
    /**
     * Created on the thread that builds the fragment, normally the main thread; loadImages posts
     * GbInstallHelperTask to it.
     */
    public final Handler handler = new Handler();


    /**
     * The first toggle creates actionMode. onDestroyActionMode() sets it back to null, so the next
     * toggle after that creates a new one. The host activity must be an AppCompatActivity or the
     * cast throws. With 3 selected, the title is "3" followed by txtSelected.
     */
    private void toggleSelection(int index) {
        if (actionMode == null) {
            // starts the support action mode
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionCallback);
        }

        // The count is read after the toggle, so removing the last selected item gives 0 and
        // finishes the mode, which runs onDestroyActionMode.
        adapter.toggleSelection(index);
        int count = adapter.getSelectedCount();
        if (count == 0)
            // finishes the action mode
            actionMode.finish();
        else {
            // sets the title and invalidates the action mode
            actionMode.setTitle(String.valueOf(count)
                    + getResources().getString(R.string.txtSelected));
            // Invalidating runs onPrepareActionMode again, which returns false here, so the menu
            // stays as it is.
            actionMode.invalidate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without being attached; its children are looked up later in
        // onViewCreated.
        return inflater.inflate(R.layout.fragment_image_gb, container, false);
    }

    @Override
    public void onResume() {
        try {
            // The old adapter is detached, and loadImages then reads the folder again, so files
            // added or removed while away show up.
            recyclerView.setAdapter(null);
            images.clear();
            loadImages();
            // Any error during the reload is printed and swallowed, so resuming still goes on.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The cast holds because GridLayoutManager extends LinearLayoutManager; after each
            // reload the grid shows the first file.
            if (recyclerView.getLayoutManager() != null) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPosition(0); // 0 means first position
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback scroll, used only if the first attempt throws.
            if (recyclerView.getLayoutManager() != null) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            }
        }

        super.onResume();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.rvWappPhoto);
        helperCard=view.findViewById(R.id.cvHelper);
        image_container=view.findViewById(R.id.image_container);
        install_layout=view.findViewById(R.id.rel_btn_install);
        install_now_layout=view.findViewById(R.id.lin_install_now);
        // A VM policy built with no detections replaces the current one, turning off StrictMode VM
        // checks for the whole process, not only this fragment.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Log.d("TAG", "onViewCreated: ");
        // Three columns; setHasFixedSize tells RecyclerView that changes to its items do not
        // change its own size.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setHasFixedSize(true);

        loadImages();
        // The choice between the helper card and the grid is made only here, on the first load;
        // onResume reloads the data but does not switch these views.
        if (!images.isEmpty()) {
            helperCard.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            helperCard.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            Button wpButton = helperCard.findViewById(R.id.open_whats_app);
            wpButton.setOnClickListener(new GbWhatsAppButtonListener(GbImageFragment.this ));
            }

    }

    private void loadImages() {
        // Each call starts from an empty list and a new ActionCallback, so a list object held
        // elsewhere from an earlier call is no longer updated.
        images = new ArrayList<>();
        actionCallback = new ActionCallback();
        File dir = StatusFileUtils.gbWhatsappStatusDir;
        // If the folder does not exist, nothing else happens: no adapter is set and no helper task
        // is posted.
        if (dir.exists()) {
            try {
                File[] list = dir.listFiles();
                // listFiles gives null on an I/O error or when the path is not a folder; that case
                // and an empty folder both post the helper task.
                if (list != null && list.length > 0) {
                    images.clear();
                    // File ordering compares full paths, and all entries share one parent, so this
                    // sorts by file name, e.g. "a.jpg" before "b.png".
                    Arrays.sort(list);
                    for (File f : list) {
                        StatusItem statusItem = new StatusItem(f, f.getName(), f.getAbsolutePath());
                        // The suffix test is case-sensitive: "x.jpg" is kept, while "x.JPG" and
                        // "x.jpeg" are skipped; isVideo must also be false.
                        if ((statusItem.title.endsWith(".jpg") || statusItem.title.endsWith(".png")) && !statusItem.isVideo) {
                            images.add(statusItem);
                        }
                    }
                    // The adapter gets this same images list, so any position it reports indexes
                    // images directly.
                    adapter = new StatusAdapter(images, image_container, "gbwa_img");
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    adapter.listener = new StatusAdapter.OnStatusClickListener() {
                        @Override
                        public void onItemClick(View view, int position, ArrayList<StatusItem> statusItems) {
                            // Once anything is selected, plain clicks also toggle selection
                            // instead of opening the viewer.
                            if (adapter.getSelectedCount() > 0) {
                                toggleSelection(position);
                            } else {
                                Intent intent = new Intent(getContext(), ImageViewActivity_CytaVex.class);
                                intent.putExtra("My_Gb_Image", position);
                                intent.putExtra("ISNEWFROM", AppPreferences.gbWhatsappTag);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {
                            toggleSelection(position);
                        }
                    };

                } else {
                    // Posting runs the task after the current call returns, rather than inline.
                    handler.post(new GbInstallHelperTask(GbImageFragment.this));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }





    public class ActionCallback implements ActionMode.Callback {
        // creates the action mode menu
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            GBActivity_CytaVex activity = (GBActivity_CytaVex) getActivity();
            mode.getMenuInflater().inflate(R.menu.revoapp_menu_tb, menu);
            return true;
        }

        // prepares the action mode menu
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        // handles a click on an action mode menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int item_id = item.getItemId();
            if (item_id == R.id.toolbar_download) {

                // The selected indexes are read before mode.finish, because finishing leads to
                // onDestroyActionMode clearing the selection.
                List<Integer> selectedItems = adapter.getSelectedItems();

                Log.d("TAG", "downloadImages: "+selectedItems);
                for (int i=0;i<selectedItems.size();i++) {
                    String link = images.get(selectedItems.get(i)).sourceUrl;
                    // The name is the text after the last "/", e.g. "/s/Statuses/a.jpg" gives
                    // "a.jpg"; that name is checked against the download folder.
                    String name = link.substring(link.lastIndexOf("/") + 1);
                    if (StatusFileUtils.isGbFileDownloaded(name)) {
                        // A toast is shown for each file already saved, so three such files show
                        // it three times; the rest of the selection is still copied.
                        Toast.makeText(getContext(), "Files Already Downloaded", Toast.LENGTH_LONG).show();
                    }else
                    copyRecursively(link, StatusFileUtils.gbDownloadDir);
                }

                mode.finish();
                return true;

            } else if (item_id == R.id.toolbar_share) {
                // The cast assumes getSelectedItems returns an ArrayList; the loop runs backwards,
                // so the paths come out in reverse selection order.
                ArrayList<Integer> selectedItems = (ArrayList<Integer>) adapter.getSelectedItems();
                ArrayList<String> paths = new ArrayList<>();
                for (int i = selectedItems.size() - 1; i >= 0; i--) {
                    StatusItem status = images.get(selectedItems.get(i));
                    paths.add(status.sourceUrl);
                }
                StatusFileUtils.shareImages(paths,getContext());
                mode.finish();
                return true;

            } else if (item_id == R.id.toolbar_cancel) {
                mode.finish();
                return true;

            }

            // Any other item id is left unhandled.
            return false;
        }

        // called when the action mode is destroyed
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // This runs on every finish, whether from a menu item or from removing the last
            // selection, so the next mode never starts with a leftover selection.
            adapter.clearSelection();
            actionMode = null;
            // The host must be a GBActivity_CytaVex or this cast throws.
            StatusBarHelper.restoreStatusBar((GBActivity_CytaVex) getActivity());

        }


    }

    /**
     * Copies one file through channels, creating missing parent folders and the target first, then
     * shows a toast and asks the media scanner to index the copy. The channels are closed in
     * finally even when the transfer throws, and the exception still reaches the caller.
     */
    public void copyFile(File src, File dst) throws IOException {
        FileChannel inStream = null;
        FileChannel obStream = null;
        try {

            if (!dst.getParentFile().exists())
                dst.getParentFile().mkdirs();

            if (!dst.exists()) {
                dst.createNewFile();
            }

            inStream = new FileInputStream(src).getChannel();
            obStream = new FileOutputStream(dst).getChannel();
            // A single transferFrom call starts at position 0 and uses the source's full size;
            // FileOutputStream has already truncated any existing target.
            obStream.transferFrom(inStream, 0, inStream.size());
            Toast.makeText(getContext(), "Picture Saved", Toast.LENGTH_SHORT).show();
            // The scan broadcast makes the new file visible to gallery apps.
            Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaIntent.setData(Uri.fromFile(dst));
            getContext().sendBroadcast(mediaIntent);

        } finally {
            if (inStream != null) {
                inStream.close();
            }
            if (obStream != null) {
                obStream.close();
            }
        }
    }


    /**
     * Copies path1 into the folder path2 under its own name, e.g. "/s/a.jpg" with "/d" gives
     * "/d/a.jpg"; a folder becomes "/d/<name>", with each child copied into it. Any exception,
     * including one from copyFile, is printed and swallowed, so one failed file does not stop the
     * caller's loop.
     */
    public void copyRecursively(String path1, String path2) {
        try {
            File f1 = new File(path1);
            File f2 = new File(path2, f1.getName());
            if (f1.isDirectory()) {
                for (String child : f1.list())
                    copyRecursively(new File(f1, child).getPath(), f2.getPath());
            } else {
                copyFile(f1, f2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }














}
