/*
 * Builds four equal-width tabs in code, each tagged with its index, and keeps the selected index
 * as its only selection state. onClick reads the tag back, recolours every tab through updateTabs
 * and only then calls the listener, so the new colours are already applied when the listener runs.
 */
package cn.pritenix.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pritenix.app.R;

/**
 * The main screen's bottom bar with four tabs: 0 Day, 1 Analysis, 2 Play, 3 Mine. The selected
 * tab is drawn in the highlight colour; tab 0 is selected at start. Tapping another tab selects
 * it and reports its index.
 */
public class SmartMainBottomLayout extends LinearLayout implements View.OnClickListener {

    public interface OnBottomClickListener {
        void onTabSelected(int index);
    }

    private static final int[] TAB_LABELS = {
            R.string.bottom_tag_1, R.string.bottom_tag_2, R.string.bottom_tag_3, R.string.bottom_tag_4
    };

    /**
     * Sized from TAB_LABELS, so each label added there adds a tab.
     */
    private final TextView[] tabs = new TextView[TAB_LABELS.length];
    private int selectedIndex = 0;
    private OnBottomClickListener listener;

    public SmartMainBottomLayout(Context context) {
        super(context);
        initView(context);
    }

    public SmartMainBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.main_color_bottom));
        for (int i = 0; i < TAB_LABELS.length; i++) {
            TextView tab = new TextView(context);
            tab.setText(TAB_LABELS[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(14);
            // The index is stored as a boxed Integer and cast back in onClick.
            tab.setTag(i);
            tab.setOnClickListener(this);
            // Width 0 with weight 1 gives each tab a quarter of the bar's width at full height.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs[i] = tab;
        }
        // Colours the starting selection, index 0, before any tap.
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.length; i++) {
            // Every tab is repainted on each call, not only the old and new ones.
            tabs[i].setTextColor(getResources().getColor(i == selectedIndex ? R.color.main_color_orange : R.color.white));
        }
    }

    public void setOnBottomClickListener(OnBottomClickListener listener) {
        // May be left null; onClick checks before calling it.
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The new index is not compared with the old one, so tapping the selected tab recolours
        // and reports it again.
        selectedIndex = (Integer) v.getTag();
        updateTabs();
        if (listener != null) {
            listener.onTabSelected(selectedIndex);
        }
    }
}
