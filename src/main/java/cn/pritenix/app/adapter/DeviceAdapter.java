/*
 * Lists nearby devices by name and signal strength, choosing one of three signal icons from each
 * entry's RSSI. setDevices can swap the list at any time and refreshes the view. getCount and
 * getItem treat a null list as empty.
 */
package cn.pritenix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.bean.KeyValueBean;

import java.util.List;

public class DeviceAdapter extends BaseAdapter {
    private Context context;
    private List<KeyValueBean> devices;

    /**
     * Leaves both context and list null; getCount then returns 0 until a list is set, and
     * inflating rows needs the context the other constructor supplies.
     */
    public DeviceAdapter() {

    }

    public DeviceAdapter(Context context, List<KeyValueBean> devices) {
        super();
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return null == devices ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        return null == devices ? null : devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DeviceViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mydevice_cnfirm_connetion_item, null);
            holder = new DeviceViewHolder();
            holder.signalIcon = (ImageView) convertView.findViewById(R.id.mydevice_cnfirm_connetion_item_img);
            holder.nearText = (TextView) convertView.findViewById(R.id.mydevice_cnfirm_connetion_item_near);
            holder.nameText = (TextView) convertView.findViewById(R.id.mydevice_cnfirm_connetion_item_name);
            convertView.setTag(holder);
        } else {
            holder = (DeviceViewHolder) convertView.getTag();
        }

        // RSSI bands in dBm: -60 and above is high, from -80 to below -60 is mid, from -120 to
        // below -80 is low; e.g. -75 picks mid. Below -120 no icon is set, so a recycled row keeps
        // its old one.
        if (devices.get(position).getRssi() >= -60) {

            holder.signalIcon.setImageResource(R.drawable.icon_signal_high);

        } else if (devices.get(position).getRssi() < -60 && devices.get(position).getRssi() >= -80) {

            holder.signalIcon.setImageResource(R.drawable.icon_signal_mid);

        } else if (devices.get(position).getRssi() < -80 && devices.get(position).getRssi() >= -120) {
            holder.signalIcon.setImageResource(R.drawable.icon_signal_low);

        }
        // String concatenation shows the raw RSSI number and prints "null" for a missing name.
        holder.nearText.setText("" + devices.get(position).getRssi());
        holder.nameText.setText("" + devices.get(position).getName());
        return convertView;
    }

    /**
     * Replaces the list reference and redraws at once; the adapter keeps the caller's list rather
     * than a copy of it.
     */
    public void setDevices(List<KeyValueBean> devices) {
        this.devices = devices;
        this.notifyDataSetChanged();
    }

    public static class DeviceViewHolder {
        ImageView signalIcon;
        public TextView nearText;
        public TextView nameText;
        TextView tipText;
        LinearLayout containerLayout;
    }
}
