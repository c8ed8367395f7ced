/*
 * Lists image statuses of the com.whatsapp.w4b package in a three-column grid and lets the user
 * select, save or share them. onViewCreated fills mediaItems synchronously from
 * StatusFileUtils.businessStatusDir. When that folder is missing, it calls loadImagesFromUri,
 * which scans a document tree on a worker thread and builds the adapter on the main looper. Long
 * taps go to toggleSelection, which opens an action mode whose ActionModeCallback runs
 * downloadImages or shareImages. Both of those read adapter positions as indexes into mediaItems.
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
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.cardview.widget.CardView;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.StatusBarHelper;
import app.media.adapter.StatusAdapter;
import app.statussaver.status.AppPreferences;
import app.statussaver.status.StatusFileUtils;
import app.statussaver.status.StatusItem;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.BusinessActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.ImageViewActivity_CytaVex;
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

public class BusinessStatusFragment extends Fragment  {
    /**
     * Rebuilt each time a list is loaded; it holds the selection that toggleSelection and the
     * action mode read.
     */
    public StatusAdapter adapter;
    /**
     * Made when the fragment is constructed and used only to post BusinessEmptyStateTask.
     */
    public final android.os.Handler mainHandler = new android.os.Handler();
    public RecyclerView recyclerView;
    /**
     * Content Uri string of the last image matched by the tree scan, written on the scan thread.
     */
    public String currentPath;
    public CardView helperCard;
    public RelativeLayout installContainer;
    public LinearLayout installLayout;
    /**
     * actionMode is non-null only while the selection bar is open: toggleSelection creates it and
     * onDestroyActionMode clears it. mediaItems is the list every adapter here is built from, so
     * its indexes match adapter positions.
     */
    public ActionMode actionMode; public ActionModeCallback actionModeCallback;  public RelativeLayout imageContainer; public List<StatusItem> mediaItems;
    @Override public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container , Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_skies_image_business, container, false);
    }
    @Override public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        //-----------Elements Initialization---------------
        recyclerView = view.findViewById(R.id.rvWappPhoto);
        helperCard = view.findViewById(R.id.cvHelper);
        installContainer = view.findViewById(R.id.rel_btn_install);
        installLayout = view.findViewById(R.id.lin_install_now);
        imageContainer = view.findViewById(R.id.image_container);
        //---------------------------------------------
        // reset the VM policy to an empty one
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Log.d("TAG", "onViewCreated: ");
        // setHasFixedSize tells the RecyclerView that changes to adapter contents don't change its
        // own size.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setHasFixedSize(true);
        mediaItems = new ArrayList<>();
        actionModeCallback = new ActionModeCallback();
        if (StatusFileUtils.businessStatusDir.exists())
        //--loop through dir and set data to list
        {File[] statusFiles = StatusFileUtils.businessStatusDir.listFiles();
            if (statusFiles != null && statusFiles.length > 0) {
                try {
                    mediaItems.clear();
                    // File compares by pathname, so the grid lists statuses in name order, e.g.
                    // a.jpg before b.png.
                    Arrays.sort(statusFiles);
                    for (File file : statusFiles) {
                        StatusItem status = new StatusItem(file, file.getName(), file.getAbsolutePath());
                        // Only names ending exactly in .jpg or .png (case sensitive) that
                        // StatusItem doesn't flag as video are kept; other files in the folder are
                        // skipped.
                        if (status.title.endsWith(".jpg") || status.title.endsWith(".png")) {
                            if (!status.isVideo) {
                                mediaItems.add(status);
                            }
                        }
                    }
                    adapter = new StatusAdapter(mediaItems, imageContainer, "bwa_img");
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    //show selection option
                    adapter.listener = new StatusAdapter.OnStatusClickListener() {
                        @Override
                        public void onItemClick(View v, int pos, ArrayList<StatusItem> statusItems) {
                            // With a selection active, a tap grows or shrinks it instead of
                            // opening the viewer. The viewer gets only the position and
                            // AppPreferences.businessTag.
                            if (adapter.getSelectedCount() > 0) {
                                toggleSelection(BusinessStatusFragment.this,pos);                            } else {
                                Intent intent = new Intent(getContext(), ImageViewActivity_CytaVex.class);
                                intent.putExtra("My_Business_Image", pos);
                                intent.putExtra("ISNEWFROM",AppPreferences.businessTag);
                                startActivity(intent);
                            }
                        }
                        @Override
                        public void onItemLongClick(View v, int pos) {
                            toggleSelection(BusinessStatusFragment.this,pos);
                        }
                    };
                } catch (Exception p) {
                    // Any failure while listing or building the adapter is printed. mediaItems
                    // keeps whatever was added so far, and that decides the state set below.
                    p.printStackTrace();
                }
            } else {
                // The folder exists but listFiles gave null or no entries, so the empty-state task
                // is posted.
                mainHandler.post(new BusinessEmptyStateTask(this));
            }
        } else {
            // Fetch based on stored SAF tree uri
            Uri treeUri = AppPreferences.businessTreeUri;
            if (treeUri == null) {
                // Fallback tree Uri, used when AppPreferences.businessTreeUri has not been set.
                treeUri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fmedia%2Fcom.whatsapp.w4b%2FWhatsApp Business%2FMedia%2F.Statuses");
            }
            // Returns at once; mediaItems fills on the scan thread.
            loadImagesFromUri(treeUri);
        }
        // On the tree-Uri path the scan runs on another thread, so mediaItems may still be empty
        // here. The helper card then stays until the posted callback hides it, if the scan found
        // images.
        if (!mediaItems.isEmpty()) {
            Log.d("lolo", "onViewCreatedbssssssss: ");
            helperCard.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            helperCard.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            // If com.whatsapp.w4b is installed it is opened. Otherwise the install layout appears
            // and its container gets a listener that opens the store page, printing any failure to
            // start it.
            helperCard.findViewById(R.id.open_whats_app).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StatusFileUtils.isAppInstalled("com.whatsapp.w4b", getContext())) {
                        StatusFileUtils.openBusinessWhatsapp(getContext());
                    } else {
                        installLayout.setVisibility(View.VISIBLE);
                        installContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp.w4b&hl=en"));
                                    startActivity(appIntent);
                                } catch (Exception e) {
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
     * Callbacks for the selection bar. onCreateActionMode inflates the toolbar menu,
     * onActionItemClicked handles its items and onDestroyActionMode tears the selection down.
     */
    public class ActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports the menu as unchanged, so invalidate in toggleSelection
            // leaves the items as inflated.
            return false;
        }
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The cast requires the host to be BusinessActivity_CytaVex; any other host throws
            // ClassCastException here and in onDestroyActionMode.
            BusinessActivity_CytaVex activity = (BusinessActivity_CytaVex) getActivity();
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.revoapp_menu_tb, menu);
            return true;
        }
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs on every finish, including after download or share, so the selection is gone
            // once the bar closes. Nulling actionMode lets the next toggleSelection open a new
            // bar.
            adapter.clearSelection();
            actionMode = null;
            StatusBarHelper.restoreStatusBar((BusinessActivity_CytaVex) getActivity());
        }
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int id = item.getItemId();
            // downloadImages and shareImages must run before mode.finish below, because finishing
            // clears the adapter selection they read.
            if (id == R.id.toolbar_download) {
                downloadImages();
            } else if (id == R.id.toolbar_share) {
                shareImages();
            } else if (id == R.id.toolbar_cancel) {
                mode.finish();
                return true;
            } else {
                // Unknown items are reported as unhandled and leave the bar open.
                return false;
            }
            mode.finish();
            return true;
        }
    }
    /**
     * Opens the action mode on the first toggle, flips the position in the adapter and titles the
     * bar with the new count, e.g. three items give 3 followed by the txtSelected string. When the
     * count drops to 0 the bar is finished, which clears the selection and nulls actionMode
     * through onDestroyActionMode.
     */
    public static void toggleSelection(BusinessStatusFragment fragment,int position) {
        // The host activity must be an AppCompatActivity for startSupportActionMode.
        if (fragment.actionMode == null) { fragment.actionMode = ((AppCompatActivity) fragment.getActivity()).startSupportActionMode(fragment.actionModeCallback); }
        fragment.adapter.toggleSelection(position);
        int count = fragment.adapter.getSelectedCount();
        if (count == 0) { fragment.actionMode.finish();
        } else { fragment.actionMode.setTitle(count + fragment.getResources().getString(R.string.txtSelected));
            fragment.actionMode.invalidate(); } }
    /**
     * Selected positions index mediaItems, so it must be the list the adapter was built from. On Q
     * and above the image is decoded from its Uri and inserted into MediaStore. Below Q the file
     * is copied into businessDownloadDir.
     */
    public void downloadImages() {
        List<Integer> selectedItemPositions = adapter.getSelectedItems();
        Log.d("TAG", "downloadImages: "+selectedItemPositions );
        int i;
        for (i=0; i<selectedItemPositions.size(); i++) {
            // sourceUrl is an absolute file path for folder-listed items and a content Uri string
            // for tree-scanned ones.
            String path= mediaItems.get(selectedItemPositions.get(i)).sourceUrl;
            // The status's file name, whether it was listed from the folder or from the tree uri.
            String fileName = mediaItems.get(selectedItemPositions.get(i)).title;
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // On Q and above, duplicates are checked by title against the gallery. Each
                    // item already there gets its own toast, so three duplicates give three
                    // toasts.
                    if (!StatusFileUtils.isBusinessGalleryFileExists(fileName)) {
                        try {
                            // A leading "/" marks a file path, wrapped with Uri.fromFile. Anything
                            // else is parsed as a content Uri, such as those from
                            // loadImagesFromUri.
                            Bitmap bitmap=MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path));
                            // A decode failure ends at printStackTrace with no toast; saveBitmap
                            // reports its own success or failure.
                            saveBitmap(bitmap,fileName);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else { Toast.makeText(getContext(), "Files Already Downloaded", Toast.LENGTH_LONG).show(); }
                } else {
                    // Takes the name after the last slash, e.g. /x/Statuses/a.jpg gives a.jpg.
                    // With no slash, lastIndexOf is -1 and the whole path is kept.
                    String fileName1 = path.substring( path.lastIndexOf("/") + 1);
                    if (!StatusFileUtils.isBusinessFileDownloaded( fileName1)) {
                        // copyDirectory gets a single file here, so it copies it to
                        // businessDownloadDir/a.jpg through copyFile.
                        copyDirectory(path, StatusFileUtils.businessDownloadDir);
                    } else {
                        Toast.makeText(getContext(), "Files Already Downloaded", Toast.LENGTH_LONG).show();
                    }
                } } }
    }
    /**
     * Passes the selected items' sourceUrl values to StatusFileUtils.shareImages in reverse of the
     * order getSelectedItems returns, e.g. positions 1, 4, 7 go out as items 7, 4, 1.
     */
    public void shareImages() {
        List<Integer> selectedItemPosition = adapter.getSelectedItems();
        List<Integer> shareReverseSelectedItemPosition = new ArrayList<>();
        int count;
        for (count=selectedItemPosition.size()-1; count>=0; count--) { shareReverseSelectedItemPosition.add(selectedItemPosition.get(count)); }
        ArrayList<String> images = new ArrayList<>(); for (count=0; count<shareReverseSelectedItemPosition.size(); count++) {
            int pos=shareReverseSelectedItemPosition.get(count);
            String path= mediaItems.get(pos).sourceUrl;
            images.add(path);
        }
        StatusFileUtils.shareImages(images,getContext());
    }
    /**
     * Creates parent folders and destFile, then copies all of sourceFile in one channel transfer
     * from position 0. It then toasts and broadcasts a media scan of destFile. Both channels close
     * in finally, and an IOException reaches the caller after that.
     */
    public void copyFile(File sourceFile, File destFile) throws IOException {
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();
        if (!destFile.exists()) {
            destFile.createNewFile();
        }
        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
            Toast.makeText(getContext(), "Picture Saved", Toast.LENGTH_SHORT).show();
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(destFile);
            mediaScanIntent.setData(contentUri);
            getContext().sendBroadcast(mediaScanIntent);
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }
    /**
     * Copies a file or folder into destinationDirectoryLocation, keeping the source's name. A
     * folder S becomes dest/S with each child copied into it recursively; a file a.jpg becomes
     * dest/a.jpg via copyFile. Every exception is caught and printed, so callers never learn of a
     * failure.
     */
    public void copyDirectory(String sourceDirectoryLocation, String destinationDirectoryLocation) {
        try {
            File sourceDirectory = new File(sourceDirectoryLocation);
            File destinationDirectory = new File(destinationDirectoryLocation, sourceDirectory.getName());
            if (sourceDirectory.isDirectory()) {
                String[] files = sourceDirectory.list();
                for (String file : files) {
                    File srcFile = new File(sourceDirectory, file);
                    copyDirectory(srcFile.getPath(), destinationDirectory.getPath());
                }
            } else {
                File source=(new File(sourceDirectoryLocation));
                File destination=new File(destinationDirectory.getPath());
                copyFile(source,destination);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scan images in the selected SAF tree Uri and populate mediaItems
     */
    public final void loadImagesFromUri(Uri treeUri) {
        // The old adapter was built on this same list, so it is detached before the list is
        // emptied and refilled under it.
        mediaItems.clear();
        recyclerView.setAdapter(null);
        // Each call creates a new single-thread executor for the scan, shut down once it is done.
        ExecutorService scan = Executors.newSingleThreadExecutor();
        scan.execute(new Runnable() {
            @Override
            public void run() {
                DocumentFile root = null;
                root = DocumentFile.fromTreeUri(getContext(), treeUri);
                // Keeps only children whose Uri string ends in .jpg or .png (case sensitive); no
                // isVideo check is applied here.
                for (final DocumentFile f : root.listFiles()) {
                    if (f.getUri().toString().endsWith(".jpg") || f.getUri().toString().endsWith(".png")) {
                        // The File built from a Uri string is not a real disk path; sourceUrl gets
                        // the Uri string, which downloadImages later parses.
                        currentPath = f.getUri().toString();
                        File file = new File(currentPath);
                        StatusItem sourceItem = new StatusItem(file, f.getName(), currentPath);
                        mediaItems.add(sourceItem);
                    }
                }

                // All view and adapter changes wait for this main-looper post, made after the full
                // listing is done.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Visibility follows the scan's result, replacing the empty state
                        // onViewCreated set while the list was still empty.
                        helperCard.setVisibility(mediaItems.isEmpty() ? View.VISIBLE : View.GONE);
                        recyclerView.setVisibility(mediaItems.isEmpty() ? View.GONE : View.VISIBLE);
                        adapter = new StatusAdapter(mediaItems, imageContainer, "bwa_img");
                        // The same list object is published to AppPreferences.statusList; the
                        // viewer opened below receives only a position.
                        AppPreferences.statusList=mediaItems;
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        adapter.listener = new StatusAdapter.OnStatusClickListener() {
                            @Override
                            public void onItemClick(View v, int position, ArrayList<StatusItem> statusItems) {
                                if (adapter.getSelectedCount() > 0) {
                                    toggleSelection(BusinessStatusFragment.this,position);
                                } else {
                                    Intent intent = new Intent(getContext(), ImageViewActivity_CytaVex.class);
                                    intent.putExtra("My_Business_Image", position);
                                    intent.putExtra("ISNEWFROM", AppPreferences.businessTag);
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void onItemLongClick(View v, int position) {
                                toggleSelection(BusinessStatusFragment.this,position);
                            }
                        };

                    }
                });
            }
        });
        // shutdown lets the queued scan finish and then ends the thread; it does not wait for the
        // scan.
        scan.shutdown();

    }
    /**
     * On Q and above, inserts a MediaStore image row named filename and writes the bitmap to it as
     * JPEG at quality 100. Below Q nothing inside the try runs and no toast appears.
     */
    public void saveBitmap(Bitmap bitmap, String filename) {
        try {
            Uri fileUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = getContext().getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);

                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
                // Exactly Q files the image under DCIM, later releases under Pictures, both in the
                // same subfolder.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "Business Status Saver");
                } else {
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "Business Status Saver");
                }
                // If the insert or opening the stream fails, the exception lands in the catch
                // below and "Image Not Saved" is shown.
                fileUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                FileOutputStream stream = null;
                stream = (FileOutputStream) resolver.openOutputStream(fileUri);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                Objects.requireNonNull(stream);
                stream.close();
                Toast.makeText(getContext(), "Successfully Downloaded", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), "Image Not Saved", Toast.LENGTH_SHORT).show();
            Log.d("onBtnSavePng", e.toString());
        }
    }

    @Override
    public void onResume() {
        // Finishing any open bar on resume drops the selection, through onDestroyActionMode,
        // before the grid is seen again.
        if(actionMode!=null)
        {
            actionMode.finish();
        }
        super.onResume();
    }
}
