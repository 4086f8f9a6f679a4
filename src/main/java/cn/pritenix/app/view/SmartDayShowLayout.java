/*
 * Rebuilds all of its rows in code on every call to setDataWithTypeface and keeps no other state.
 * Each row is a vertical LinearLayout with a value TextView over a label TextView, and the
 * half-size unit spans in the value come from shrinkUnits.
 */
package cn.pritenix.app.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.bean.DisplayTextBean;

import java.util.List;

/**
 * The Day page's summary column: one row per DisplayTextBean, the value in the bean's colour and
 * the given typeface with its unit words at half size, and the label under it.
 */
public class SmartDayShowLayout extends LinearLayout {

    public SmartDayShowLayout(Context context) {
        super(context);
        // Setting the orientation after super means an orientation given in XML attributes is
        // overridden; both constructors do this.
        setOrientation(VERTICAL);
    }

    public SmartDayShowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Replaces the rows; the rows share the height equally.
     */
    public void setDataWithTypeface(List<DisplayTextBean> beans, Typeface typeface) {
        // Clearing first makes repeated calls replace the rows instead of appending; an empty list
        // leaves the layout empty.
        removeAllViews();
        for (DisplayTextBean bean : beans) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(VERTICAL);
            row.setGravity(Gravity.CENTER_VERTICAL);

            TextView valueView = new TextView(getContext());
            valueView.setTypeface(typeface);
            // TextView.setTextSize takes sp, so values are 22 sp and labels 12 sp.
            valueView.setTextSize(22);
            valueView.setTextColor(bean.getColor());
            valueView.setText(shrinkUnits(bean.getValue(), bean.getUnit(), bean.getSecondUnit()));
            row.addView(valueView);

            TextView labelView = new TextView(getContext());
            labelView.setTextSize(12);
            labelView.setTextColor(getResources().getColor(R.color.text_color_tip));
            labelView.setText(bean.getLabel());
            row.addView(labelView);

            // Height 0 with weight 1: three beans each get a third of the layout's height.
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    /**
     * Shrinks only the first place each word occurs in value; a null or empty word is skipped. For
     * value "7h30min" with unit "h" and secondUnit "min", spans cover index 1 to 2 and 4 to 7.
     */
    private static CharSequence shrinkUnits(String value, String unit, String secondUnit) {
        SpannableString text = new SpannableString(value);
        for (String word : new String[]{unit, secondUnit}) {
            // indexOf gives -1 when the word is not in value, which the next check skips.
            int start = TextUtils.isEmpty(word) ? -1 : value.indexOf(word);
            if (start >= 0) {
                text.setSpan(new RelativeSizeSpan(0.5f), start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }
}
