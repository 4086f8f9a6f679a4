/*
 * Renders labeled rows, with blank beans as spacers and the rest as a title with an optional left
 * icon, a label with an optional right icon, and an image. The row flagged as the avatar row grows
 * to 70dp and shows the user's head image from WatchSettings, falling back to a bundled drawable.
 * All other rows are 50dp, with the image hidden but still taking space. Recycled rows are reused
 * only when their stored view type matches, and each binding step sets both of its branches, so
 * nothing carries over from a row's previous bean.
 */
package cn.pritenix.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.bean.LabeledBean;
import cn.pritenix.app.util.DensityUtil;
import com.smart.smartutils.config.WatchSettings;

import java.util.ArrayList;
import java.util.List;

public class InnerItemAdapter extends BaseAdapter {
    private Context context;
    private List<LabeledBean> beans=new ArrayList<LabeledBean>();
    private final static int TYPE_EMPTY=1;
    private final static int TYPE_ITEM=2;
    private final static int TYPE_SPACER=3;
    public InnerItemAdapter(Context context, List<LabeledBean> beans)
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
        // Empty beans map to TYPE_EMPTY and all others to TYPE_ITEM. getView only ever compares
        // against TYPE_EMPTY.
        return beans.get(position).isBlank() ? TYPE_EMPTY:TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InnerItemHolder holder=convertView==null?null:(InnerItemHolder)convertView.getTag();
        // A recycled view is reused with the holder stored on it only when it is of this row's
        // type. The holder's fields are filled only when the row was inflated from
        // inner_item_layout, so a view of the other type is replaced.
        if(holder==null||holder.viewType!=getItemViewType(position))
        {
            holder=new InnerItemHolder();
            // Stored so that a later getView call can tell whether this row can be recycled for
            // another position.
            holder.viewType=getItemViewType(position);
            if(TYPE_EMPTY==getItemViewType(position))
            {
                convertView= LayoutInflater.from(context).inflate(R.layout.item_bean_empty_layout,null);
            }else {
                convertView= LayoutInflater.from(context).inflate(R.layout.inner_item_layout,null);
                holder.titleView=(TextView)convertView.findViewById(R.id.inner_item_title_tv);
                holder.tipView=(TextView)convertView.findViewById(R.id.inner_item_tip_tv);
                holder.iconView=(ImageView)convertView.findViewById(R.id.inner_item_img);
                holder.parentLayout=(ViewGroup)convertView.findViewById(R.id.inner_itme_parent_layout);
            }
            convertView.setTag(holder);
        }
        LabeledBean bean=beans.get(position);
        if(bean!=null&&TYPE_EMPTY!=getItemViewType(position))
        {
            // A resource id of zero or less means no icon, and the drawable is then cleared so a
            // recycled row does not keep the old one.
            if(bean.getIconRes()>0)
            {
                Drawable drawable=context.getResources().getDrawable(bean.getIconRes());
                // setCompoundDrawables draws nothing without bounds, so the drawable is first
                // sized to its intrinsic width and height.
                drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                holder.titleView.setCompoundDrawables(drawable,null,null,null);

            }else {
                holder.titleView.setCompoundDrawables(null,null,null,null);
            }
            if(bean.getRightIconRes()>0)
            {
                Drawable drawable=context.getResources().getDrawable(bean.getRightIconRes());
                drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                holder.tipView.setCompoundDrawables(null,null,drawable,null);
            }else {
                holder.tipView.setCompoundDrawables(null,null,null,null);
            }
            if(bean.isAvatarRow())
            {
                // The height is set on every bind, in both branches, because a recycled avatar row
                // would otherwise stay 70dp tall.
                ViewGroup.LayoutParams params=holder.parentLayout.getLayoutParams();
                params.height= DensityUtil.dpToPx(context,70);
                holder.parentLayout.setLayoutParams(params);
                holder.iconView.setVisibility(View.VISIBLE);
                String url= WatchSettings.getInstance().getUserInfoHeadImageUrl();
                // A null or empty URL falls back to the built-in profile image.
                if(!TextUtils.isEmpty(url))
                {
                    holder.iconView.setImageURI(Uri.parse(url));
                }else {
                    holder.iconView.setImageResource(R.drawable.personal_data_img_me);
                }
            }else {
            ViewGroup.LayoutParams params=holder.parentLayout.getLayoutParams();
            params.height=DensityUtil.dpToPx(context,50);
            holder.parentLayout.setLayoutParams(params);
                // INVISIBLE rather than GONE keeps the image's space in the layout, so non-avatar
                // rows stay aligned.
                holder.iconView.setVisibility(View.INVISIBLE);
            }
            holder.titleView.setText(bean.getTitleRes());
            holder.tipView.setText(bean.getLabel());


        }

        return convertView;
    }
    /**
     * Per-row cache of child views plus the type the row was inflated for; empty rows fill only
     * viewType.
     */
    class InnerItemHolder
    {
        int viewType;
        public TextView titleView;
        public ViewGroup parentLayout;
        public TextView tipView;
        public ImageView iconView;
    }
}
