package cn.pritenix.app.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The camera's self-timer menu: one row per option, the first labelled by a string resource (off),
 * the others by their number of seconds. Tapping a row reports its position.
 */
public class DelayPopupWindow extends PopupWindow implements View.OnClickListener {

    public interface OnDelaySelectListener {
        void onDelayOptionSelected(int position);
    }

    private OnDelaySelectListener listener;

    /**
     * labels[0] is a string resource id; labels[1..] are seconds.
     */
    public DelayPopupWindow(Context context, int[] labels) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < labels.length; i++) {
            TextView row = new TextView(context);
            row.setText(i == 0 ? context.getString(labels[0]) : labels[i] + "s");
            row.setTextColor(0xFFFFFFFF);
            row.setGravity(Gravity.CENTER);
            row.setPadding(padding * 2, padding, padding * 2, padding);
            row.setTag(i);
            row.setOnClickListener(this);
            list.addView(row);
        }
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xCC000000));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setOnDelaySelectListener(OnDelaySelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onDelayOptionSelected((Integer) v.getTag());
        }
    }
}
