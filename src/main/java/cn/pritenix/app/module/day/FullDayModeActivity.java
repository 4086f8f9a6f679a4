/*
 * Shows one chosen day on a full screen, using a DataOperator page that is not live and is built
 * from the date and WatchRecord in the intent. On legacy devices a DayDetailPage becomes the
 * second pager page and the two icons follow the selected page. Elsewhere the icons are hidden and
 * the pager has a single page. Each time the operator draws sleep results it calls refreshDetail,
 * which hands the padded sleep segments and the date to the detail page.
 */
package cn.pritenix.app.module.day;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.pritenix.app.R;
import cn.pritenix.app.compat.LegacyDeviceCheck;
import cn.pritenix.app.module.main.BaseActivity;
import cn.pritenix.app.util.ShareDialogHelper;

import com.smart.smartutils.log.DateUtils2;
import com.smart.smartutils.model.WatchRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FullDayModeActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, DateChangeListener {
    /**
     * Intent extra holding the Date to show, read with getSerializableExtra.
     */
    public static final String CURRENT_DATA_KEY = "CURRENT_DATA";
    /**
     * Intent extra holding the WatchRecord passed to setStepRecord.
     */
    public static final String EXTRA_DATA_KEY = "EXTRA_DATA";

    private ViewPager pager;
    private DataOperator dataOperator;
    private DayDetailPage detailPage;
    private List<DayPage> pages = new ArrayList<>();

    private ImageView firstIcon;
    private ImageView secondIcon;
    private Date currentDate;
    private ViewGroup backLayout;
    private WatchRecord stepRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_day_layout);
        // initData must run first because it assigns pager and backLayout, which bindListeners
        // uses.
        initData();
        bindListeners();
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initData() {
        currentDate = (Date) getIntent().getSerializableExtra(CURRENT_DATA_KEY);
        Log.w("ARZE76", "run---------------->" + DateUtils2.formatDateTime(currentDate));
        stepRecord = (WatchRecord) getIntent().getSerializableExtra(EXTRA_DATA_KEY);
        // With isLive false, no receiver is registered and pull-to-refresh is switched off after a
        // second. A null date falls back to the current time inside DataOperator, while this
        // activity's field stays null.
        dataOperator = new DataOperator(this, currentDate, false, this);
        // setStepRecord ignores a null record. Otherwise updateChart adds the record's surplus
        // steps to its hour.
        dataOperator.setStepRecord(stepRecord);
        dataOperator.setTipVisibility(View.GONE);
        detailPage = new DayDetailPage(this);
        // The operator is always page 0. The detail page, when it is added, is page 1.
        pages.add(dataOperator);

        findViewById(R.id.fragment_smart_date_title_view).setVisibility(View.INVISIBLE);
        firstIcon = (ImageView) findViewById(R.id.fragment_pager_icon_1);
        secondIcon = (ImageView) findViewById(R.id.fragment_pager_icon_2);
        backLayout = (ViewGroup) findViewById(R.id.fragment_day_title_back_layout);
        backLayout.setVisibility(View.VISIBLE);
        if (LegacyDeviceCheck.isLegacyDevice()) {
            pages.add(detailPage);
        } else {
            secondIcon.setVisibility(View.INVISIBLE);
            firstIcon.setVisibility(View.INVISIBLE);
        }

        pager = (ViewPager) findViewById(R.id.fragment_day_viewpager);
        // The adapter reads pages on every call, so the list must be complete before this point.
        pager.setAdapter(new FullDayPagerAdapter());
    }

    private void bindListeners() {
        pager.setOnPageChangeListener(this);
        findViewById(R.id.fragment_day_title_share_img).setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    private void initViews() {
    }


    @Override
    public void onResume() {
        super.onResume();
        if (null != dataOperator) {
            dataOperator.refreshBreath();
        }
        // The operator was created with isLive false, so no receiver exists and this call does
        // nothing.
        if(null != dataOperator){
            dataOperator.unregisterReceiver();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions 0 and 1 swap the open and off drawables between the two indicator icons. Any
        // other value leaves them unchanged.
        if (position == 0) {
            firstIcon.setImageDrawable(getResources().getDrawable(R.drawable.loading_dialog_open));
            secondIcon.setImageDrawable(getResources().getDrawable(R.drawable.loading_dialog_off));
        } else if (1 == position) {
            firstIcon.setImageDrawable(getResources().getDrawable(R.drawable.loading_dialog_off));
            secondIcon.setImageDrawable(getResources().getDrawable(R.drawable.loading_dialog_open));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_day_title_share_img:
                ShareDialogHelper.showShareDialog(v, this);
                break;
            case R.id.fragment_day_title_back_layout:
                finish();
                break;
        }
    }

    @Override
    public void refreshDetail() {
        if(null != detailPage){
            // Passes the operator's padded segment list together with this activity's currentDate,
            // which is the raw intent value.
            detailPage.setData(dataOperator.getSleepBeans(),currentDate);
        }
    }

    /**
     * Pages are built once and kept in pages. The page view itself serves as the item object,
     * hence the identity check in isViewFromObject.
     */
    class FullDayPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. The page object stays in pages and is reused.
            container.removeView(pages.get(position).getView());

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position).getView());
            return pages.get(position).getView();
        }

    }

}
