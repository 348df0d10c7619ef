/*
 * Static helpers that find app file locations, load cached images and delete old cached files.
 * cachedFile and loadCachedBitmap read from the app's external Pictures directory. persistFile
 * prefers the external Documents directory and falls back to the app's private file area. free
 * deletes aged files under the Pictures/00 subfolder. The write-permission check guards the
 * external locations in free and persistFile, but not in cachedFile.
 */
package android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.Date;

import util.FileTool;

public class FileToolAndroid {
    public static final String devicePositionFileName = "DevicePositionData";
    public static final String filterDataFileName = "FilterData";

    /**
     * Does nothing unless WRITE_EXTERNAL_STORAGE is granted and external storage is available.
     * Only the 00 subfolder is pruned, not the whole Pictures directory.
     */
    public static void free(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            File basedir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (basedir!=null) {
                basedir = new File(basedir.getAbsolutePath()+"/00");
                FileToolAndroid.free(basedir);
            }
        }
    }
    // Deletes files older than one day, walking directories recursively.
    public static void free(File path) {
        if (path.exists()) {
            if (path.isFile()) {
                // The cutoff is now minus 86,400,000 ms, which is one day. For example, a file
                // last modified 25 hours ago is older than the cutoff and is deleted, while one
                // modified 23 hours ago stays.
                final long BASE = (24*60*60*1000L);
                final long now = new Date().getTime();
                final long period = now - BASE;
                final long date = path.lastModified();
                if (date<period) {
                    path.delete();
                }
            } else if (path.isDirectory()) {
                String sub[] = path.list();
                final long BASE = (24*60*60*1000L);
                final long now = new Date().getTime();
                final long period = now - BASE;
                // Each entry is rebuilt as a full path and passed back to free, so nested folders
                // are walked depth-first. Directories themselves are never deleted, only the files
                // inside them.
                for (String subentry : sub) {
                    File curfile = new File(path.getAbsolutePath()+"/"+ subentry);
                    FileToolAndroid.free(curfile);
                }
            }
        }
    }
    /**
     * Makes no existence or permission check, so the returned File may not exist. loadCachedBitmap
     * tests exists() itself.
     */
    public static File cachedFile(Context context, String filename) {
        File basedir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = new File(basedir, filename);
        return image;
    }
    public static File persistFile(Context context, String filename) {
        File basedir = null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            basedir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            if (basedir != null) {
                basedir = new File(basedir.getAbsolutePath() + "/" + filename);
            }
        }
        // Reached when permission is missing or external storage is unavailable. In that case
        // callers get a path in the app's private files area instead.
        if (basedir==null) {
            basedir = context.getFileStreamPath(filename);
        }
        return basedir;
    }
    /**
     * Returns null for a null name, a missing file, empty data or bytes that BitmapFactory cannot
     * decode. The file contents are read through FileTool.loadData before decoding.
     */
    public static Bitmap loadCachedBitmap(Context contenxt, String filename) {
        Bitmap image = null;
        if (filename!=null) {
            File file = FileToolAndroid.cachedFile(contenxt, filename);
            if (file!=null && file.exists()) {
                byte[] data = FileTool.loadData(file, 1000000);
                if (data!=null && data.length>0) {
                    image = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
            }
        }
        return image;
    }
}
