/*
 * Full-screen launch screen with no title bar. After setting its layout it starts a LaunchThread,
 * and launchHandler, when it receives a message, routes the user to the next screen and finishes
 * this one. It also holds the four-page intro pager state and updates the page dots as the pager
 * selection changes. It reports a first launch by comparing the stored hex code with the settings'
 * zero value.
 */
package cn.pritenix.app.module.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.adapter.ListPagerAdapter;

import com.smart.smartutils.config.WatchSettings;

import java.util.ArrayList;
import java.util.List;

public class IndexActivity extends Activity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    private ViewPager viewPager;
    private List<View> pageViews;
    private ListPagerAdapter pagerAdapter;
    private ImageView logoImage;
    private View placeholderView;

    /**
     * The dot indicator row and its four dots, one for each intro page, plus the enter button that
     * replaces them on the last page.
     */
    private View indicatorLayout;
    private ImageView dotFirst;
    private ImageView dotSecond;
    private ImageView dotThird;
    private ImageView dotFourth;
    private TextView enterButton;

    /**
     * Created on the main thread during construction, so handleMessage runs on the UI thread,
     * where starting activities and finishing are allowed.
     */
    Handler launchHandler = new IndexHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_index_layout);
        new LaunchThread(this).start();
    }

    private void initPages() {
        pageViews = new ArrayList<View>();
        pageViews.add(View.inflate(this, R.layout.splash_viewpager_uv, null));
        pageViews.add(View.inflate(this, R.layout.splash_viewpager_sport, null));
        pageViews.add(View.inflate(this, R.layout.splash_viewpager_sleep, null));
        pageViews.add(View.inflate(this, R.layout.splash_viewpager_sync, null));
    }

    private void initAdapter() {
        if (pageViews != null) {
            pagerAdapter = new ListPagerAdapter(pageViews);
            viewPager.setAdapter(pagerAdapter);
        }
    }

    private void initListeners() {
        if (viewPager.getAdapter() != null) {
            viewPager.addOnPageChangeListener(this);
        }
        enterButton.setOnClickListener(this);
    }

    /**
     * IndexHandler sends the user through search and the connect guide when this returns true, and
     * to MainActivity otherwise. getHexCode must not return null, because equals is called on it.
     */
    final boolean isFirstLaunch() {
        return WatchSettings.getInstance().getHexCode()
                .equals(WatchSettings.getInstance().getZeroValue());
    }

    /**
     * super is not called, so back presses do nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int index) {
        // Indexes 0 to 2 highlight the matching dot and hide the enter button. Index 3, the last
        // of the four pages, hides the dot row and shows the enter button instead. Any other index
        // changes nothing.
        if (index == 0) {
            indicatorLayout.setVisibility(View.VISIBLE);
            dotFirst.setImageResource(R.drawable.icon_point_sel);
            dotSecond.setImageResource(R.drawable.icon_point_avr);
            dotThird.setImageResource(R.drawable.icon_point_avr);
            dotFourth.setImageResource(R.drawable.icon_point_avr);
            enterButton.setVisibility(View.GONE);
        } else if (index == 1) {
            indicatorLayout.setVisibility(View.VISIBLE);
            dotFirst.setImageResource(R.drawable.icon_point_avr);
            dotSecond.setImageResource(R.drawable.icon_point_sel);
            dotThird.setImageResource(R.drawable.icon_point_avr);
            dotFourth.setImageResource(R.drawable.icon_point_avr);
            enterButton.setVisibility(View.GONE);
        } else if (index == 2) {
            indicatorLayout.setVisibility(View.VISIBLE);
            dotFirst.setImageResource(R.drawable.icon_point_avr);
            dotSecond.setImageResource(R.drawable.icon_point_avr);
            dotThird.setImageResource(R.drawable.icon_point_sel);
            dotFourth.setImageResource(R.drawable.icon_point_avr);
            enterButton.setVisibility(View.GONE);
        } else if (index == 3) {
            indicatorLayout.setVisibility(View.GONE);
            enterButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {


    }
}
