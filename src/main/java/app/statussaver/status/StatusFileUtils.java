/*
 * Copies status files into save folders, shares them, and checks fixed folders for earlier saves,
 * all under the external storage root. Each of the three save methods copies a StatusItem's file,
 * stamps the copy with the current time and broadcasts a media scan. businessDownloadDir and
 * gbDownloadDir must be set before their save methods run, while customDownloadDir falls back to a
 * default folder. The exists checks look only at hard-coded folders, never at the configurable
 * download fields. The remaining methods vibrate, test for and launch WhatsApp packages, and
 * switch the app locale.
 */
package app.statussaver.status;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.util.PathBuilder;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StatusFileUtils {


    /**
     * Source folders for the three apps' statuses, built once when the class loads.
     */
    public static final File businessStatusDir;
    public static final File gbWhatsappStatusDir;
    public static final File whatsappStatusDir;

    /**
     * Save targets that are set from outside this class. Only customDownloadDir has a fallback
     * when it is null.
     */
    public static String customDownloadDir;
    public static String businessDownloadDir;
    public static String gbDownloadDir;


    static {
        // java.io.File collapses the doubled separator that File.separator followed by the leading
        // "/" produces.
        whatsappStatusDir = new File(Environment.getExternalStorageDirectory() + File.separator + "/WhatsApp/Media/.Statuses");
        File mediaStatusDir = new File(Environment.getExternalStorageDirectory() + File.separator + AppPreferences.statusFolderPath);

        gbWhatsappStatusDir = new File(Environment.getExternalStorageDirectory() + File.separator + "GBWhatsApp/Media/.Statuses");

        businessStatusDir = new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp Business/Media/.Statuses");
    }


    /**
     * Copies the item's file into businessDownloadDir and names the copy after the part of
     * sourceUrl after its last "/". businessDownloadDir must be set first, because new File(null)
     * throws a NullPointerException.
     */
    public static void saveToBusinessWhatsapp(StatusItem statusItem, Context context) {
        File downloadDir = new File(businessDownloadDir);
        // A failed mkdirs only raises a toast and the method carries on. The copy then fails, and
        // its IOException is caught and printed.
        if (!downloadDir.exists() && !downloadDir.mkdirs()) {
            Toast.makeText(context, "Something Went Wrong", Toast.LENGTH_LONG).show();
        }
        File inFile = statusItem.file;
        String fileName = PathBuilder.substringAfterLast(statusItem.sourceUrl, "/", 1);
        File outFile = new File(downloadDir + File.separator + fileName);
        try {
            // copyFile creates the target, or overwrites an existing file with the same name, and
            // keeps the source's date. The next line replaces that date with the save time.
            FileUtils.copyFile(inFile, outFile);
            outFile.setLastModified(System.currentTimeMillis());

            try {
                // Asks the media scanner to index the copy so gallery apps list it.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(outFile));
                context.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }


    /**
     * Same steps as saveToBusinessWhatsapp, but the target is gbDownloadDir. That must be non-null
     * for the same reason.
     */
    public static void saveToGbWhatsapp(StatusItem statusItem, Context context) {
        File downloadDir = new File(gbDownloadDir);
        if (!downloadDir.exists() && !downloadDir.mkdirs()) {
            Toast.makeText(context, "Something Went Wrong", Toast.LENGTH_LONG).show();
        }
        File inFile = statusItem.file;
        String fileName = PathBuilder.substringAfterLast(statusItem.sourceUrl, "/", 1);
        File outFile = new File(downloadDir + File.separator + fileName);
        try {
            FileUtils.copyFile(inFile, outFile);
            outFile.setLastModified(System.currentTimeMillis());
            try {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(outFile));
                context.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }


    /**
     * Copies the same way as the other two save methods, into customDownloadDir or, when that is
     * null, into <external storage>/Whatsapp Statuses. That fallback is the folder
     * isImageDownloaded and isStatusFileDownloaded check.
     */
    public static void saveToCustomDir(StatusItem statusItem, Context context) {
        File downloadDir;

        if (customDownloadDir != null) {
            downloadDir = new File(customDownloadDir);
        } else {
            downloadDir = new File(Environment.getExternalStorageDirectory().getPath() +
                    File.separator + "Whatsapp Statuses");
        }

        if (!downloadDir.exists() && !downloadDir.mkdirs()) {
            Toast.makeText(context, "Something Went Wrong", Toast.LENGTH_LONG).show();
        }
        File inFile = statusItem.file;
        String fileName = PathBuilder.substringAfterLast(statusItem.sourceUrl, "/", 1);
        File outFile = new File(downloadDir + File.separator + fileName);
        try {
            FileUtils.copyFile(inFile, outFile);
            outFile.setLastModified(System.currentTimeMillis());
            try {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(outFile));
                context.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }


    /**
     * From Q on, each string is a URI, parsed as it is, or a file path. Below Q, each is a file
     * path turned into a FileProvider URI. That authority must match the provider the app
     * declares, or getUriForFile throws.
     */
    public static void shareImages(List<String> imagesList, Context context) {

        ArrayList<Uri> imageUri = new ArrayList<Uri>();
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            for (String s : imagesList) {
                // A saved or folder-listed file comes as a path, a tree-listed status as a uri.
                imageUri.add(s.startsWith("/") ? Uri.fromFile(new File(s)) : Uri.parse(s));
            }
        } else {
            for (String s : imagesList) {
                File file = new File(s);
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                imageUri.add(uri);
            }

        }
        // Grants the receiving app access to the content URIs placed in EXTRA_STREAM. Without the
        // read flag, it can't open FileProvider URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUri);
        // This method has no try, so an IllegalArgumentException from getUriForFile reaches the
        // caller.
        context.startActivity(Intent.createChooser(intent, "Share using"));
    }

    /**
     * Builds the URIs the same way as shareImages but sets the type to video/mp4. Every failure,
     * including one from getUriForFile, is caught and only printed, so the caller gets no signal.
     */
    public static void shareVideos(List<String> list, Context context) {

        try {
            ArrayList<Uri> imageUri = new ArrayList<Uri>();
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                for (String s : list) {
                    imageUri.add(s.startsWith("/") ? Uri.fromFile(new File(s)) : Uri.parse(s));
                }
            } else {

                for (String s : list) {
                    File file = new File(s);
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                    imageUri.add(uri);
                }
            }

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setType("video/mp4");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUri);
            context.startActivity(Intent.createChooser(intent, "Share using"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // VibrationEffect is used from API 27 on. API 26 and below call the deprecated long
        // overload with the same 500 ms.
        if (Build.VERSION.SDK_INT > 26) {
            vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(500);
        }
    }

    /**
     * Treats mURL as a file name under <external storage>/Whatsapp Statuses and reports whether
     * the path that PathBuilder.concat builds from it exists. A null mURL gives false.
     * isStatusFileDownloaded checks the same folder.
     */
    public static boolean isImageDownloaded(String mURL) {
        Log.d("img", "FileAlreadyDownloaded: URL= " + mURL);
        boolean alreadyDownloadedData = false;

        if (mURL != null) {
            File fileDirectory = new File(PathBuilder.concat(Environment.getExternalStorageDirectory().toString() + "/Whatsapp Statuses", "/", mURL));
            if (fileDirectory.exists()) {
                alreadyDownloadedData = true;
                Log.d("img", "FileAlreadyDownloaded: EXIST");
            } else {
                Log.d("img", "FileAlreadyDownloaded: " + fileDirectory.toString());
            }
        }
        return alreadyDownloadedData;
    }

    /**
     * Runs the same check under Whatsapp Statuses/BusinessWhatsapp. It ignores
     * businessDownloadDir, so a file that saveToBusinessWhatsapp saved anywhere else reports
     * false.
     */
    public static boolean isBusinessFileDownloaded(String mURL) {
        Log.d("img", "FileAlreadyDownloaded: URL= " + mURL);
        boolean alreadyDownloadedData = false;

        if (mURL != null) {
            String statuses1 = Environment.getExternalStorageDirectory().toString() + File.separator + "Whatsapp Statuses/BusinessWhatsapp";
            Log.d("LowQAray", "FileAlreadyDownloadedStuses: " + statuses1);
            File fileDirectory = new File(PathBuilder.concat(statuses1, "/", mURL));
            if (fileDirectory.exists()) {
                alreadyDownloadedData = true;
                Log.d("img", "FileAlreadyDownloaded: EXIST");
            } else {
                Log.d("img", "FileAlreadyDownloaded: " + fileDirectory.toString());
            }
        }
        return alreadyDownloadedData;
    }

    /**
     * Runs the same check under Whatsapp Statuses/GBWhatsapp, independent of gbDownloadDir.
     */
    public static boolean isGbFileDownloaded(String mURL) {
        Log.d("img", "FileAlreadyDownloaded: URL= " + mURL);
        boolean alreadyDownloadedData = false;

        if (mURL != null) {
            String statuses1 = Environment.getExternalStorageDirectory().toString() + File.separator + "Whatsapp Statuses/GBWhatsapp";
            Log.d("LowQAray", "FileAlreadyDownloadedStuses: " + statuses1);
            File fileDirectory = new File(PathBuilder.concat(statuses1, "/", mURL));
            if (fileDirectory.exists()) {
                alreadyDownloadedData = true;
                Log.d("img", "FileAlreadyDownloaded: EXIST");
            } else {
                Log.d("img", "FileAlreadyDownloaded: " + fileDirectory.toString());
            }
        }
        return alreadyDownloadedData;
    }

    /**
     * Hands mURL to the media scanner as a path first. scanFile runs asynchronously, so the
     * existence check below does not wait for it.
     */
    public static boolean isGalleryFileExists(Context context, String mURL) {


        MediaScannerConnection.scanFile(context, new String[]{mURL}, null, null);

        boolean alreadyDownloadedData = false;
        Log.d("gall", "FileAlreadyDownloaded: URL= " + mURL);

        String mCategory = Environment.DIRECTORY_DCIM;
        String fileDirectory = null;
        if (mURL != null) {
            // Only API 29 exactly uses DCIM; every other level, including 30 and up, uses
            // Pictures. For example, on API 29 the name x.jpg logs as <root>/DCIM/Whatsapp Status
            // Saver/x.jpg.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                mCategory = Environment.DIRECTORY_DCIM;
                fileDirectory = Environment.getExternalStorageDirectory().toString() + File.separator + mCategory + File.separator + "Whatsapp Status Saver";


            } else {
                mCategory = Environment.DIRECTORY_PICTURES;
                fileDirectory = Environment.getExternalStorageDirectory().toString() + File.separator + mCategory + File.separator + "Whatsapp Status Saver";


            }


            File fileDirectory1 = new File(PathBuilder.concat(fileDirectory, "/", mURL));

            Log.d("gall", "FileDirectory: URL= " + fileDirectory + "/" + mURL);

            if (fileDirectory1.exists()) {
                alreadyDownloadedData = true;
                Log.d("img", "FileAlreadyDownloaded: EXISTsssss");
            } else {
                alreadyDownloadedData = false;
                Log.d("img", "FileAlreadyDownloaded: " + fileDirectory1.toString());
            }
        }
        return alreadyDownloadedData;
    }

    /**
     * Chooses the folder the same way as isGalleryFileExists, but under Business Status Saver and
     * without the media scan. A null mURL gives false.
     */
    public static boolean isBusinessGalleryFileExists(String mURL) {
        Log.d("gall", "FileAlreadyDownloaded: URL= " + mURL);
        boolean alreadyDownloadedData = false;

        String mCategory = Environment.DIRECTORY_DCIM;
        String fileDirectory = null;
        if (mURL != null) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                mCategory = Environment.DIRECTORY_DCIM;
                fileDirectory = Environment.getExternalStorageDirectory().toString() + File.separator + mCategory + File.separator + "Business Status Saver";

            } else {
                mCategory = Environment.DIRECTORY_PICTURES;
                fileDirectory = Environment.getExternalStorageDirectory().toString() + File.separator + mCategory + File.separator + "Business Status Saver";
            }


            File fileDirectory1 = new File(PathBuilder.concat(fileDirectory, "/", mURL));
            Log.d("gall", "FileDirectory: URL= " + fileDirectory + "/" + mURL);
            if (fileDirectory1.exists()) {
                alreadyDownloadedData = true;
                Log.d("img", "FileAlreadyDownloaded: EXISTsssss");
            } else {
                Log.d("img", "FileAlreadyDownloaded: " + fileDirectory1.toString());
            }
        }
        return alreadyDownloadedData;
    }

    /**
     * Checks the same folder as isImageDownloaded, <external storage>/Whatsapp Statuses.
     */
    public static boolean isStatusFileDownloaded(String mURL) {
        Log.d("img", "FileAlreadyDownloaded: URL= " + mURL);
        boolean alreadyDownloadedData = false;

        if (mURL != null) {
            String sttuses = Environment.getExternalStorageDirectory().toString() + File.separator + "Whatsapp Statuses";
            Log.d("LowQAray", "FileAlreadyDownloadedStuses: " + sttuses);
            File fileDirectory = new File(PathBuilder.concat(sttuses, "/", mURL));

            if (fileDirectory.exists()) {
                alreadyDownloadedData = true;
                Log.d("img", "FileAlreadyDownloaded: EXIST");
            } else {
                Log.d("img", "FileAlreadyDownloaded: " + fileDirectory.toString());
            }
        }
        return alreadyDownloadedData;
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which maps to false. From
     * API 30 on, packages the manifest doesn't make visible also come back false.
     */
    public static boolean isAppInstalled(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
            Log.d("check", "checkAppTrytrue");
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("check", "checkAppCatchfalse");
            installed = false;
        }
        Log.d("check", "checkAppInstallorNot:" + installed);
        return installed;
    }

    /**
     * getLaunchIntentForPackage returns null when the package is absent or has no launcher
     * activity. The catch then swallows the failure from startActivity, so the call does nothing.
     * The two methods below work the same way for their packages.
     */
    public static void openBusinessWhatsapp(Context context) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.whatsapp.w4b");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openGbWhatsapp(Context context) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.gbwhatsapp");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openWhatsapp(Context context) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.whatsapp");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets both the JVM default locale and the given context's resource configuration in place,
     * then returns that same context. Views already inflated keep their old text until they are
     * created again.
     */
    public static Context setLocale(Context context, String languageCode) {

        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }


}
