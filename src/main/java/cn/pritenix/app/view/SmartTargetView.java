/*
 * Hour-and-minute picker made of two cyclic wheels inflated from a layout. initView wires this
 * view as the change listener of both wheels and sets their colours. configureWheels then styles
 * them, and initAdapters fills zero-padded label arrays and installs them as adapters. When either
 * wheel moves, onChanged reads both wheels, parses their labels back to ints and reports the pair
 * to the TimeChangeListener; getHour and getMin do the same on demand. Both ranges start at 0, so
 * a wheel index equals the hour or minute it shows.
 */
package cn.pritenix.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.view.wheel.OnWheelChangedListener;
import cn.pritenix.app.view.wheel.WheelView;
import cn.pritenix.app.view.wheel.adapters.ArrayWheelAdapter;

public class SmartTargetView extends FrameLayout implements OnWheelChangedListener {


    /**
     * Receives the hour (0–23) and minute (0–59) parsed from the labels currently selected on the
     * two wheels.
     */
    public static interface TimeChangeListener{
        void onTimeChanged(int hour,int min);
    }

    private static final  int maxHour=23;
    private static final int minHour=0;
    private static final int maxMinute=59;
    private static final int minMinute=0;
    private View contentView;
    private WheelView hourWheel,minuteWheel;
    private ArrayWheelAdapter<String> hourAdapter;
    private ArrayWheelAdapter<String > minuteAdapter;
    /**
     * Sized from the bounds: 23 - 0 + 1 = 24 hour labels and 59 - 0 + 1 = 60 minute labels.
     */
    private String[] hours=new String[maxHour-minHour+1];
    private String[] minutes=new String[maxMinute-minMinute+1];
    private int hourTextColor=Color.BLACK;
    /**
     * Both colour defaults are replaced in initView by the same colour resource.
     */
    private int minuteTextColor=0xff1fab7e;
    private TextView tipView;
    /**
     * Selection that initAdapters applies to the wheels; setSelectedTime updates both fields.
     */
    private int hourIndex=0;
    private int minuteIndex=0;

    private TimeChangeListener timeChangeListener;


    public SmartTargetView(Context context) {
        super(context);
        initView(context,null,0);
    }

    public SmartTargetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs,0);
    }

    public SmartTargetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs,defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // With attachToRoot true the layout becomes a child of this FrameLayout, and the returned
        // view is this one, so the lookups below search the inflated children.
        contentView= LayoutInflater.from(context).inflate(R.layout.smart_wheel_layout,this,true);
        hourWheel=(WheelView)contentView.findViewById(R.id.wheel_left);
        minuteWheel=(WheelView)contentView.findViewById(R.id.wheel_right);
        tipView=(TextView)contentView.findViewById(R.id.smart_wheel_time_tv);
        hourWheel.addChangingListener(this);
        minuteWheel.addChangingListener(this);
        // Hour and minute text share one colour resource here; setTextColors can set them apart
        // later.
        hourTextColor=getResources().getColor(R.color.mine_select_color);
        minuteTextColor=getResources().getColor(R.color.mine_select_color);
        configureWheels();
    }
    private void configureWheels() {
        // setDividerColor is called twice in each chain; the line_color call comes last.
        hourWheel
                .setTextColor(hourTextColor)
                .setWheelEnabled(true)
                .setDividerVisible(true)
                .setDividerWidth(2)
                .setTextBold(true)
                .setTextSize(23)
                .setLabelTextSize(20)
                .setDividerColor(hourTextColor)
                .setLabel(getContext().getString(R.string.company_hour))
                .setDividerColor(getResources().getColor(R.color.line_color));

        minuteWheel
                .setTextColor(minuteTextColor)
                .setWheelEnabled(true)
                .setDividerVisible(true)
                .setDividerWidth(2)
                .setTextBold(true)
                .setTextSize(23)
                .setLabelTextSize(20)
                .setDividerColor(minuteTextColor)
                .setLabel(getContext().getString(R.string.company_min))
                .setDividerColor(getResources().getColor(R.color.line_color));
        // Cyclic wheels wrap, so scrolling past 23 continues at 00 and past 59 at 00.
        hourWheel.setCyclic(true);
        minuteWheel.setCyclic(true);
        initAdapters();
    }
    /**
     * Each call rebuilds the label arrays and creates new adapters, then restores the selection
     * from hourIndex and minuteIndex.
     */
    public void initAdapters(){
        for(int i=0;i<=maxHour-minHour;i++){
            // Pads single digits, e.g. 7 becomes "07" and 12 stays "12"; Integer.valueOf later
            // turns "07" back into 7.
            hours[i]=i<10?"0"+String.valueOf(i):String.valueOf(i);
        }
        for(int i=0;i<=maxMinute-minMinute;i++){
            minutes[i]=i<10?"0"+String.valueOf(i):String.valueOf(i);
        }
        hourAdapter=new ArrayWheelAdapter<>(getContext(), hours);
        minuteAdapter=new ArrayWheelAdapter<>(getContext(), minutes);
        hourAdapter.setGravity(Gravity.CENTER);
        hourAdapter.setItemHeight(40);
        hourAdapter.setTextSize(20);
        minuteAdapter.setGravity(Gravity.CENTER);
        minuteAdapter.setItemHeight(40);
        minuteAdapter.setTextSize(20);
        hourWheel.setViewAdapter(hourAdapter);
        minuteWheel.setViewAdapter(minuteAdapter);
        // Five rows of each wheel are visible at once.
        hourWheel.setVisibleItems(5);
        minuteWheel.setVisibleItems(5);
        hourWheel.setCurrentItem(hourIndex);
        minuteWheel.setCurrentItem(minuteIndex);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // The wheel and old/new values are ignored; both wheels are read so the callback always
        // carries a full time. These locals shadow the fields, so the stored indices keep their
        // last setSelectedTime values.
        int hourIndex=hourWheel.getCurrentItem();
        int minuteIndex=minuteWheel.getCurrentItem();
        if(timeChangeListener!=null){
            // E.g. hour index 9 maps to "09" and is reported as 9.
            timeChangeListener.onTimeChanged(Integer.valueOf(hours[hourIndex]),Integer.valueOf(minutes[minuteIndex]));
        }
    }
    /**
     * Takes wheel indices, which equal the hour and minute because both ranges start at 0 (index 8
     * selects 08).
     */
    public void setSelectedTime(int hourIndex,int minuteIndex){
        this.hourIndex=hourIndex;
        this.minuteIndex=minuteIndex;
        hourWheel.setCurrentItem(hourIndex);
        minuteWheel.setCurrentItem(minuteIndex);
    }
    public void setmSmartTimeChange(TimeChangeListener listener){
        this.timeChangeListener=listener;
    }
    /**
     * Applies the colours to the wheels at once and keeps them in the fields.
     */
    public void setTextColors(int hourColor,int minuteColor){
        this.hourTextColor=hourColor;
        this.minuteTextColor=minuteColor;
        hourWheel.setTextColor(hourTextColor);
        minuteWheel.setTextColor(minuteTextColor);
    }
    /**
     * left drives the hour wheel and right the minute wheel.
     */
    public void setWheelEnabled(boolean left,boolean right){
        hourWheel.setWheelEnabled(left);
        minuteWheel.setWheelEnabled(right);
    }

    /**
     * Compact style: smaller text, hidden dividers, 40 px items with 20 px padding; the hour
     * adapter centres its text both ways, the minute adapter only vertically.
     */
    public void applyStyle(){
        hourWheel
                .setTextSize(20)
                .setLabelTextSize(18)
                .setDividerVisible(false)
                .setWheelEnabled(true)
                .setDividerWidth(3);
        minuteWheel
                .setTextSize(20)
                .setLabelTextSize(18)
                .setDividerVisible(false)
                .setWheelEnabled(true)
                .setDividerWidth(3);
        hourAdapter.setItemHeight(40);
        hourAdapter.setTextPadding(0);
        hourAdapter.setGravity(Gravity.CENTER);
        hourAdapter.setTextSize(18);
        hourAdapter.setItemPadding(20);
        minuteAdapter.setItemHeight(40);
        minuteAdapter.setItemPadding(0);
        minuteAdapter.setGravity(Gravity.CENTER_VERTICAL);
        minuteAdapter.setTextSize(18);
        minuteAdapter.setItemPadding(20);
    }

    public void setTipColor(int color){
        tipView.setTextColor(color);
    }

    /**
     * Reads the wheel directly rather than the stored index, so it reflects scrolling since the
     * last setSelectedTime.
     */
    public int getHour(){
        int index=hourWheel.getCurrentItem();
        return Integer.valueOf(hours[index]);
    }
    public int getMin(){
        int index=minuteWheel.getCurrentItem();
        return  Integer.valueOf(minutes[index]);
    }



}
