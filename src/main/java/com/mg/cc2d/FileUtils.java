/*
 * Finds a cache directory for the app and reads whole files into memory as raw bytes or Base64
 * text. getCacheDir picks a root using isExternalStorageRemovable and getExternalCacheDir, and
 * these methods catch their failures and hand back null or an empty string rather than throwing.
 */
package com.mg.cc2d;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.util.Base64OutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * Returns the named subdirectory of the cache root, or null when that path is an existing
     * plain file or any step throws; with autoCreate false, a missing directory comes back as a
     * File that does not exist.
     */
    public static File getCacheDir(Context context, String uniqueName, boolean autoCreate){
        File file = null;
        try
        {
            String cachePath;
            // The internal cache is chosen only when external storage is both unmounted and
            // removable; every other case uses the external cache.
            if (!"mounted".equals(Environment.getExternalStorageState())
                    && isExternalStorageRemovable())
            {
                cachePath = context.getCacheDir().getPath();
            }
            else
            {
                cachePath = getExternalCacheDir(context).getPath();
            }
            file = new File(cachePath + File.separator + uniqueName);
            if(file.exists())
            {
                if(file.isDirectory() == false)
                    file = null;
            }
            else if(autoCreate)
                file.mkdir();
        }
        catch(Throwable e)
        {
            // A null external cache root also lands here, through the getPath call above.
            file = null;
        }
        return file;
    }
    /**
     * Get the external app cache directory.
     *
     */
    @TargetApi(8)
    public static File getExternalCacheDir(Context context)
    {

        File cacheFile = null;
        try
        {
            if (OsDetectUtils.hasFroyo())
            {
                cacheFile = context.getExternalCacheDir();
            }
            else
            {
                // Older platforms get the path built by hand under the external storage root.
                final String cacheDir = "/Android/data/"
                        + context.getPackageName() + "/cache/";
                cacheFile = new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
            }
        }
        catch(Throwable e)
        {

        }
        return cacheFile;
    }

    /**
     * Check if external storage is built-in or removable.
     *
     */
    @TargetApi(9)
    public static boolean isExternalStorageRemovable()
    {
        if (OsDetectUtils.hasGingerbread())
        {
            return Environment.isExternalStorageRemovable();
        }
        // Without the platform call, external storage is treated as removable.
        return true;
    }

    public static String getBase64FromFile(String filePath){
        File f = new File(filePath);
        return getBase64FromFile(f);
    }

    /**
     * Reads the file through one buffer sized to its length into a Base64 encoder with default
     * flags, which wrap lines. A missing or unreadable file, or one over Integer.MAX_VALUE bytes,
     * yields an empty string.
     */
    private static String getBase64FromFile(File f) {
        String val = "";
        try (InputStream inputStream = new FileInputStream(f.getAbsolutePath())) {
            long fileLength = f.length();
            // File size limit, 2GB
            if(fileLength <= Integer.MAX_VALUE) {
                byte[] buffer = new byte[(int)fileLength];
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                Base64OutputStream b64out = new Base64OutputStream(out, Base64.DEFAULT);
                int read = 0;
                while((read = inputStream.read(buffer)) > 0)
                    b64out.write(buffer, 0, read);
                // Closing the encoder flushes the last partial group and padding into out, so out
                // is read only afterwards.
                b64out.close();
                val = out.toString();
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return val;
    }

    /**
     * Uses the same single-buffer read as the Base64 variant but returns raw bytes, or null for a
     * missing, unreadable or oversized file; an empty file gives an empty array.
     */
    public static byte[] getDataFromFile(File f) {
        try (InputStream inputStream = new FileInputStream(f.getAbsolutePath())) {
            long fileLength = f.length();
            // File size limit, 2GB
            if(fileLength <= Integer.MAX_VALUE) {
                byte[] buffer = new byte[(int)fileLength];
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int read = 0;
                while((read = inputStream.read(buffer)) > 0)
                    out.write(buffer, 0, read);
                out.close();
                return out.toByteArray();
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return null;
    }
}
