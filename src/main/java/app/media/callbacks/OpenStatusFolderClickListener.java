/*
 * Opens the system folder picker on the primary storage volume, aimed at the WhatsApp Business
 * statuses folder. It then dismisses the activity's permission dialog. It aims at the folder under
 * Android/media when that folder exists, and otherwise at the one at the storage root.
 */
package app.media.callbacks;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.View;

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.BusinessActivity_CytaVex;

import java.io.File;

import app.util.PathBuilder;

public final class OpenStatusFolderClickListener implements View.OnClickListener
{
     public final BusinessActivity_CytaVex activity;

     public final void onClick(final View view) {
          final BusinessActivity_CytaVex activity = this.activity;
          final File file = new File(String.valueOf(Environment.getExternalStorageDirectory()) + "/Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses");
          // The path is percent-encoded, with %2F in place of '/', so it joins the document id
          // after the encoded ':' as one piece.
          final String s = file.exists() ? "Android%2Fmedia%2Fcom.whatsapp.w4b%2FWhatsApp Business%2FMedia%2F.Statuses" : "WhatsApp Business%2FMedia%2F.Statuses";
          final StorageManager storageManager = (StorageManager)activity.getSystemService(Context.STORAGE_SERVICE);
          final StorageVolume primaryStorageVolume = storageManager.getPrimaryStorageVolume();
          // createOpenDocumentTreeIntent exists from API 29 and already carries an initial URI in
          // EXTRA_INITIAL_URI, which is rewritten below.
          final Intent openDocumentTreeIntent = primaryStorageVolume.createOpenDocumentTreeIntent();
          final String replace = openDocumentTreeIntent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI).toString();
          Log.d("TAG", "INITIAL_URI scheme: " + replace);
          // Traced: an initial URI ending '/root/X' becomes '/document/X%3A' followed by the
          // folder text, turning the volume root into a document inside it.
          final Uri parse = Uri.parse(replace.replace("/root/", "/document/") + "%3A" + s);
          openDocumentTreeIntent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, parse);
          Log.d("lololo", PathBuilder.newBuilder("uri: ").append(parse.toString()).toString());
          try {
               // The picked tree comes back to the activity's onActivityResult under request code
               // 6.
               activity.startActivityForResult(openDocumentTreeIntent, 6);
          }
          catch (final ActivityNotFoundException ex) {}
          // Runs whether or not the picker started, since a missing picker is silently ignored.
          activity.permissionDialog.dismiss();
     }

     public OpenStatusFolderClickListener(final BusinessActivity_CytaVex activity) {
          super();
          this.activity = activity;
     }
}
