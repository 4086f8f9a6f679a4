/*
 * Renders reminder rows from toggle beans, using a spacer layout for blank beans and text with a
 * right-hand icon for the rest. getItemViewType classifies each bean, getView reuses a recycled
 * row only when its holder's stored type matches, and binding takes the title and icon resource
 * straight from the bean.
 */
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
        // Blank beans are TYPE_EMPTY and the rest TYPE_ITEM; getView compares this against the
        // holder's stored type to decide on reuse.
        return beans.get(position).isBlank() ? TYPE_EMPTY:TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RemindHolder holder=convertView==null?null:(RemindHolder)convertView.getTag();
        // A recycled view is reused with its stored holder only when it is of this row's type.
        // The holder's fields exist only for rows inflated from item_remind_layout, so a view of
        // the other type is replaced.
        if(holder==null||holder.viewType!=getItemViewType(position))
        {
            holder=new RemindHolder();
            // Recording the type lets a later call recognize whether this row fits another
            // position.
            holder.viewType=getItemViewType(position);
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
        }
        BaseBean bean=beans.get(position);
        // Spacer rows have no text or icon views, so binding applies only to item rows.
        if(bean!=null&&TYPE_EMPTY!=getItemViewType(position))
        {
            holder.textView.setText(bean.getTitleRes());
            // The image comes from the bean's right-icon resource on every bind, replacing
            // whatever a recycled row showed.
            holder.iconView.setImageResource(bean.getRightIconRes());
        }

        return convertView;
    }
    /**
     * Per-row cache of child views plus the type the row was inflated for; empty rows fill only
     * viewType.
     */
    class RemindHolder
    {
        int viewType;
        public TextView textView;
        public boolean checked;
        public ViewGroup parentLayout;
        public ImageView iconView;
    }
}
