/*
 * Turns a Uri into a filesystem path. A file Uri returns its path directly. Otherwise the media
 * DATA column is read, and if that yields nothing the content is copied into the app cache and the
 * copy's path is returned.
 */
package pyra.naijayan.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetRealPath {

    public static String getRealPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // The method falls through to the copy when the provider lacks the column, returns
                // no rows, or stores a null path; the cursor is closed in every case.
                if (index >= 0 && cursor.moveToFirst() && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            } finally {
                cursor.close();
            }
        }
        // The timestamp keeps each copy's name distinct, so repeated calls leave several files in
        // the cache. The ".jpg" suffix is used whatever the content type.
        File file = new File(context.getCacheDir(), "image_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read or write failure returns null, so callers must check for it before using the
            // path.
            return null;
        }
        return file.getAbsolutePath();
    }
}
