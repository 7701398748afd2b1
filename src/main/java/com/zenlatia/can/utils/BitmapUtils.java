/*
 * Compresses a bitmap to a PNG file named with a millisecond timestamp in one of two external
 * storage folders. saveToGallery uses the public pictures folder and then asks the media scanner
 * to index the file. saveToFile uses the share folder and returns the File for the caller to hand
 * on. Both go through writePng, which creates the folder when needed and reports every failure as
 * null.
 */
package com.zenlatia.can.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes created codes to storage, for the gallery or for sharing.
 */
public class BitmapUtils {

    /**
     * Folder under external storage for the files handed to other apps. res/xml/file_paths.xml
     * shares this same path through the FileProvider.
     */
    private static final String SHARE_DIR = "QRCode/share";

    /**
     * Writes the bitmap as a PNG into the pictures folder and hands it to the media scanner so
     * that the gallery shows it. Returns false when the file can't be written.
     */
    public static boolean saveToGallery(Context context, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = writePng(dir, bitmap);
        if (file == null) {
            return false;
        }
        // With a null callback nothing waits for the scan, so true is returned once the file is
        // written, before the gallery has indexed it.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
                new String[]{"image/png"}, null);
        return true;
    }

    /**
     * Writes the bitmap as a PNG into the shared folder and returns the file, or null when it
     * can't be written.
     */
    public static File saveToFile(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), SHARE_DIR);
        return writePng(dir, bitmap);
    }

    private static File writePng(File dir, Bitmap bitmap) {
        // A folder that is missing and cannot be created ends the write at once with null.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Calls made in different milliseconds get different names, QRCode_ followed by the time
        // and .png.
        File file = new File(dir, "QRCode_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value has no effect; a false return from compress is
            // reported as null.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return null;
            }
            out.flush();
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            // The stream is closed on every path, including the early null return, and an error
            // while closing is dropped because the result is already decided.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
