/*
 * Supplies a ViewPager with a fixed list of prebuilt page views, attaching a page's view to the
 * pager when the page is instantiated and detaching that same view when it is destroyed; the view
 * itself serves as the page key.
 */
package cn.pritenix.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class ArrayPagerAdapter extends PagerAdapter {
    /**
     * 界面列表
     */
    private ArrayList<View> pageViews;

    public ArrayPagerAdapter(ArrayList<View> pageViews) {
        super();
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of failing.
        return pageViews != null ? pageViews.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
         ((ViewPager)container).removeView(pageViews.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager)container).addView(pageViews.get(position),0);
        return pageViews.get(position);
    }

}
