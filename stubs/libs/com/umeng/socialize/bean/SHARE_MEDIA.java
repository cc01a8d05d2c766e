// Stand-in for the UMeng share SDK (no registry serves it): the platforms this project shares to
// and signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA,
    QQ,
    QZONE
}
