/*
 * On a tap in the zone list, takes the TimezoneBean at that position from chooseTimeZone.zones and
 * returns it under "bean" with result code 200, the value TimeAysncActivity.onActivityResult
 * checks for, then closes the chooser.
 */
package cn.pritenix.app.module.play.timing;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.pritenix.app.bean.TimezoneBean;

class ZoneItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseTimeZone chooseTimeZone;

    ZoneItemClickListener(ChooseTimeZone chooseTimeZone) {
        this.chooseTimeZone = chooseTimeZone;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TimezoneBean timezone = chooseTimeZone.zones.get(position);
        Intent intent = new Intent(chooseTimeZone, TimeAysncActivity.class);
        intent.putExtra("bean", timezone);
        chooseTimeZone.setResult(200, intent);
        chooseTimeZone.finish();
    }
}
