/*
 * Supplies a ViewPager with a list of page views, adding a page's view to the container when the
 * page is instantiated and removing it when the page is destroyed.
 */
package cn.pritenix.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * An ViewPage adapter which controls the pageViews of the
 * ViewPager
 */
public class ListPagerAdapter extends PagerAdapter {
	List<View> pageViews;
	public ListPagerAdapter() {
	}

	public ListPagerAdapter(List<View> views) {
		this.pageViews = views;
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is keyed by its own view, so an identity check matches it.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pageViews.get(position));
		return pageViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
