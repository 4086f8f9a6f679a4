package cn.pritenix.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The Analysis screen's pager (month, week and year pages); it behaves as a plain ViewPager.
 */
public class SmartViewPager extends ViewPager {

    public SmartViewPager(Context context) {
        super(context);
    }

    public SmartViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
