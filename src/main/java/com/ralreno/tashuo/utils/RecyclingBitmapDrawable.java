/*
 * Keeps two reference counts, cache and target, for its bitmap and recycles the bitmap once both
 * drop to zero or below, but only after a cache reference has been added at least once. Each count
 * change runs the recycle check. For example, cache +1, target +1, target −1 leaves the bitmap in
 * place, and a following cache −1 recycles it. hasValidBitmap prevents a second recycle.
 */
package com.ralreno.tashuo.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class RecyclingBitmapDrawable extends BitmapDrawable {
    static final String TAG = "CountingBitmapDrawable";

    private int targetRefCount = 0;
    private int cacheRefCount = 0;
    private boolean hasBeenDisplayed;

    public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public void updateCacheRef(boolean isApplied) {
        synchronized (this) {
            if (isApplied) {
                cacheRefCount++;
                hasBeenDisplayed = true;
            } else {
                cacheRefCount--;
            }
        }
        recycleIfUnused();
    }

    public void updateTargetRef(boolean isApplied) {
        synchronized (this) {
            if (isApplied) {
                targetRefCount++;
            } else {
                targetRefCount--;
            }
        }
        recycleIfUnused();
    }

    private synchronized void recycleIfUnused() {
        if (targetRefCount <= 0 && cacheRefCount <= 0 && hasBeenDisplayed && hasValidBitmap()) {
            getBitmap().recycle();
        }
    }


    private synchronized boolean hasValidBitmap() {
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }

}
