/*
 * Shows a list of apps, each with an on/off switch, plus header rows that can carry a master
 * switch. getView inflates one row layout for both kinds and fills it through bindAppRow or
 * bindAllSwitchRow. An app's switch state is stored in WatchSettings as a boolean keyed by its
 * package name. Tapping an app row writes that preference, re-sorts the list through
 * InstalledAppLoader and refreshes. The master switch, when selected, is turned off and the list
 * is reset and re-sorted the same way.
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
import cn.pritenix.app.bean.AppInfoBean;
import cn.pritenix.app.util.DensityUtil;
import cn.pritenix.app.util.InstalledAppLoader;
import cn.pritenix.app.view.SmartSwitchView;
import com.smart.smartutils.config.WatchSettings;

import java.util.List;

public class AppSwitchAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * Replaced by the list InstalledAppLoader returns after each toggle, so positions always refer
     * to the re-sorted order.
     */
    private List<AppInfoBean> items;

    /**
     * Header rows report TYPE_HEADER and every other row TYPE_ITEM; getView branches on this
     * instead of inflating a separate layout.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;

    public AppSwitchAdapter(Context context, List<AppInfoBean> items) {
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
        return items.get(position).isHeader() ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppViewHolder holder;
        if (convertView == null) {

            holder = new AppViewHolder();
            // Header and app rows share this layout; the bind methods show or hide its empty
            // header block to tell them apart.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_app_layout, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_bean_img);
            holder.label = (TextView) convertView.findViewById(R.id.item_bean_tv);
            holder.switchView = (SmartSwitchView) convertView.findViewById(R.id.item_bean_switch_view);
            holder.emptyLayout = (ViewGroup) convertView.findViewById(R.id.app_empty_layout);
            holder.emptyTitle = (TextView) convertView.findViewById(R.id.app_empty_title);
            holder.parent = (ViewGroup) convertView.findViewById(R.id.item_parent);
            // emptyContainer and emptyLayout resolve to the same view id, so the height from
            // setRowHeights and the visibility from the bind methods act on one view.
            holder.emptyContainer = (ViewGroup) convertView.findViewById(R.id.app_empty_layout);
            holder.allSwitchView = (SmartSwitchView) convertView.findViewById(R.id.item_bean_all_switch_view);

            // The row click listener is attached once per inflated view; it finds its item through
            // the position tag refreshed on every bind below.
            holder.parent.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (AppViewHolder) convertView.getTag();
        }
        AppInfoBean item = items.get(position);
        // An app row gets 50 dp and a header row 40 dp; a null item leaves whatever the recycled
        // view showed.
        if (item != null && TYPE_HEADER != getItemViewType(position)) {
            // App row
            setRowHeights(holder.parent, holder.emptyContainer, 50);
            bindAppRow(holder, item, position);

        } else if (item != null && TYPE_HEADER == getItemViewType(position)) {
            // Sets the full open pattern
            setRowHeights(holder.parent, holder.emptyContainer, 40);
            bindAllSwitchRow(holder, item, position);
        }
        // Written after binding so onClick on a recycled row reads the position it now shows, not
        // the one it was inflated for.
        holder.parent.setTag(position);
        return convertView;
    }

    private void bindAppRow(AppViewHolder holder, AppInfoBean item, int position) {
        holder.emptyLayout.setVisibility(View.GONE);
        holder.icon.setImageDrawable(item.getIcon());
        holder.label.setText(item.getLabel());
        // The switch reflects the stored preference rather than the bean's checked flag, so it
        // shows what onClick last wrote for that package.
        if (isChecked(item.getPackageName())) {
            holder.switchView.setCheck(true);
        } else {
            holder.switchView.setCheck(false);
        }
    }

    private void bindAllSwitchRow(AppViewHolder holder, AppInfoBean item, int position) {
        // Full open pattern
        holder.emptyLayout.setVisibility(View.VISIBLE);
        holder.emptyTitle.setText(item.getSummary());
        // Only a header at position 0 shows the master switch; headers further down show just
        // their summary text.
        if (position == 0) {
            holder.allSwitchView.setVisibility(View.VISIBLE);
            if (item.isChecked()) {
                holder.allSwitchView.setCheck(true);
            } else {
                holder.allSwitchView.setCheck(false);
            }
            // A new listener is attached on each bind; it reacts only when the switch is selected.
            holder.allSwitchView.setOnClickListener(new AllSwitchClickListener());
            holder.allSwitchView.applyTheme(R.drawable.icon_green_anniu_di, R.drawable.loading_dialog_off, R.drawable
                    .loading_dialog_open);
        } else {
            holder.allSwitchView.setVisibility(View.GONE);
        }
    }

    private boolean isChecked(String packageName) {
        // Packages never written default to false, so an app that was never toggled shows as off.
        return WatchSettings.getInstance().getBooleanPref(packageName, false);

    }

    /**
     * 设置布局的高度
     *
     * @param emptyHeaderLayout
     * @param dp
     */
    private void setRowHeights(View parentView, View emptyHeaderLayout, int dp) {
        ViewGroup.LayoutParams params = parentView.getLayoutParams();
        // Both views get the same height, converted from dp to pixels through DensityUtil for this
        // context.
        params.height = DensityUtil.dpToPx(context, dp);
        parentView.setLayoutParams(params);

        ViewGroup.LayoutParams emptyParams = emptyHeaderLayout.getLayoutParams();
        emptyParams.height = DensityUtil.dpToPx(context, dp);
        emptyHeaderLayout.setLayoutParams(emptyParams);
    }

    @Override
    public void onClick(View v) {
        // The tag is the position written in getView; header rows are ignored.
        int position = (Integer) v.getTag();
        AppInfoBean bean = items.get(position);
        if (!bean.isHeader()) {
            // The new state negates the stored preference: stored false gives true, which is
            // written back so the next bind and the next tap see it.
            bean.setChecked(!isChecked(bean.getPackageName()));
            WatchSettings.getInstance().setBooleanPref(bean.getPackageName(), bean.isChecked());
            // Re-sorting can move the tapped app, so the list is swapped before
            // notifyDataSetChanged rebinds every row and rewrites the position tags.
            items = InstalledAppLoader.sortAppsByNotify(context, items);
            notifyDataSetChanged();
        }

    }

    class AppViewHolder {
        public ImageView icon;
        public TextView label;
        public SmartSwitchView switchView;
        public boolean selected;
        public ViewGroup emptyLayout;
        public TextView emptyTitle;
        public ViewGroup parent;
        public ViewGroup emptyContainer;
        public SmartSwitchView allSwitchView;
    }

    /**
     * 全开
     */
    private class AllSwitchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v instanceof SmartSwitchView) {
                SmartSwitchView view = (SmartSwitchView) v;
                // A tap on an unselected master switch does nothing; a selected one is switched
                // off and the list is replaced by InstalledAppLoader.resetAndSortApps before
                // refreshing.
                if (view.isSelected()) {
                    view.setCheck(false);
                    items = InstalledAppLoader.resetAndSortApps(context, items);
                    notifyDataSetChanged();

                }
            }
        }
    }


}
