/*
 * Fragment hosting a day screen as a ViewPager of DayPage views. DataOperator is always the first
 * page, and DayDetailPage is added as the second only on legacy devices. The whole view tree is
 * built once and cached in rootView, so later onCreateView calls reuse it. Dates picked in the
 * title view go to DataOperator. refreshDetail copies DataOperator's sleep segments and the
 * title's date into the detail page. Setup runs in a fixed order: views, pages, listeners, then
 * connection status.
 */
package cn.pritenix.app.module.day;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.pritenix.app.R;
import cn.pritenix.app.compat.LegacyDeviceCheck;
import cn.pritenix.app.module.main.MainActivity;
import cn.pritenix.app.util.ShareDialogHelper;
import cn.pritenix.app.view.SmartDateTitleView;
import com.smart.smartutils.model.WatchRecord;
import com.smart.smartutils.config.DataManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DayFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
        DateChangeListener, SmartDateTitleView.DateSelectListener {


    private View rootView;

    private ViewPager viewPager;

    private SmartDateTitleView titleView;

    private ImageView leftIcon;

    private ImageView rightIcon;

    private ViewGroup titleBackLayout;

    private DataOperator dataOperator;

    private DayDetailPage detailPage;


    private List<DayPage> pages = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // rootView outlives onDestroyView, so a returning fragment skips setup. The order matters:
        // initPages needs the icons from initViews, bindListeners needs the viewPager from
        // initPages, and updateConnectionStatus needs dataOperator.
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_day_layout, null);
            initViews();
            initPages();
            bindListeners();
            updateConnectionStatus();
        }
        return rootView;
    }

    private void initPages() {
        // DataOperator receives this fragment, and it is the page at position 0.
        dataOperator = new DataOperator(getActivity(), this);
        pages.add(dataOperator);

        // detailPage is created on every device, so refreshDetail can feed it data even when it is
        // not shown in the pager.
        detailPage = new DayDetailPage(getActivity());

        // Non-legacy devices have one page, so both page indicator icons are hidden.
        if (LegacyDeviceCheck.isLegacyDevice()) {
            pages.add(detailPage);
            rightIcon.setVisibility(View.VISIBLE);
        } else {
            rightIcon.setVisibility(View.INVISIBLE);
            leftIcon.setVisibility(View.INVISIBLE);
        }

        viewPager = (ViewPager) rootView.findViewById(R.id.fragment_day_viewpager);
        viewPager.setAdapter(new DayPagerAdapter());
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    private void initViews() {
        titleView = (SmartDateTitleView) rootView.findViewById(R.id.fragment_smart_date_title_view);
        leftIcon = (ImageView) rootView.findViewById(R.id.fragment_pager_icon_1);
        rightIcon = (ImageView) rootView.findViewById(R.id.fragment_pager_icon_2);
        titleBackLayout = (ViewGroup) rootView.findViewById(R.id.fragment_day_title_back_layout);
    }

    private void bindListeners() {
        titleView.setOnSelectDateListener(this);
        viewPager.setOnPageChangeListener(this);
        rootView.findViewById(R.id.fragment_day_title_share_img).setOnClickListener(this);
        titleBackLayout.setOnClickListener(this);
    }

    /**
     * Tip text is set only when the host is MainActivity; any other host leaves it untouched.
     */
    private void updateConnectionStatus() {
        if (getActivity() instanceof MainActivity) {
            if (((MainActivity) getActivity()).isDeviceConnected()) {
                setTitleColor2(getString(R.string.day_eq_connected), R.color.sup_text_color);
            } else {
                setTitleColor2(getString(R.string.day_eq_disconnect), R.color.sup_text_color);
            }
        }
    }

    private void saveTargets() {
        DataManager.getInstance(getActivity()).saveTargets();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before onCreateView has built the operator, resuming does nothing.
        if (dataOperator != null) {
            dataOperator.refreshBreath();
        }


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_day_title_share_img:
                ShareDialogHelper.showShareDialog(v, getActivity());
                break;
        }
    }


    public void setConnectTipText(String string) {
        if (dataOperator != null) {
            dataOperator.setTipText(string);
        }
    }

    public void setTitleColor2(String string, int colorID) {
        // isAdded guards getResources, which throws when the fragment is not attached to an
        // activity.
        if (dataOperator != null && isAdded()) {
            dataOperator.setTipText(string);
            dataOperator.setTipColor(getResources().getColor(colorID));
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                  int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The open/off images mark which of the two pages is showing; any other position leaves
        // the icons unchanged.
        if (position == 0) {
            leftIcon.setImageDrawable(getResources().getDrawable(R.drawable.loading_dialog_open));
            rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.loading_dialog_off));
        } else if (1 == position) {
            leftIcon.setImageDrawable(getResources().getDrawable(R.drawable.loading_dialog_off));
            rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.loading_dialog_open));
        }
    }

    @Override
    public void refreshDetail() {
        if (detailPage != null) {
            // dataOperator is non-null here because initPages creates it just before detailPage.
            detailPage.setData(dataOperator.getSleepBeans(), titleView.getDate());
        }
    }


    @Override
    public void onDateSelected(Date date, boolean isStrat) {
        // Only the operator learns the new date; the detail page changes only when refreshDetail
        // runs.
        dataOperator.setDate(date);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on onCreateView having created dataOperator before the fragment is destroyed.
        dataOperator.unregisterReceiver();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    class DayPagerAdapter extends PagerAdapter {


        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            // pages is filled once in initPages, so the count is 1 or 2.
            return pages.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Views are looked up by position in pages, so pages must not be reordered while the
            // pager is attached.
            container.removeView(pages.get(position).getView());
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position).getView());
            return pages.get(position).getView();
        }
    }


    public void reload() {
        if (dataOperator != null) {
            dataOperator.refreshData();
        }
    }


    public Date getSelectedDate() {
        return titleView.getDate();
    }

    public WatchRecord getDayData() {
        // Null until onCreateView has built the operator.
        return dataOperator != null ? dataOperator.getStepRecord() : null;
    }
}
