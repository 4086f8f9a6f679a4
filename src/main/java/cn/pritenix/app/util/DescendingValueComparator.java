package cn.pritenix.app.util;

import cn.pritenix.app.bean.KeyValueBean;

import java.util.Comparator;

/**
 * 降序排序
 */
public class DescendingValueComparator implements Comparator {

    /**
     * @descripe 降序
     */
    @Override
    public int compare(Object first, Object second) {
        // Raw Comparator: anything but KeyValueBean throws ClassCastException. Equal RSSIs return
        // 0, so a stable sort keeps their input order.
        return compareByRssiDesc((KeyValueBean) first, (KeyValueBean) second);
    }

    /**
     * @descripe 降序
     */
    public int compareByRssiDesc(KeyValueBean first, KeyValueBean second) {

        // 首先按照rssi（信号强度）进行降序排列
        if (first.getRssi() > second.getRssi())
            return -1;
        else if (first.getRssi() < second.getRssi())
            return 1;
        else
            // 如果rssi都相同，默认0
            return 0;
    }
}
