/*
 * Shows a date title between left and right buttons that step the date one day back or forward,
 * starting on today. The lower bound is two days before now and the upper bound is now. Stepping
 * onto or past a bound replaces the date with that bound, dims and disables that button, and
 * reports the date to the DateSelectListener as not valid. An alpha of 0.4 marks a button as
 * disabled, and a click on the opposite button tests that alpha to re-enable it.
 */
package cn.pritenix.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pritenix.app.R;

import com.smart.smartutils.log.DateUtils2;
import com.smart.smartutils.log.Logger;

import java.util.Date;

public class SmartDateTitleView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "SmartDateTitleView";
    private FrameLayout leftLayout;
    private FrameLayout rightLayout;
    private Date date;
    private ImageView leftImage, rightImage;
    private TextView titleView;
    private DateSelectListener selectListener;

    public SmartDateTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context, attrs, defStyleAttr);
    }

    public SmartDateTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context, attrs, 0);
    }

    public SmartDateTitleView(Context context) {
        super(context);

        initViews(context, null, 0);
    }

    private void initViews(Context context, AttributeSet attrs, int defStyleAttr) {


        LayoutInflater.from(context).inflate(R.layout.date_title_layout, this, true);
        titleView = ((TextView) findViewById(R.id.fragment_day_show_tv));
        // Hook for subclasses; titleView has already been found at this point, but the button
        // layouts have not.
        onInit();
        leftLayout = (FrameLayout) findViewById(R.id.fragment_day_left_layout);
        leftLayout.setOnClickListener(this);

        rightLayout = (FrameLayout) findViewById(R.id.fragment_day_right_layout);
        rightLayout.setOnClickListener(this);
        leftImage = (ImageView) findViewById(R.id.fragment_day_left_img);
        rightImage = (ImageView) findViewById(R.id.fragment_day_right_img);
        date = new Date();
        // showDate also dims and disables the right button, since the view starts on today.
        showDate(titleView, date);

    }

    protected void onInit() {
    }

    protected void showDate(TextView view, Date date) {
        view.setText(DateUtils2.formatDateLocalized(date));
        rightLayout.setAlpha(0.4f);
        rightLayout.setClickable(false);
    }


    @Override
    public void onClick(View v) {
        boolean valid;
        switch (v.getId()) {
            case R.id.fragment_day_left_layout:

                // The exact float comparison holds because setAlpha stored the same 0.4f literal.
                if (0.4f == rightLayout.getAlpha()) {
                    rightLayout.setAlpha(1);
                    rightLayout.setClickable(true);
                }
                Date miniDate = new Date();
                // Date.setDate normalizes an out-of-range day, so on the 1st, subtracting two days
                // moves into the previous month.
                miniDate.setDate(miniDate.getDate() - 2);
                date.setDate(date.getDate() - 1);

                // When compareDate does not return a positive value, the step has reached the
                // lower bound: the date becomes that bound and the left button is disabled.
                if (DateUtils2.compareDate(date, miniDate) <= 0) {
                    date = miniDate;
                    leftLayout.setAlpha(0.4f);
                    leftLayout.setClickable(false);

                    valid = false;
                } else {
                    valid = true;
                }

                // The title is refreshed only when a listener is registered.
                if (selectListener != null) {
                    titleView.setText(DateUtils2.formatDateLocalized(date));
                    selectListener.onDateSelected(date, valid);
                }

                break;

            case R.id.fragment_day_right_layout:

                if (0.4f == leftLayout.getAlpha()) {
                    leftLayout.setAlpha(1);
                    leftLayout.setClickable(true);
                }
                // Mirrors the left case against the current time: a non-negative comparison resets
                // the date to now and disables the right button.
                date.setDate(date.getDate() + 1);
                Logger.log("ARZE55", "run------------>" + DateUtils2.compareDate(date, new Date()));

                if (DateUtils2.compareDate(date, new Date()) >= 0) {
                    date = new Date();
                    rightLayout.setAlpha(0.4f);
                    rightLayout.setClickable(false);
                    valid = false;
                } else {
                    valid = true;
                }

                if (selectListener != null) {
                    titleView.setText(DateUtils2.formatDateLocalized(date));
                    selectListener.onDateSelected(date, valid);
                }

                break;

        }
    }


    public interface DateSelectListener {
        void onDateSelected(Date date, boolean validDate);
    }

    public void setOnSelectDateListener(DateSelectListener listener) {
        this.selectListener = listener;
    }

    public Date getDate() {
        return date;
    }

    public void setTitleColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setLeftImageDrawable(Drawable drawable) {
        leftImage.setImageDrawable(drawable);

    }

    public void setRightImageDrawable(Drawable drawable) {
        rightImage.setImageDrawable(drawable);

    }

    /**
     * Reports the new date as valid without checking the bounds or changing either button's state.
     */
    public void setDate(Date date) {
        this.date = date;
        notifyDateChanged();
    }

    private void notifyDateChanged() {
        if (selectListener != null) {
            titleView.setText(DateUtils2.formatDateLocalized(date));
            selectListener.onDateSelected(date, true);
        }
    }
}
