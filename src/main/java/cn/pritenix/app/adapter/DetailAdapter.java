/*
 * Lists time ranges as rows, each with begin and end times in hour:minute form, a type icon and a
 * summary line. getView reuses the holder of a recycled row and passes each non-null TimeRangeBean
 * to bindDetailRow. That method fills in the times, lets applyTypeStyle pick the icon and
 * background by type, and sets the summary from the bean's formatRange.
 */
package cn.pritenix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.bean.TimeRangeBean;
import com.smart.smartutils.log.DateUtils2;

import java.util.List;

public class DetailAdapter extends BaseAdapter {

    private Context context;
    private List<TimeRangeBean> items;

    public DetailAdapter(Context context, List<TimeRangeBean> items) {
        super();
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailViewHolder holder;
        // New rows are inflated without a parent, and their holder is stored as the view tag for
        // later reuse.
        if (convertView == null) {
            holder = new DetailViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_detail_layout, null);
            holder.leftLayout = convertView.findViewById(R.id.item_detail_left_layout);
            holder.rightLayout = convertView.findViewById(R.id.item_detail_right_layout);
            holder.beginText = (TextView) convertView.findViewById(R.id.item_begin_tv);
            holder.endText = (TextView) convertView.findViewById(R.id.item_end_tv);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_left_icon_img);
            holder.topTipText = (TextView) convertView.findViewById(R.id.item_detail_top_tip_tv);
            holder.container = (LinearLayout) convertView.findViewById(R.id.item_detail_layout);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.detail_ratingbar);
            convertView.setTag(holder);
        } else {
            holder = (DetailViewHolder) convertView.getTag();
        }
        TimeRangeBean item = items.get(position);
        // A null item leaves the recycled row showing its previous content.
        if (null != item) {

            bindDetailRow(item, holder, position);
        }

        return convertView;
    }

    private void bindDetailRow(TimeRangeBean item, DetailViewHolder holder, int position) {
        // A null begin or end clears the text left from a recycled row.
        if (null != item.getStart()) {
            holder.beginText.setText(DateUtils2.formatHourMinute(item.getStart()));
        } else {
            holder.beginText.setText("");
        }
        if (null != item.getEnd()) {
            holder.endText.setText(DateUtils2.formatHourMinute(item.getEnd()));
        } else {
            holder.endText.setText("");
        }
        applyTypeStyle(item.getType(), holder);
        if (TimeRangeBean.TYPE_SLEEP == item.getType()) {
            LinearLayout.LayoutParams ratingBarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ratingBarParams.setMargins(5, 5, 5, 5);
        }
        // The summary text comes from the bean itself, formatted with this context.
        holder.topTipText.setText(item.formatRange(context));
    }

    private void applyTypeStyle(int type, DetailViewHolder holder) {
        // Sleep and sport rows get a white left block and sit rows a gradient; any other type
        // keeps the icon and background of the recycled row.
        switch (type) {
            case TimeRangeBean.TYPE_SLEEP:
                holder.icon.setImageResource(R.drawable.icon_bed);
                holder.leftLayout.setBackgroundResource(R.color.white);
                break;
            case TimeRangeBean.TYPE_SPORT:
                holder.icon.setImageResource(R.drawable.icon_walking);
                holder.leftLayout.setBackgroundResource(R.color.white);
                break;
            case TimeRangeBean.TYPE_SIT:
                holder.icon.setImageResource(R.drawable.icon_scene_other);
                holder.leftLayout.setBackgroundResource(R.drawable.shape_gradient_sit);
                break;
            default:
                break;
        }
        // The container is emptied on every bind, so child views added to a recycled row never
        // carry over to the next one.
        holder.container.removeAllViews();

    }

    /**
     * Caches the row's views so findViewById runs only when a row is first inflated.
     */
    class DetailViewHolder {
        View leftLayout;
        View rightLayout;
        TextView beginText;
        TextView endText;
        ImageView icon;
        TextView topTipText;
        LinearLayout container;
        RatingBar ratingBar;
    }
}
