package com.smart.smartutils.res;

import com.smart.smartutils.R;

/**
 * The drawable resources this layer names: the icons of the notifying apps, in AppNotifyConfig's order.
 */
public class ResourceIds {
    public static final int app_0 = R.drawable.app_0;
    public static final int app_1 = R.drawable.app_1;
    public static final int app_notifly_0 = R.drawable.app_notifly_0;
    public static final int app_2 = R.drawable.app_2;
    public static final int app_4 = R.drawable.app_4;
}
