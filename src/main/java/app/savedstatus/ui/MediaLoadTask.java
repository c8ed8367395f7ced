/*
 * Scans a document tree Uri on the calling thread for StatusImageFragment. Each child whose Uri
 * string ends in .jpg, .png or .jpeg becomes a StatusItem appended to owner.images. Then a
 * main-looper post builds the StatusAdapter, publishes the list in AppPreferences.statusList and
 * wires click handling. All view work happens in that post, so run itself may execute on a worker
 * thread. Items already in owner.images stay, so clearing before a rescan is up to the caller.
 */
package app.savedstatus.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.documentfile.provider.DocumentFile;

import app.media.adapter.StatusAdapter;
import app.statussaver.status.AppPreferences;
import app.statussaver.status.StatusFileUtils;
import app.statussaver.status.StatusItem;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.ImageViewActivity_CytaVex;
import com.cytavex.statussaver.savestatus.storydownloader.R;

import java.util.ArrayList;
import java.util.Objects;

public class MediaLoadTask implements Runnable {
    public final StatusImageFragment owner; public final Uri uri;
    @Override public void run() {
        DocumentFile root = DocumentFile.fromTreeUri(owner.getContext(), uri);
        // The extension test is on the whole Uri string and is case sensitive, so a document
        // ending in .JPG is skipped.
        for (final DocumentFile f : root.listFiles()) { if (f.getUri().toString().endsWith(".jpg") || f.getUri().toString().endsWith(".png") || f.getUri().toString().endsWith(".jpeg")) {
                        // pendingPath holds the content Uri string of the latest match; StatusItem
                        // gets it as its source, and the File built from it is not a path on disk.
                        owner.pendingPath = f.getUri().toString();
                        Objects.requireNonNull(owner);
                        java.io.File file = new java.io.File(owner.pendingPath);
                        StatusItem sourceItem = new StatusItem(file, f.getName(), owner.pendingPath);
                        owner.images.add(sourceItem);
                    }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() { @Override public void run() {
                                // The grid is shown before the adapter is built; the size check
                                // further down overrides this when nothing was found.
                                owner.helperCard.setVisibility(View.GONE);
                                owner.recyclerView.setVisibility(View.VISIBLE);
                                owner.imageAdapter = new StatusAdapter(owner.images, owner.imageContainer, "wa_img");
            AppPreferences.statusList = owner.images;
                                owner.recyclerView.setAdapter(owner.imageAdapter);
                                owner.imageAdapter.notifyDataSetChanged();
                                // With a selection active, a tap toggles that position. Otherwise
                                // it opens the image viewer with the position under "My_Image" and
                                // AppPreferences.whatsappTag under "ISNEWFROM". A long tap always
                                // toggles.
                                owner.imageAdapter.listener = new StatusAdapter.OnStatusClickListener() { @Override public void onItemClick(View v, int position, ArrayList<StatusItem> statusItems) { if (owner.imageAdapter.getSelectedCount() > 0) { StatusImageFragment.toggleSelection(owner, position); } else { Intent intent = new Intent(owner.getContext(), ImageViewActivity_CytaVex.class); intent.putExtra("My_Image", position); intent.putExtra("ISNEWFROM",AppPreferences.whatsappTag);owner.startActivity(intent); } } @Override public void onItemLongClick(View v, int position) { StatusImageFragment.toggleSelection(owner, position); } };
                                // Now that data arrived, show the proper UI on main thread
                                if (owner.images.size() > 0) {
                                    owner.helperCard.setVisibility(View.GONE);
                                    owner.recyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    owner.helperCard.setVisibility(View.VISIBLE);
                                    owner.recyclerView.setVisibility(View.GONE);
                                    // With no images, the open button opens package com.whatsapp
                                    // if installed. Otherwise it reveals installNowContainer and
                                    // sets installContainer to launch the store details page for
                                    // that package, printing any failure.
                                    owner.helperCard.findViewById(R.id.open_whats_app).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { if (StatusFileUtils.isAppInstalled("com.whatsapp", owner.getContext())) { StatusFileUtils.openWhatsapp(owner.getContext()); } else { owner.installNowContainer.setVisibility(View.VISIBLE); owner.installContainer.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { try { Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.whatsapp")); owner.startActivity(appIntent); } catch (Exception e) { e.printStackTrace(); } } }); } } });
                                }
                            }});
    }
    public MediaLoadTask(StatusImageFragment owner, Uri uri) { this.owner = owner; this.uri = uri; }
}
