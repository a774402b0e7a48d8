/*
 * Resolves storage locations and file facts on Android. It uses external storage when it is
 * mounted and falls back to the app's internal files directory otherwise. It builds per-app
 * directory and file paths, reports free external space in megabytes, and turns file, web or
 * content Uris into path strings. The file getters delegate to getStorageDir, which can create the
 * directory chain, and the Uri lookups query MediaStore through the ContentResolver.
 */
package com.zentafen.libs.manager;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName().toString();

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns the external root only while its state is mounted, so callers still get a writable
     * root without an SD card.
     */
    public static String getStorageRoot(Context context) {
        String dir;
        if (isExternalStorageMounted()) {
            dir = Environment.getExternalStorageDirectory().toString();
        } else {
            dir = context.getFilesDir().getAbsolutePath();
        }
        return dir;

    }

    /**
     * android get free sdcard space
     */
    public static long getExternalStorageFreeMb() {
        long availableBlocks;
        long blockSize;
        // Block count and size are held as long values, so large volumes don't overflow int. For
        // example, 262144 available blocks of 4096 bytes give 1073741824 bytes, which divided by
        // 1024 twice is 1024 MB. The method returns 0 when storage isn't mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdcard_dir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcard_dir.getPath());
            blockSize = sf.getBlockSize();
            availableBlocks = sf.getAvailableBlocks();
            return availableBlocks * blockSize / 1024 / 1024;
        } else {
            return 0;
        }
    }

    /**
     * External paths take the form root/.packageName/dirName, so root /sdcard, package a.b and
     * dirName logs give /sdcard/.a.b/logs, a dot-prefixed folder for each app. Internal paths sit
     * under getFilesDir. The File is returned whether or not it exists.
     */
    public static File getStorageDir(Context context, boolean external, String dirName, boolean creareDir) {
        File dir;
        if (external) {
            StringBuilder builder = new StringBuilder();
            builder.append(Environment.getExternalStorageDirectory());
            builder.append(File.separator);
            builder.append('.');
            builder.append(context.getPackageName());
            builder.append(File.separator);
            builder.append(dirName);
            dir = new File(builder.toString());
        } else {
            dir = new File(context.getFilesDir(), dirName);
        }
        if (creareDir) {
            if (!dir.exists()) {
                // mkdirs also creates the missing .packageName parent; its result is not checked,
                // so the directory can still be absent on return.
                dir.mkdirs();
            }
        }
        return dir;
    }

    /**
     * @param external if is external storage
     */
    public static File getOrCreateStorageDir(Context context, boolean external, String dirName) {
        return getStorageDir(context, external, dirName, true);
    }

    /**
     * @param canCreate create the directory if it does not exist
     */
    public static File getStorageFile(Context context, boolean external, String dirName, String fileName,
                                      boolean canCreate) {
        // Only the directory may be created, depending on canCreate; the file itself is never
        // created, just its File handle.
        File dir = getStorageDir(context, external, dirName, canCreate);
        return new File(dir, fileName);
    }

    public static File getOrCreateStorageFile(Context context, boolean external, String dirName, String fileName) {
        return getStorageFile(context, external, dirName, fileName, true);
    }

    /**
     * delete file
     */
    public static void deleteFile(String path) {
        File f = new File(path);
        // The boolean result is discarded, so a missing path or a failed delete passes silently.
        f.delete();
    }

    /**
     * is file exists
     */
    public static boolean fileExists(String path) {
        File f = new File(path);
        return f.exists();
    }

    /**
     * create dir
     */
    public static File createDirectory(String parent, String name) {
        File f = new File(parent, name);
        if (!f.exists()) {
            // mkdir creates only the last level, so parent must already exist; the File is
            // returned even if creation failed.
            f.mkdir();
        }
        return f;
    }

    /**
     * Get the Path from uri
     */
    public static String getPathFromUri(final Context context, final Uri uri) {
        if (uri.toString().startsWith("file://")) {
            File file;
            try {
                URI uri2 = new URI(uri.toString());
                file = new File(uri2);
                return file.getAbsolutePath();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else if (uri.toString().startsWith("http://") || uri.toString().startsWith("https://")) {
            // Web Uris have no local file, so the Uri text itself is the result.
            return uri.toString();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !uri.toString().startsWith("content://media")) {
            Cursor cursor = null;
            String path = null;
            try {
                String wholeID = DocumentsContract.getDocumentId(uri);
                // Document ids look like type:number, so "image:42" yields "42", matched against
                // the image table's _ID; an id without a colon throws and the result is null.
                String id = wholeID.split(":")[1];
                String[] column = {MediaStore.Images.Media.DATA};
                String sel = MediaStore.Images.Media._ID + "=?";
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel,
                        new String[]{id}, null);
                int columnIndex = cursor.getColumnIndex(column[0]);
                if (cursor.moveToFirst()) {
                    path = cursor.getString(columnIndex);
                }
                return path;
            } catch (Exception e) {
                // Any failure, such as a non-document Uri or a null cursor, is printed and yields
                // null, while finally still closes a cursor that was opened.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return path;
        } else {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            String path = null;
            try {
                // Queries the Uri itself for the DATA column; an empty cursor makes getString
                // throw, which the catch turns into a null result.
                cursor = context.getContentResolver().query(uri, proj, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return path;
        }
    }
}
