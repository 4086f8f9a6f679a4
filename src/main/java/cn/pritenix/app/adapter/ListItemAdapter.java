/*
 * Shows rows with an icon, a title, an optional switch and an optional subtitle, plus blank spacer
 * rows. getItemViewType separates blank beans from normal ones. createView inflates the matching
 * layout and tags the holder with its type. getView rebuilds a recycled view whenever that type
 * differs from the row's, and fills in data only for normal rows.
 */
package cn.pritenix.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.bean.NamedBean;
import cn.pritenix.app.view.SmartSwitchView;

import java.util.ArrayList;
import java.util.List;

public class ListItemAdapter extends BaseAdapter {

    private Context context;
    private List<NamedBean> items = new ArrayList<>();

    private static final int TYPE_EMPTY = 1;
    private static final int TYPE_NORMAL = 2;

    public ListItemAdapter(Context context, List<NamedBean> items) {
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
    public int getItemViewType(int position) {
        return items.get(position).isBlank() ? TYPE_EMPTY : TYPE_NORMAL;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        if (null != convertView) {
            holder = (ItemViewHolder) convertView.getTag();
            // A blank row's holder has no icon, title or switch, so a recycled view of the other
            // type is discarded and rebuilt rather than rebound.
            if (holder.viewType != getItemViewType(position)) {
                holder = new ItemViewHolder();
                convertView = createView(position, holder);
            }
        } else {
            holder = new ItemViewHolder();
            convertView = createView(position, holder);
        }
        NamedBean bean = items.get(position);
        if (null != bean && TYPE_EMPTY != getItemViewType(position)) {
            holder.icon.setImageResource(bean.getIconRes());
            holder.title.setText(bean.getTitleRes());
            // Rows without a switch hide it entirely rather than leaving an empty gap.
            if (bean.hasSwitch()) {
                holder.switchView.setVisibility(View.VISIBLE);
                holder.switchView.setCheck(bean.isSwitchChecked());
            } else {
                holder.switchView.setVisibility(View.GONE);
            }
            // A non-empty name is shown as the subtitle and removes any compound drawables from
            // the title; an empty name hides the subtitle.
            if (!TextUtils.isEmpty(bean.getName())) {
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.subtitle.setText(bean.getName());
                holder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                holder.subtitle.setVisibility(View.GONE);
            }
            // Refreshed on each bind, so a recycled switch reports the row it now shows.
            holder.switchView.setTag(position);

        }

        return convertView;
    }

    private View createView(int position, ItemViewHolder holder) {
        View convertView;
        if (TYPE_EMPTY == getItemViewType(position)) {
            // Blank rows inflate a layout with no bound views, leaving the holder's view fields
            // null.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bean_empty_layout, null);
            holder.viewType = TYPE_EMPTY;
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bean_layout, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_bean_img);
            holder.title = (TextView) convertView.findViewById(R.id.item_bean_tv);
            holder.switchView = (SmartSwitchView) convertView.findViewById(R.id.item_bean_switch_view);
            holder.subtitle = (TextView) convertView.findViewById(R.id.item_bean_tip_tv);
            holder.viewType = TYPE_NORMAL;
        }
        convertView.setTag(holder);
        return convertView;
    }

    class ItemViewHolder {
        public ImageView icon;
        public TextView title;
        public SmartSwitchView switchView;
        public boolean unused;
        public TextView subtitle;
        /**
         * Records which layout the view was built from; getView checks it before reuse.
         */
        int viewType;
    }
}
