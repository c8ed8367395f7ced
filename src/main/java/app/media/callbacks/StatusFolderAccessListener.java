/*
 * Opens the system folder picker aimed at the WhatsApp status folder so the user can grant access
 * to it. The newer path under Android/media is used when it exists on external storage, and the
 * older WhatsApp/Media path otherwise. The result returns to the activity with request code 6.
 * permissionDialog is dismissed whether or not the picker could start.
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

import com.cytavex.statussaver.savestatus.storydownloader.Activity_CytaVex.WhatsAppActivity_CytaVex;

import java.io.File;

public final class StatusFolderAccessListener implements View.OnClickListener {
    public final WhatsAppActivity_CytaVex activity;

    public StatusFolderAccessListener(WhatsAppActivity_CytaVex activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        WhatsAppActivity_CytaVex activity = this.activity;
        String directoryPath = String.valueOf(Environment.getExternalStorageDirectory());
        String replace;


        File filepath = new File(directoryPath + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses");
        boolean isFolderExists = filepath.exists();
        if(isFolderExists){
            // Slashes are written as %2F because the whole path forms one encoded document id.
            replace = "Android%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2F.Statuses";
        }
        else {
            replace = "WhatsApp%2FMedia%2F.Statuses";
        }

        StorageVolume volume = ((StorageManager) activity.getSystemService(Context.STORAGE_SERVICE)).getPrimaryStorageVolume();
        // createOpenDocumentTreeIntent needs API 29, and its EXTRA_INITIAL_URI holds the volume's
        // root URI.
        Intent intent = volume.createOpenDocumentTreeIntent();
        String scheme = intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI).toString();
        Log.d("TAG", "INITIAL_URI scheme: " + scheme);
        // Swapping /root/ for /document/ and appending %3A, an encoded ":", gives a document URI.
        // For example, .../root/primary becomes
        // .../document/primary%3AWhatsApp%2FMedia%2F.Statuses.
        String documentPrefix = scheme.replace("/root/", "/document/");
        String target = documentPrefix + "%3A" + replace;
        Uri uri = Uri.parse(target);
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);

        Log.d("lololo", "uri: "+uri.toString());

        try {
            activity.startActivityForResult(intent, 6);
        } catch (ActivityNotFoundException e) {
        }

        activity.permissionDialog.dismiss();
    }

}
