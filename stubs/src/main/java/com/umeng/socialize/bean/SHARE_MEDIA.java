package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK's platform list (com.umeng.socialize.bean.SHARE_MEDIA): the
 * platforms the app shares to.
 */
public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA, TWITTER, FACEBOOK, LINE, INSTAGRAM
}
