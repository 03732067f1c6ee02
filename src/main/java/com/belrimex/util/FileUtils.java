package com.belrimex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belrimex.constant.BaseConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Folder sizes, deletion and shrinking photos for upload.
 */
public class FileUtils {

    /** Longest side, in pixels, of a shrunk photo. */
    private static final int MAX_SIDE = 1280;

    /**
     * Bytes held by a file or, recursively, a folder; 0 when it does not exist.
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Deletes a file or a folder with everything in it; a missing one is left alone.
     */
    public static void delFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * Like compressImg, but null instead of an exception when the photo cannot be shrunk.
     */
    public static File newcompressImg(File file) {
        try {
            return compressImg(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A photo small enough for upload: the file itself when it is within
     * BaseConstants.FILE_IMAGE_MAXSIZE bytes, else a JPEG copy in the image folder, scaled to at
     * most MAX_SIDE pixels a side and with its quality lowered until it fits (or reaches 10).
     * Throws IOException when the file is not a readable image or the copy cannot be written.
     */
    public static File compressImg(File file) throws IOException {
        if (file.length() > 0 && file.length() <= BaseConstants.FILE_IMAGE_MAXSIZE) {
            return file;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            throw new IOException("not an image: " + file.getPath());
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > BaseConstants.FILE_IMAGE_MAXSIZE && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();

        File dir = new File(BaseConstants.CACHE_SAVE_IMG_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File target = new File(dir, "compress_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = new FileOutputStream(target);
        try {
            out.writeTo(fos);
        } finally {
            fos.close();
        }
        return target;
    }
}
