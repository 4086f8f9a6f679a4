/*
 * Renders a list of beans as settings rows, using a spacer layout for blank beans and an icon,
 * title and optional switch layout for the rest. getItemViewType picks the type for each position,
 * getView reuses a recycled row only when its holder records the same type, and createItemView
 * inflates and tags new rows. Every visible switch reflects the shared isLostNotify setting from
 * WatchSettings rather than a per-bean value.
 */
package cn.pritenix.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.bean.BaseBean;
import cn.pritenix.app.view.SmartSwitchView;
import com.smart.smartutils.config.WatchSettings;

import java.util.ArrayList;
import java.util.List;

public class BeanSwitchAdapter extends BaseAdapter {
    private Context context;
    private List<BaseBean> beans=new ArrayList<BaseBean>();
    private final static int TYPE_EMPTY=1;
    private final static int TYPE_ITEM=2;
    public BeanSwitchAdapter(Context context, List<BaseBean> beans)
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
        // Blank beans get TYPE_EMPTY and every other bean TYPE_ITEM; getView and createItemView
        // both branch on this value.
        return beans.get(position).isBlank() ? TYPE_EMPTY:TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BeanSwitchHolder holder;
        if(convertView==null)
        {
            holder=new BeanSwitchHolder();
            convertView=createItemView(position,holder);
        }else {
            holder=(BeanSwitchHolder)convertView.getTag();
            // A recycled row of the other type lacks the needed child views (an empty row's holder
            // has null icon, title and switch), so a fresh row is inflated instead.
            if(holder.viewType!=getItemViewType(position))
            {
                holder=new BeanSwitchHolder();
                convertView=createItemView(position,holder);
            }
        }
        BaseBean bean=beans.get(position);
        // Empty rows have no child views to fill, so binding is skipped for them.
        if(bean!=null&&TYPE_EMPTY!=getItemViewType(position))
        {
            Drawable drawable=context.getResources().getDrawable(bean.getIconRes());
            holder.iconView.setImageDrawable(drawable);
            holder.titleView.setText(bean.getTitleRes());
            if(bean.hasSwitch())//需要开关
            {
                holder.switchView.setVisibility(View.VISIBLE);
                if(WatchSettings.getInstance().isLostNotify())
                {
                    holder.switchView.setCheck(true);
                }else {
                    holder.switchView.setCheck(false);
                }
            }else {
                holder.switchView.setVisibility(View.GONE);
            }
            // The position tag is set whether the switch is shown or hidden.
            holder.switchView.setTag(position);


        }

        return convertView;
    }
    /**
     * Inflates the layout for the row's type, records that type in the holder, and for item rows
     * caches the icon, title and switch views; the holder is attached as the view's tag so getView
     * can recover it on reuse.
     */
    private View createItemView(int position,BeanSwitchHolder holder)
    {
        View convertView=null;
        if(TYPE_EMPTY==getItemViewType(position))
        {
            convertView= LayoutInflater.from(context).inflate(R.layout.item_bean_empty_layout,null);
            holder.viewType=TYPE_EMPTY;
        }else {
            convertView= LayoutInflater.from(context).inflate(R.layout.item_bean_layout,null);
            holder.iconView=(ImageView)convertView.findViewById(R.id.item_bean_img);
            holder.titleView=(TextView)convertView.findViewById(R.id.item_bean_tv);
            holder.switchView=(SmartSwitchView)convertView.findViewById(R.id.item_bean_switch_view);
            holder.viewType=TYPE_ITEM;
        }
        convertView.setTag(holder);
        return convertView;
    }
    /**
     * Per-row cache of child views plus the view type the row was inflated for; for empty rows
     * only viewType is set.
     */
    class BeanSwitchHolder
    {
        int viewType;
        public ImageView iconView;
        public TextView titleView;
        public boolean checked;
        public SmartSwitchView switchView;
    }
}
