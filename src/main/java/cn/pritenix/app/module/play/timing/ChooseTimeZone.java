/*
 * Lists the time zones read from the time_zones.xml asset, each row showing a city and its GMT
 * offset as formatted by TimeZoneFormatter. initViews parses the asset with SAX into zones, then
 * attaches TimeZoneAdapter, which reads zones directly by position. Row clicks go to a
 * ZoneItemClickListener that receives this activity. The BLE service handed over by the base class
 * is kept in bleService.
 */
package cn.pritenix.app.module.play.timing;

import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.bean.TimezoneBean;
import cn.pritenix.app.module.main.BaseBleServiceActivity;
import cn.pritenix.app.util.TimeZoneFormatter;
import cn.pritenix.app.util.TimezoneXmlHandler;
import cn.pritenix.app.view.SmartToolbar;

import com.smart.smartutils.ble.BleService;

import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class ChooseTimeZone extends BaseBleServiceActivity {
    private static final int ZONE_LIMIT = 200;
    private static final String TAG = "ChooseTimeZone";
    ArrayList<TimezoneBean> zones;
    private ListView zoneList;
    private TimeZoneAdapter adapter;
    private SmartToolbar toolbar;
    private BleService bleService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosezone);
        initViews();
    }

    @Override
    public void onBleServiceConnected(BleService bleService) {

        // Only the first service is kept; a later connection does not replace it.
        if (this.bleService == null) {
            this.bleService = bleService;
        }
    }

    /**
     * Leaves bleService as it is after a disconnect.
     */
    @Override
    public void onBleServiceDisconnected() {

    }

    private void initViews() {
        toolbar = (SmartToolbar) findViewById(R.id.toolbar);
        View leftView = LayoutInflater.from(this).inflate(R.layout.back_layout, null);
        toolbar.setTittle(getString(R.string.play_choose_zone));
        DateFormat displayFormat = DateFormat.getDateTimeInstance(DateFormat.FULL,
                DateFormat.FULL, Locale.CHINA);

        toolbar.addLeftView(leftView);
        zoneList = (ListView) findViewById(R.id.listView);
        zoneList.setDivider(new ColorDrawable(getResources().getColor(R.color.play_time_list_divider)));
        zoneList.setDividerHeight(1);
        // Any parse or I/O failure is printed and leaves zones null with no adapter set; the click
        // listener is still attached.
        try {
            zones = loadTimeZones();
            adapter = new TimeZoneAdapter();
            zoneList.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        zoneList.setOnItemClickListener(new ZoneItemClickListener(this));
    }



    /**
     * The handler collects TimezoneBean entries while the SAX parser reads the asset, and they are
     * returned once the stream is closed. Throws on a missing asset or malformed XML.
     */
    private ArrayList<TimezoneBean> loadTimeZones() throws Exception {
        AssetManager assetManager = getAssets();
        InputStream inputStream = assetManager.open("time_zones.xml");

        SAXParserFactory parserFactory = SAXParserFactory.newInstance();
        SAXParser parser = parserFactory.newSAXParser();
        TimezoneXmlHandler handler = new TimezoneXmlHandler();
        parser.parse(inputStream, handler);
        inputStream.close();
        return handler.getTimezones();

    }

    /**
     * Holds a row's two TextViews in the view's tag, so recycled rows skip findViewById.
     */
    private static class TimeZoneViewHolder {
        TextView cityText;
        TextView gmtText;
    }

    private class TimeZoneAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // Gives zero rows while zones is null, e.g. after a failed load.
            return zones == null ? 0 : zones.size();
        }

        /**
         * Rows are read only through getView; getItem gives null and getItemId gives 0 for every
         * position.
         */
        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TimeZoneViewHolder viewHolder;
            // A null convertView means a fresh row must be inflated and its holder stored as the
            // tag; otherwise the holder is taken from the recycled view.
            if (convertView == null) {
                viewHolder = new TimeZoneViewHolder();
                convertView = View.inflate(ChooseTimeZone.this, R.layout.item_time_zone, null);
                viewHolder.cityText = (TextView) convertView.findViewById(R.id.item_city);
                viewHolder.gmtText = (TextView) convertView.findViewById(R.id.item_gtm);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (TimeZoneViewHolder) convertView.getTag();
            }
            TimezoneBean tzb = zones.get(position);
            viewHolder.cityText.setText(tzb.getCity());
            // An ID that TimeZone does not recognize yields the GMT zone.
            TimeZone timezone = TimeZone.getTimeZone(tzb.getTimezone());
            viewHolder.gmtText.setText(TimeZoneFormatter.format(timezone));
            return convertView;
        }
    }

}
