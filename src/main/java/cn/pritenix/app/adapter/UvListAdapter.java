/*
 * Shows UV readings from the watch, one row per WatchData entry with its timestamp and UV index.
 * getView pads the hour, minute and second to two digits and prefixes a date whose form depends on
 * the locale check. setItems swaps the list and triggers a redraw, and a null list counts as no
 * rows.
 */
package cn.pritenix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pritenix.app.R;
import com.smart.smartutils.model.WatchData;
import com.smart.smartutils.log.DateFormatUtils;
import com.smart.smartutils.log.LocaleHelper;

import java.util.List;

/**
 * UV列表的item显示适配器
 */
public class UvListAdapter extends BaseAdapter {
	private Context context;
	private List<WatchData> items;

	public UvListAdapter() {
		super();
	}

	public UvListAdapter(Context context, List<WatchData> items) {
		super();
		this.context = context;
		this.items = items;

	}

	@Override
	public int getCount() {
		// A null list, as left by the no-argument constructor, counts as zero rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when no list is set instead of failing.
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UvItemHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.uv_listview_item, null);
			holder = new UvItemHolder();
			holder.timeView = (TextView) convertView
					.findViewById(R.id.tv_uv_time);
			holder.indexView = (TextView) convertView
					.findViewById(R.id.tv_uv_index);
			convertView.setTag(holder);
		} else {
			holder = (UvItemHolder) convertView.getTag();
		}
		String hour, minute, second;
		// Values under 10 get a leading zero, e.g. hour 7, minute 5 and second 30 become 07:05:30.
		if (items.get(position).getHour() < 10) {
			hour = "0" + items.get(position).getHour();
		} else {
			hour = items.get(position).getHour() + "";
		}

		if (items.get(position).getMinute() < 10) {
			minute = "0" + items.get(position).getMinute();
		} else {
			minute = items.get(position).getMinute() + "";
		}

		if (items.get(position).getSecond() < 10) {
			second = "0" + items.get(position).getSecond();
		} else {
			second = items.get(position).getSecond() + "";
		}
		// Non-Chinese locales show the ordinal day then the month name, followed directly by the
		// time.
		if (!LocaleHelper.isChinese()) {

			String timeStr = DateFormatUtils.formatOrdinal(items.get(position).getDay())
					+ DateFormatUtils.getMonthName(items.get(position).getMonth());
			holder.timeView.setText(timeStr + hour + ":" + minute + ":"
					+ second);
			holder.indexView.setText(items.get(position).getUvIndex() + "");
		} else {
			// Chinese locales put the month and day before the time with 月 and 日, e.g. month 3 and
			// day 9 give 3月9日.
			String timeStr = items.get(position).getMonth() + "月"
					+ items.get(position).getDay() + "日";
			holder.timeView.setText(timeStr + hour + ":" + minute + ":"
					+ second);
			// The UV index is shown as its plain decimal text in both branches.
			holder.indexView.setText(items.get(position).getUvIndex() + "");
		}

		return convertView;
	}

	public static class UvItemHolder {
		TextView timeView;
		TextView indexView;
		LinearLayout contentLayout;
	}

	/**
	 * Replaces the list and notifies the view, so it re-reads getCount and redraws; a null list
	 * clears the display.
	 */
	public void setItems(List<WatchData> items) {
		this.items = items;
		notifyDataSetChanged();
	}

}
