/*
 * Lists items with a name, a logo and a selectable type icon that acts as a check toggle. getView
 * binds each item, records its current position as the item's sort order and stores the item on
 * the type icon. onClick flips that item's checked flag, updates the icon's selected state to
 * match, and passes the item to the optional ItemCheckListener.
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
import cn.pritenix.app.bean.ItemBean;

import java.util.List;

public class NotiflyAdapter extends BaseAdapter implements View.OnClickListener {

	private LayoutInflater inflater;
	private List<ItemBean> items;
	private ItemCheckListener listener;

	private NotiflyAdapter() {
	}

	public NotiflyAdapter(Context context, List<ItemBean> items,
			ItemCheckListener listener) {
		super();
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.listener = listener;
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
		NotiflyHolder holder = null;
		if (convertView == null) {
			// Inflating against the parent without attaching gives the row the parent's layout
			// params.
			convertView = inflater.inflate(R.layout.notifly_item, parent, false);
			holder = new NotiflyHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.notifly_item_text);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.notifly_item_type);
			holder.logoIcon = (ImageView) convertView.findViewById(R.id.notifly_item_logo);
			convertView.setTag(holder);
		} else {
			holder = (NotiflyHolder) convertView.getTag();
		}
		final ItemBean item = items.get(position);
		holder.textView.setText(item.getName());
		holder.typeIcon.setSelected(item.isChecked());
		holder.logoIcon.setImageResource(item.getIconRes());
        // Each bind overwrites the sort order with the row's current list index, so it matches the
        // position last rendered.
        item.setSortOrder(position);
		holder.typeIcon.setTag(item);
		// The icon carries its item as a tag, so the single shared onClick knows which item to
		// toggle.
		holder.typeIcon.setOnClickListener(this);
		return convertView;
	}

	private class NotiflyHolder {
		TextView textView;
		ImageView typeIcon;
		ImageView logoIcon;
	}

	@Override
	public void onClick(View v) {
		// The item is toggled in place, so the list itself holds the new checked state for later
		// binds.
		ItemBean item = (ItemBean) v.getTag();
		item.setChecked(!item.isChecked());
		v.setSelected(item.isChecked());
		if (listener != null) {
			listener.onItemChecked(item);
		}
	}

	public interface ItemCheckListener {
		public void onItemChecked(ItemBean bean);
	}
}
