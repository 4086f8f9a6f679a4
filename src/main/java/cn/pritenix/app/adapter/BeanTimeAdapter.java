/*
 * Renders settings rows like the switch adapter, but adds a begin and end time range that edits
 * the lost start and end times kept in WatchSettings. One bottom dialog with a time wheel is built
 * in the constructor and shared by all rows. Tapping a begin or end label preloads the wheel with
 * the stored minutes, tags the confirm button with which end is being edited, and shows the
 * dialog. Confirming reads the wheel back as minutes since midnight, saves the value and calls
 * notifyDataSetChanged so the rows redraw with the new time. The adapter itself is the click
 * listener for the labels and the confirm button, dispatching on view id.
 */
package cn.pritenix.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.bean.BaseBean;
import cn.pritenix.app.view.CenterDialog;
import cn.pritenix.app.view.SmartSwitchView;
import cn.pritenix.app.view.SmartTargetView;
import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.log.DateUtils2;

import java.util.ArrayList;
import java.util.List;

public class BeanTimeAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<BaseBean> beans=new ArrayList<BaseBean>();
    private final static int TYPE_EMPTY=1;
    private final static int TYPE_ITEM=2;
    private CenterDialog timeDialog;
    private SmartTargetView wheelView;
    private View confirmView;
    private TextView titleView;
    private final static int REQUEST_BEGIN=3;
    private final static int REQUEST_END=4;
    public BeanTimeAdapter(Context context, List<BaseBean> beans)
    {
        this.context=context;
        this.beans=beans;
        // The dialog and its wheel, confirm button and title view are created once per adapter, so
        // the labels of every row open the same instance.
        timeDialog=new CenterDialog(context, 200, 200, R.layout.sleep_target_layout, R.style.Theme_dialog, Gravity.BOTTOM);
        wheelView=(SmartTargetView)timeDialog.findViewById(R.id.smart_wheelView);
        confirmView=timeDialog.findViewById(R.id.min_message_show_target_confrim_tv);
        // The confirm button reports to onClick, which branches on its id.
        confirmView.setOnClickListener(this);
        titleView=(TextView)timeDialog.findViewById(R.id.select_title);
    }
    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Blank beans map to TYPE_EMPTY and the rest to TYPE_ITEM.
        return beans.get(position).isBlank() ? TYPE_EMPTY:TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BeanTimeHolder holder;
        if(convertView==null)
        {
            holder=new BeanTimeHolder();
            convertView=createItemView(position,holder);
        }else {
            holder=(BeanTimeHolder)convertView.getTag();
            // A recycled view inflated for the other type lacks the needed child views, so a new
            // one is inflated.
            if(holder.viewType!=getItemViewType(position))
            {
                holder=new BeanTimeHolder();
                convertView=createItemView(position,holder);
            }
        }
        BaseBean bean=beans.get(position);
        if(bean!=null&&TYPE_EMPTY!=getItemViewType(position))
        {
            Drawable drawable=context.getResources().getDrawable(bean.getIconRes());
            holder.iconView.setImageDrawable(drawable);
            holder.titleView.setText(bean.getTitleRes());
            if(bean.hasSwitch())//需要开关
            {
                holder.switchView.setVisibility(View.VISIBLE);
                // The switch state comes from the single isLostNotify setting, not from the bean.
                if(WatchSettings.getInstance().isLostNotify())
                {
                    holder.switchView.setCheck(true);
                }else {
                    holder.switchView.setCheck(false);
                }
            }else {
                holder.switchView.setVisibility(View.GONE);
            }
            // Begin and end times are stored as minutes since midnight and shown through
            // DateUtils2.formatMinutesOfDay.
            if(bean.isShowTimeRange())//需要时间选择
            {
                holder.timeLayout.setVisibility(View.VISIBLE);
                holder.beginView.setText(DateUtils2.formatMinutesOfDay(WatchSettings.getInstance().getLostStartTime()));
                holder.endView.setText(DateUtils2.formatMinutesOfDay(WatchSettings.getInstance().getLostEndTime()));
                // Both labels share this adapter as listener, and onClick tells them apart by view
                // id rather than by row, so the labels of every row edit the same stored times.
                holder.beginView.setOnClickListener(this);
                holder.endView.setOnClickListener(this);
            }else {
                holder.timeLayout.setVisibility(View.GONE);
            }
            holder.switchView.setTag(position);


        }

        return convertView;
    }
    /**
     * Inflates the spacer layout for empty rows, or the v2 item layout with its time-range views
     * for the rest, and tags the view with the holder so getView can reuse it.
     */
    private View createItemView(int position,BeanTimeHolder holder)
    {
        View convertView=null;
        if(TYPE_EMPTY==getItemViewType(position))
        {
            convertView= LayoutInflater.from(context).inflate(R.layout.item_bean_empty_layout,null);
            holder.viewType=TYPE_EMPTY;
        }else {
            convertView= LayoutInflater.from(context).inflate(R.layout.item_bean_layout_v2,null);
            holder.iconView=(ImageView)convertView.findViewById(R.id.item_bean_img);
            holder.titleView=(TextView)convertView.findViewById(R.id.item_bean_tv);
            holder.switchView=(SmartSwitchView)convertView.findViewById(R.id.item_bean_switch_view);
            holder.beginLayout=(ViewGroup)convertView.findViewById(R.id.item_bean_begin_layout);
            holder.endLayout=(ViewGroup)convertView.findViewById(R.id.item_bean_end_layout);
            holder.beginView=(TextView)convertView.findViewById(R.id.item_bean_begin_tv);
            holder.endView=(TextView)convertView.findViewById(R.id.item_bean_end_tv);
            holder.timeLayout=(ViewGroup)convertView.findViewById(R.id.item_bean_time_layout);
            holder.viewType=TYPE_ITEM;
        }
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.item_bean_begin_tv:
            {
                // The tag on the confirm button tells the confirm branch which time to overwrite,
                // so it must be set before the dialog is shown.
                confirmView.setTag(REQUEST_BEGIN);
                int minutes= WatchSettings.getInstance().getLostStartTime();
                // Splits minutes since midnight into hour and minute, e.g. 390 gives 6 and 30,
                // shown on the wheel as 06:30.
                wheelView.setSelectedTime(minutes/60,minutes%60);
                titleView.setText(context.getString(R.string.phone_notifly_filter_start));
                timeDialog.show();
            }
            break;
            case R.id.item_bean_end_tv:{
                confirmView.setTag(REQUEST_END);
                int minutes= WatchSettings.getInstance().getLostEndTime();
                wheelView.setSelectedTime(minutes/60,minutes%60);
                titleView.setText(context.getString(R.string.phone_notifly_filter_end));
                timeDialog.show();
            }
            break;
            case R.id.min_message_show_target_confrim_tv:{
                // Reads back the request code set when the dialog was opened; a code other than
                // REQUEST_BEGIN or REQUEST_END saves nothing but still closes the dialog.
                int requestCode=(int)v.getTag();
                if(REQUEST_BEGIN==requestCode)
                {
                    int minutes=selectedMinutes();
                    WatchSettings.getInstance().setLostStartTime(minutes);
                    // Redraws the rows so the begin label shows the newly saved time.
                    notifyDataSetChanged();
                }else if(REQUEST_END==requestCode)
                {
                    int minutes=selectedMinutes();
                    WatchSettings.getInstance().setLostEndTime(minutes);
                    notifyDataSetChanged();
                }
                timeDialog.dismiss();
            }
            break;

        }
    }
    /**
     * Converts the wheel's hour and minute to minutes since midnight, e.g. 7 and 15 give 435, the
     * unit that the start and end times in WatchSettings are read and written in.
     */
    private int selectedMinutes()
    {
        return  wheelView.getHour()*60+wheelView.getMin();
    }
    /**
     * Per-row cache of child views plus the type the row was inflated for; empty rows set only
     * viewType.
     */
    class BeanTimeHolder
    {
        int viewType;
        public ImageView iconView;
        public TextView titleView;
        public boolean checked;
        public SmartSwitchView switchView;
        public ViewGroup beginLayout;
        public ViewGroup endLayout;
        public TextView beginView;
        public TextView endView;
        public ViewGroup timeLayout;
    }
}
