// Stand-in for the UMeng share SDK (no registry serves it): a picture attached to a share, given as
// a drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final int drawableRes;

    public UMImage(Context context, int drawableRes) {
        this.drawableRes = drawableRes;
    }
}
