/*
 * Inherits all behaviour from Umeng's share callback activity without overriding any method.
 */
package cn.pritenix.app;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 微博客户端分享回调处理页面
 */
public class WBShareActivity extends WBShareCallBackActivity {
    private static final String TAG = WBShareActivity.class.getSimpleName();

}
