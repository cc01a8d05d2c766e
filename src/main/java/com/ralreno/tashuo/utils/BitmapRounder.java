/*
 * Masks a bitmap to a circle whose diameter is its shorter side and returns a new bitmap of the
 * original width and height.
 */
package com.ralreno.tashuo.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class BitmapRounder {

    public Bitmap cropToCircle(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int diameter = width < height ? width : height;
        Bitmap roundedBitmap = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0, 0, diameter, diameter);
        // Draws an opaque disc first, and SRC_IN then keeps source pixels only where the disc is.
        // For a 200×100 input the diameter is 100: the whole source is scaled into the top-left
        // 100×100 square, and the rest of the output stays transparent.
        canvas.drawRoundRect(rectF, diameter / 2, diameter / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, rectF, paint);
        return roundedBitmap;
    }
}
