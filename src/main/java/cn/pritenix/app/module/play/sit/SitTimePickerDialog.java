/*
 * Builds the interval picker as a standalone dialog: the constructor creates a bottom CenterDialog
 * and wires its confirm button. show() opens it and fills the wheel with 0–120 minutes in steps of
 * 5, preselecting the target stored in WatchSettings. Confirm clicks are passed to the listener
 * given to setConfirmListener. That listener can read getSelectedMinutes and must call dismiss
 * itself, because confirm does not close the dialog.
 */
package cn.pritenix.app.module.play.sit;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.view.CenterDialog;
import cn.pritenix.app.view.wheel.WheelView;
import cn.pritenix.app.view.wheel.adapter.ArrayWheelAdapter;

import com.smart.smartutils.config.WatchSettings;

import java.util.ArrayList;
import java.util.List;

public class SitTimePickerDialog implements View.OnClickListener {
    private CenterDialog dialog;
    private WheelView wheelView;
    private Context context;
    private List<String> minuteOptions = new ArrayList<>();
    private View.OnClickListener confirmListener;

    public SitTimePickerDialog(@android.support.annotation.NonNull Context context) {
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        dialog = new CenterDialog(context, 200, 200,
                R.layout.mine_message_layout, R.style.Theme_dialog, Gravity.BOTTOM);
        wheelView = (WheelView) dialog.findViewById(R.id.wheelView);
        dialog.findViewById(R.id.min_message_show_confrim_tv).setOnClickListener(this);
        TextView title = (TextView) dialog.findViewById(R.id.select_title);
        title.setText(context.getString(R.string.sport_setting_remind));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the confirm button is wired to this listener; with no listener set, the click
            // does nothing.
            case R.id.min_message_show_confrim_tv:
                if (confirmListener != null){
                    confirmListener.onClick(v);
                }
            default:
                break;
        }
    }

    /**
     * The wheel is filled after show, and again on every later show, so it matches the stored
     * target each time it opens.
     */
    public void show() {
        dialog.show();
        populateWheel();
    }

    private void populateWheel() {
        minuteOptions.clear();
        for (int i = 0; i <= 120; i += 5) {
            minuteOptions.add(String.valueOf(i));
        }
        wheelView.setViewAdapter(new ArrayWheelAdapter(context, minuteOptions.toArray()));
        // A stored target that falls outside the 5-minute steps, e.g. 12, gives index -1.
        wheelView.setCurrentItem(minuteOptions.indexOf(String.valueOf(WatchSettings.getInstance().getUserSitTarget())));

        wheelView.setLabel(context.getString(R.string.sport_min))
                .setSelectedTextColor(context.getResources().getColor(R.color.mine_select_color))
                .setLabelVisible(true)
                .setDrawShadows(true)
                .setLineWidth(2)
                .setLineColor(context.getResources().getColor(R.color.button_line))
                .setDrawLines(true);
        wheelView.setVisibleItems(5);
    }

    public void dismiss() {
        dialog.dismiss();
    }
    /**
     * Reads the option at the wheel's position, e.g. index 4 is "20". Before the first show the
     * list is empty, so get throws.
     */
    public int getSelectedMinutes(){
        return Integer.valueOf(minuteOptions.get(wheelView.getCurrentItem()));
    }
    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
