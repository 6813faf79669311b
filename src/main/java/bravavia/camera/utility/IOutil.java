/*
 * Resolves cache and picture folders and moves files in and out of them. getDiskCacheDir chooses
 * the base cache folder, and temp_dir, image_dir and json_dir build named subfolders on it,
 * creating them if absent. The clear methods empty those same subfolders, and createTempFile
 * places new files in the temp one. The copy overloads stream bytes into a destination file and
 * close both ends.
 */
package bravavia.camera.utility;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Varie utility nell'ambito delle operazioni di IO
 */
public class IOutil
{
    public static boolean isExternalStorageRemovable()
    {
        // Before API 9 the platform query is not called and external storage is reported as
        // removable.
        if (Build.VERSION.SDK_INT >= 9)
        {
            return Environment.isExternalStorageRemovable();
        }
        return true;
    }

    public static File getAlbumStorageDir(Context context, String albumName) {
        // Resolves albumName under the shared public Pictures folder; the folder is not created
        // here and the context argument is not used.
        return new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
    }

    /**
     * usa la cache esterna se disponibile, altrimenti quella interna
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath;
        // getExternalCacheDir can return null when external storage is unavailable, in which case
        // the internal cache becomes the base; it is called twice, once to test and once to read.
        if (context.getExternalCacheDir() != null) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    public static File temp_dir(Context c) {
        File temp = getDiskCacheDir(c, "temp");
        // The result of mkdirs is not checked, so the returned File may still not exist if
        // creation failed.
        if (!temp.exists()) temp.mkdirs();
        return temp;
    }

    public static File image_dir(Context c) {
        File temp = getDiskCacheDir(c, "images");
        if (!temp.exists()) temp.mkdirs();
        return temp;
    }

    public static File json_dir(Context c) {
        File temp = getDiskCacheDir(c, "json");
        if (!temp.exists()) temp.mkdirs();
        return temp;
    }

    /**
     * cancella i contenuti della directory json
     */
    public static void clearJson(Context c) {
        clearDir(c, json_dir(c));
    }

    /**
     * cancella i contenuti della directory immagini
     */
    public static void clearImg(Context c) {
        clearDir(c, image_dir(c));
    }

    /**
     * cancella i contenuti della directory temp
     */
    public static void clearTemp(Context c) {
        clearDir(c, temp_dir(c));
    }

    /**
     * Deletes only the direct entries the process can write; File.delete removes a subfolder only
     * when it is empty, so nested files stay. A null listing is skipped, and any exception is
     * logged rather than rethrown.
     */
    private static void clearDir(Context c, File temp) {
        try {
            if (temp.exists() && temp.isDirectory()) {
                File[] files = temp.listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (f.canWrite()) {
                            utility.log_info("DELETE " + f.getAbsolutePath());
                            f.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            utility.log_error(e);
        }
    }

    public static File createTempFile(Context context, String extension) {
        try {
            // File.createTempFile already creates the empty file, so the exists branch is the
            // usual path; for example, extension ".jpg" yields a name starting with "tmp" and
            // ending in ".jpg". Any exception results in null.
            File tmp = File.createTempFile("tmp", extension, IOutil.temp_dir(context));
            if (!tmp.exists()) {
                if (tmp.createNewFile()) {
                    return tmp;
                } else return null;
            } else {
                return tmp;
            }
        } catch (Exception e) {
            utility.log_error(e);
        }
        return null;
    }

    public static void copy(File src, File dst) throws IOException
    {
        // The opened stream is handed to the stream overload, which closes it.
        copy(new FileInputStream(src), dst);
    }

    /**
     * Copies the stream into dst and closes both, also when the copy fails, as copy(File, File)
     * does.
     */
    public static void copy(InputStream in, File dst) throws IOException
    {
        try (in; OutputStream out = new FileOutputStream(dst))
        {
            // Transfer bytes from in to out
            // Data moves in 64 KiB chunks.
            byte[] buf = new byte[64 * 1024];
            int len;
            // read returns -1 at end of stream, which ends the loop.
            while ((len = in.read(buf)) > 0)
            {
                out.write(buf, 0, len);
            }
        }
    }
}
