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
        // Raw Comparator: anything but KeyValueBean throws ClassCastException. Equal indexes return
        // 0, so a stable sort keeps their input order.
        return compareByValueDesc((KeyValueBean) first, (KeyValueBean) second);
    }

    /**
     * @descripe 降序
     */
    public int compareByValueDesc(KeyValueBean first, KeyValueBean second) {

        // 首先按照index（信号强度）进行降序排列
        if (first.getIndex() > second.getIndex())
            return -1;
        else if (first.getIndex() < second.getIndex())
            return 1;
        else
            // 如果index都相同，默认0
            return 0;
    }
}
