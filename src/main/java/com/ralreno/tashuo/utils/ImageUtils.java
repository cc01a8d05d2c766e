/*
 * Avatar photos go through decodeBitmap, which first reads only the size and then decodes at a
 * power-of-two reduction, and through saveBitmap, which writes a JPEG at quality 90. loadImage and
 * formatTimestamp only wrap xUtils image binding and a date pattern.
 */
package com.ralreno.tashuo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Picture helpers for the avatar: decode a photo at a small size, save it back, load a picture
 * from the network into a view.
 */
public class ImageUtils {

    /** A decoded photo is scaled down by powers of two until both sides fit in this. */
    private static final int MAX_SIDE = 800;

    /**
     * Errors are printed and not thrown, and once the stream is opened it is closed in every case.
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static Bitmap decodeBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass fills only outWidth and outHeight and allocates no pixel memory.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // For 3000×2000 the loop goes 1, 2, 4. At 4 the sides are 750 and 500, both within 800, so
        // the photo decodes at 750×500.
        while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static void loadImage(String url, ImageOptions options, ImageView view) {
        x.image().bind(view, url, options);
    }

    /** 照片文件名里的时间，如 20240101_120000 */
    public static String formatTimestamp(Date date) {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(date);
    }
}
