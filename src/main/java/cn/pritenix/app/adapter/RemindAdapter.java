package cn.pritenix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.bean.BaseBean;
import cn.pritenix.app.bean.ToggleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for ToggleBean rows showing a title and a right-side icon. Empty beans use the blank
 * layout.
 */
public class RemindAdapter extends BaseAdapter {
    private Context context;
    private List<ToggleBean> beans=new ArrayList<ToggleBean>();
    private final static int TYPE_EMPTY=1;
    private final static int TYPE_ITEM=2;
    public RemindAdapter(Context context, List<ToggleBean> beans)
    {
        this.context=context;
        this.beans=beans;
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
        return beans.get(position).isEmptyItem() ? TYPE_EMPTY:TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RemindHolder holder;
        // A recycled view is reused with its stored holder. The holder's fields exist only for
        // rows inflated from item_remind_layout.
        if(convertView==null)
        {
            holder=new RemindHolder();
            if(TYPE_EMPTY==getItemViewType(position))
            {
            convertView= LayoutInflater.from(context).inflate(R.layout.item_bean_empty_layout,null);
             }else {
                convertView= LayoutInflater.from(context).inflate(R.layout.item_remind_layout,null);
                holder.parentLayout=(ViewGroup)convertView.findViewById(R.id.item_parent_layout);
                holder.textView=(TextView)convertView.findViewById(R.id.item_remind_tv);
                holder.iconView=(ImageView)convertView.findViewById(R.id.item_remind_switch);
             }
                convertView.setTag(holder);
        }else {
            holder=(RemindHolder)convertView.getTag();
        }
        // Read through BaseBean, since only the title and right icon are used.
        BaseBean bean=beans.get(position);
        if(bean!=null&&TYPE_EMPTY!=getItemViewType(position))
        {
            holder.textView.setText(bean.getTitle());
            // The icon is set from getRightIconRes on every bind, so the bean decides what the
            // item_remind_switch image shows.
            holder.iconView.setImageResource(bean.getRightIconRes());
        }

        return convertView;
    }
    class RemindHolder
    {
        public TextView textView;
        public boolean checked;
        public ViewGroup parentLayout;
        public ImageView iconView;
    }
}
