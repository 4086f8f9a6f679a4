package com.smart.smartutils.res;

import com.smart.smartutils.R;

/**
 * The array resources this layer reads.
 */
public class ArrayResources {
    public static final int time_zongs = R.array.time_zongs;
    public static final int app_notifly_list = R.array.app_notifly_list;
}
