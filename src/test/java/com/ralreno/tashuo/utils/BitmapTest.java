/*
 * Runs with Robolectric's native graphics, so the drawing code really draws pixels. It checks that
 * BitmapRounder.cropToCircle keeps a solid red 100×100 square red inside the circle and
 * transparent outside it. It also checks that RecyclingBitmapDrawable recycles its bitmap only
 * after both the cache and the view have let go of it.
 */
package com.ralreno.tashuo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapTest {

    @Test
    public void cropToCircleKeepsTheCircleAndClearsTheCorners() {
        Bitmap square = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.RED);
        Bitmap round = new BitmapRounder().cropToCircle(square);
        assertEquals(100, round.getWidth());
        assertEquals(Color.RED, round.getPixel(50, 50));
        assertEquals(Color.RED, round.getPixel(50, 5));
        // (8,8) lies about 59.4 px from the centre (50,50), beyond the radius of 50, while (50,5)
        // lies 45 px away and so stays red.
        for (int[] corner : new int[][] {{0, 0}, {99, 0}, {0, 99}, {99, 99}, {8, 8}}) {
            assertEquals(0, Color.alpha(round.getPixel(corner[0], corner[1])));
        }
    }

    @Test
    public void recyclesOnlyOnceNeitherCacheNorViewHoldsIt() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        RecyclingBitmapDrawable drawable =
                new RecyclingBitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
        drawable.updateCacheRef(true);
        drawable.updateTargetRef(true);
        // The cache lets go first while the view still holds the drawable, so the bitmap must
        // survive; dropping the view reference too recycles it.
        drawable.updateCacheRef(false);
        assertFalse(bitmap.isRecycled());
        drawable.updateTargetRef(false);
        assertTrue(bitmap.isRecycled());
    }
}
