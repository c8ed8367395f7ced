/*
 * Shows WhatsApp status images in a three-column grid and lets the user select, share or save
 * them. onViewCreated fills the list by reading the status folder directly. When that folder is
 * absent, it hands a document tree uri to MediaLoadTask on a worker thread. A helper card with an
 * open-or-install button appears when nothing is listed. Selection runs through one action mode
 * that toggleSelection starts, SelectionActionCallback drives and ending clears. Saving writes
 * through MediaStore on API 29 and later, and copies the file into a download folder below that.
 */
package app.savedstatus.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.adapter.StatusAdapter;
import app.statussaver.status.AppPreferences;
import app.statussaver.status.StatusFileUtils;
import app.statussaver.status.StatusItem;
import app.util.StatusBarHelper;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.WhatsAppActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatusImageFragment extends Fragment {

    public StatusImageFragment() {
        // Required empty public constructor
    }    
    /**
     * Built with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    public final Handler handler = new Handler();
    /**
     * Non-null only while selection mode is active: toggleSelection sets it and
     * onDestroyActionMode resets it to null.
     */
    public ActionMode actionMode;
    public SelectionActionCallback actionCallback;
    public StatusAdapter imageAdapter;
    /**
     * Positions in this list are the adapter positions, because the adapter is built from it;
     * selected indices are looked up here.
     */
    public List<StatusItem> images;
    public RecyclerView recyclerView;
    public RelativeLayout imageContainer;
    public RelativeLayout installContainer;
    public LinearLayout installNowContainer;
    public CardView helperCard;
    public String pendingPath;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_skies_wapp_image, container, false);
    }

    @Override
    public void onResume() {
        // Ends any open selection when the fragment comes back; finish runs onDestroyActionMode,
        // which clears the adapter selection.
        if (this.actionMode != null) {
            actionMode.finish();
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.rvWappPhoto);
        helperCard = view.findViewById(R.id.cvHelper);
        imageContainer = view.findViewById(R.id.image_container);
        installContainer = view.findViewById(R.id.rel_btn_install);
        installNowContainer = view.findViewById(R.id.lin_install_now);
        // A builder with no detections produces a VM policy that watches nothing, and it replaces
        // the process-wide policy, not one for this fragment only.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Log.d("TAG", "onViewCreated: ");
        actionCallback = new SelectionActionCallback();
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setHasFixedSize(true);
        images = new ArrayList<>();
        // If the status folder can be read as a plain directory, files are listed synchronously;
        // otherwise loading goes through a content tree uri.
        File imageDir = StatusFileUtils.whatsappStatusDir;
        if (imageDir.exists()) {
            File[] files = imageDir.listFiles();
            images.clear();
            if (files != null && files.length > 0) {
                // File ordering compares abstract pathnames, so entries are ordered by name, not
                // by date.
                Arrays.sort(files);
                images.clear();
                if (files.length > 0) {
                    try {
                        Arrays.sort(files);
                        for (File file : files) {
                            String name = file.getName();
                            StatusItem status = new StatusItem(file, name, file.getAbsolutePath());
                            // Matching is case-sensitive, so a name ending in .JPG fails the .jpg
                            // test; video items are excluded even when the extension matches.
                            if ((name.endsWith(".jpg") || status.title.endsWith(".png")) && !status.isVideo) {
                                images.add(status);
                            }

                        }
                        // The adapter is created only after the list is filled, and the click
                        // listener is attached after setAdapter, so clicks reach
                        // ImageItemClickListener.
                        imageAdapter = new StatusAdapter(images, imageContainer, "wa_img");
                        recyclerView.setAdapter(imageAdapter);
                        imageAdapter.listener = new ImageItemClickListener(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    handler.post(new WhatsAppInstallHelperTask(StatusImageFragment.this));
                }
            }else {
                // A null listing (I/O error) or an empty folder posts the install-helper task,
                // which then runs on the handler's looper after this callback returns.
                handler.post(new WhatsAppInstallHelperTask(StatusImageFragment.this));
            }

        }else {
            // No direct file access: load the statuses through a document tree uri instead
            if (AppPreferences.whatsappTreeUri != null) {
                // Each load gets its own single-thread executor; shutdown lets the submitted task
                // finish and then releases the thread.
                ExecutorService executorService = Executors.newSingleThreadExecutor();
                executorService.execute(new MediaLoadTask(this, AppPreferences.whatsappTreeUri));
                executorService.shutdown();
            } else {
                // With no stored tree uri, a fixed tree uri is passed to MediaLoadTask instead.
                Uri uri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2F.Statuses");
                ExecutorService executorService = Executors.newSingleThreadExecutor();
                executorService.execute(new MediaLoadTask(this, uri));
                executorService.shutdown();
            }
        }


        // In the tree-uri branches the task runs on another thread, so the list may still be empty
        // here and the helper card shows.
        if (!images.isEmpty()) {
            helperCard.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }else {
            helperCard.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            Button btnOpenWpp = helperCard.findViewById(R.id.open_whats_app);
            btnOpenWpp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With WhatsApp installed the button opens it; otherwise it reveals the
                    // install row, whose click opens the store page.
                    if (StatusFileUtils.isAppInstalled("com.whatsapp", getContext())) {
                        StatusFileUtils.openWhatsapp(getContext());
                    }else{
                        installNowContainer.setVisibility(View.VISIBLE);
                        installContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    String packageName ="com.whatsapp";
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                                    startActivity(intent);
                                } catch ( Exception e ) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });
        }

    }    

    /**
     * Menu handling for selection mode; every branch that acts finishes the mode, which clears the
     * selection.
     */
    public class SelectionActionCallback implements ActionMode.Callback {

        @Override
        public boolean onPrepareActionMode(ActionMode handle, Menu menu) {
            // Returning false tells the framework the menu was not changed; invalidate in
            // toggleSelection calls this.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode handle, MenuItem item) {
            int itemId = item.getItemId();
            
            if (itemId == R.id.toolbar_download) {
                // The download reads the selected indices, so it must run before finish, because
                // finish clears the selection.
                downloadImages(Build.VERSION.SDK_INT);
                handle.finish();
            } else if (itemId == R.id.toolbar_share) {
                List<Integer> selectedItems = imageAdapter.getSelectedItems();
                ArrayList<String> selectedUrls = new ArrayList<>();
                // Walks the selected indices from last to first, so the shared list is in reverse
                // order of getSelectedItems.
                for (int i = selectedItems.size() - 1; i >= 0; i--) {
                    StatusItem status = images.get(selectedItems.get(i));
                    selectedUrls.add(status.sourceUrl);
                }
                StatusFileUtils.shareImages(selectedUrls, getContext());
                handle.finish();
            } else if (itemId == R.id.toolbar_cancel) {
                handle.finish();
                
            } else {
                // Unknown menu ids return false, leaving the event to other handlers and keeping
                // the mode open.
                return false;
            }
            return true;
        }

        @Override
        public boolean onCreateActionMode(ActionMode handle, Menu menu) {
            WhatsAppActivity_CytaVex activity = (WhatsAppActivity_CytaVex) getActivity();
            handle.getMenuInflater().inflate(R.menu.revoapp_menu_tb, menu);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode handle) {
            // Clearing actionMode here lets the next toggleSelection start a fresh action mode
            // instead of reusing the finished one.
            imageAdapter.clearSelection();
            actionMode = null;
            StatusBarHelper.restoreStatusBar((WhatsAppActivity_CytaVex) StatusImageFragment.this.getActivity());
        }
    }

    /**
     * Starts the action mode lazily on the first toggle, then flips the item. When the count drops
     * to zero the mode is finished; otherwise its title is refreshed.
     */
    public static void toggleSelection(StatusImageFragment fragment, int position) {
        if (fragment.actionMode == null) {
            fragment.actionMode = ((AppCompatActivity) fragment.getActivity()).startSupportActionMode(fragment.actionCallback);
        }
        fragment.imageAdapter.toggleSelection(position);
        int selectedCount = fragment.imageAdapter.getSelectedCount();
        if (selectedCount == 0) {
            fragment.actionMode.finish();
            return;
        }
       
        // The count is joined directly to the string resource with no separator, for example 3
        // followed by the resource text.
        fragment.actionMode.setTitle(selectedCount + fragment.getResources().getString(R.string.txtSelected));
        fragment.actionMode.invalidate();
    }

    /**
     * Saves each selected image, one toast per item. On API 29 and later it writes through
     * MediaStore under a fixed subfolder; earlier versions copy the file into the custom download
     * folder.
     */
    private void downloadImages(int sdkVersion) {
        List<Integer> selectedItems = imageAdapter.getSelectedItems();
        Log.d("TAG", "downloadImages: "+selectedItems);
        ArrayList<String> selectedUrls = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            StatusItem item = images.get(selectedItems.get(i));            
            String sourceUrl = item.sourceUrl;
            // The status's file name, whether it was listed from the folder or from the tree uri.
            String name = item.title;
            
            if (sdkVersion >= 29) {
                // Skips items whose display name already exists in the gallery, so repeated saves
                // of one status show "Files Already Downloaded".
                if (!StatusFileUtils.isGalleryFileExists(getContext(), name)) {
                    Bitmap bitmap = null;
                    try {
                        // A sourceUrl starting with "/" is a filesystem path, wrapped via the
                        // item's File; anything else is parsed as a content uri from the tree
                        // listing.
                        bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), sourceUrl.startsWith("/") ? Uri.fromFile(item.file) : Uri.parse(sourceUrl));
                    } catch (IOException er) {
                        er.printStackTrace();
                    }
                    if (sdkVersion >= 29) {
                        try {
                            ContentResolver cr = getActivity().getContentResolver();
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
                            String separator = File.separator;
                            // API 29 saves under DCIM; API 30 and later save under Pictures, each
                            // in the same named subfolder.
                            if (sdkVersion == 29) {
                                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + separator + "Whatsapp Status Saver");
                            } else {
                                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + separator + "Whatsapp Status Saver");
                            }
                            // insert creates the new gallery row; the stream opened on its uri is
                            // cast to FileOutputStream. Any failure here, including a null bitmap,
                            // lands in the catch and shows "Image Not Saved".
                            FileOutputStream outPath = (FileOutputStream) cr.openOutputStream(cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
                            // Every image is re-encoded as JPEG at quality 100, whatever its
                            // source format.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outPath);
                            Objects.requireNonNull(outPath);
                            outPath.close();
                            Toast.makeText(getContext(), "Successfully Downloaded", Toast.LENGTH_SHORT).show();
                        } catch (Exception er) {
                            Toast.makeText(getContext(), "Image Not Saved", Toast.LENGTH_SHORT).show();
                            String e = er.toString();
                            Log.d("onBtnSavePng", e);
                        }
                    }
                   
                } else {
                    Toast.makeText(getContext(), "Files Already Downloaded", Toast.LENGTH_LONG).show();
                }
            }else {
                // Below API 29 the name is the last path segment, for example "/a/b/x.jpg" gives
                // "x.jpg".
                name =  sourceUrl.substring(sourceUrl.lastIndexOf("/")+1);
                getContext();
                if (!StatusFileUtils.isStatusFileDownloaded(name)){
                    copyPath(sourceUrl,StatusFileUtils.customDownloadDir);
                }else {
                    Toast.makeText(getContext(), "Files Already Downloaded", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Copies a file or a directory tree into new_path, keeping the last name segment. Example:
     * copyPath("/s/x.jpg", "/d") calls copyFile(/s/x.jpg, /d/x.jpg). A directory "/s/dir" recurses
     * with target "/d/dir", so children land in "/d/dir". Any exception is printed and swallowed.
     */
    public void copyPath(String odl_path, String new_path){
        try{
            File dir = new File (odl_path);
            File file = new File(new_path, dir.getName());
            if (dir.isDirectory())
            {
                String[] children = dir.list();
                for (String s : children) {
                    copyPath(new File(dir, s).getPath(), file.getPath());
                }
            }else{
                copyFile(dir, file);
            }
        }catch(Exception  e){
            e.printStackTrace();
        }
    }

    public void copyFile(File originPath, File newPath) throws IOException {
        // Creates missing parent folders and an empty target file before the channels open.
        if (!newPath.getParentFile().exists())
            newPath.getParentFile().mkdirs();

        if (!newPath.exists())
            newPath.createNewFile();

        FileChannel originFile = null;
        FileChannel newFile = null;

        try{
            originFile = new FileInputStream(originPath).getChannel();
            newFile = new FileOutputStream(newPath).getChannel();

            // Transfers the full source size from position 0. Afterwards a scan broadcast for the
            // new file asks the media scanner to index it.
            newFile.transferFrom(originFile, 0, originFile.size());
            Toast.makeText(getContext(), "Picture Saved",
                    Toast.LENGTH_SHORT).show();
            Intent mediaScanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(newPath);
            mediaScanIntent.setData(contentUri);
            this.getContext().sendBroadcast(mediaScanIntent);

        }finally{
            if (originFile != null)
                originFile.close();
            if (newFile != null)
                newFile.close();
        }
    }
}
