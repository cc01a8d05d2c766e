// Stand-in for the UMeng share SDK (no registry serves it). Sharing to the platforms is not
// rebuilt: a share reports success for its platform to the listeners it was given, on the main
// looper, so the project's share flows run to their end.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener[] listeners = new UMShareListener[0];
    private SHARE_MEDIA platform;
    private String text;
    private UMWeb media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList = platforms;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    /**
     * The text, like the media below, is stored but never read, so nothing goes anywhere, whereas
     * the real SDK passes both to the chosen platform.
     */
    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        listeners = new UMShareListener[]{listener};
        return this;
    }

    public ShareAction setListenerList(UMShareListener... listeners) {
        this.listeners = listeners;
        return this;
    }

    /** Shares to the platform set on this action. Without a platform there is nothing to do. */
    public void share() {
        if (platform != null) {
            reportResult(platform);
        }
    }

    /**
     * Stands for the share board: no board is drawn, the first platform of the display list is
     * taken as the one picked. Without a display list nothing happens.
     */
    public void open() {
        if (displayList != null && displayList.length > 0) {
            reportResult(displayList[0]);
        }
    }

    private void reportResult(final SHARE_MEDIA target) {
        final UMShareListener[] current = listeners;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (current == null) {
                    return;
                }
                for (UMShareListener listener : current) {
                    if (listener != null) {
                        listener.onResult(target);
                    }
                }
            }
        });
    }
}
