package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Android system's media store provider (authority "media"), which Robolectric lacks.
 * An insert with DISPLAY_NAME and RELATIVE_PATH creates the row's file
 * {@code <external storage>/<RELATIVE_PATH>/<DISPLAY_NAME>}; opening the row's uri reads or writes that file.
 */
public class MediaStoreStandIn extends ContentProvider {

    private final Map<Long, File> rows = new HashMap<>();

    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        boolean video = uri.getPath().contains("/video/");
        String relativePath = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        if (relativePath == null) {
            relativePath = video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
        }
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        if (name == null) {
            name = String.valueOf(nextId);
        }
        if (!name.contains(".") && "image/jpeg".equals(values.getAsString(MediaStore.MediaColumns.MIME_TYPE))) {
            name = name + ".jpg";
        }
        File file = new File(new File(Environment.getExternalStorageDirectory(), relativePath), name);
        file.getParentFile().mkdirs();
        long id = nextId++;
        rows.put(id, file);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = rows.get(ContentUris.parseId(uri));
        if (file == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map.Entry<Long, File> row : rows.entrySet()) {
            if (uri.getLastPathSegment().equals(String.valueOf(row.getKey())) || !uri.getLastPathSegment().matches("\\d+")) {
                cursor.addRow(new Object[]{row.getKey(), row.getValue().getName(), row.getValue().getAbsolutePath()});
            }
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Only IS_PENDING is updated by the callers: the file is already in place.
        return rows.containsKey(ContentUris.parseId(uri)) ? 1 : 0;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        File file = rows.remove(ContentUris.parseId(uri));
        return file != null && file.delete() ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
