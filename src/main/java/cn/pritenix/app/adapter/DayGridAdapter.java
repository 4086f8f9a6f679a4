/*
 * Fills a grid of SleepRecord cells. Each cell is drawn as one of four kinds: a blank cell, a day
 * with sport and sleep progress, a week, or a month label. getView picks the bind method from the
 * record's flags; each bind method styles selected cells and stores the selected position in
 * selectedIndex. updateTextColor then uses selectedIndex to grey out empty cells that come after
 * it. Week cells are the only clickable ones: the first tap expands a cell to show the week number
 * and date range, and the second opens WeekActivity with the whole list.
 */
package cn.pritenix.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.bean.AnaProgressBean;
import cn.pritenix.app.bean.SleepRecord;
import cn.pritenix.app.compat.LegacyDeviceCheck;
import cn.pritenix.app.module.analysis.WeekActivity;
import cn.pritenix.app.util.CalendarDays;
import cn.pritenix.app.util.TextHighlighter;
import cn.pritenix.app.view.SmartPercentageView;
import com.smart.smartutils.log.DateUtils2;
import com.smart.smartutils.log.LocaleHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Data adapter class for daily mode
 *
 */
public class DayGridAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<SleepRecord> items = new ArrayList<SleepRecord>();
    /**
     * Position of the last bound selected cell, or Integer.MAX_VALUE when none has been bound
     * since the last refresh; with MAX_VALUE no position compares greater, so nothing is greyed
     * for lying after the selection.
     */
    public int selectedIndex = Integer.MAX_VALUE;
    private int pendingIndex = Integer.MAX_VALUE;

    public DayGridAdapter(Context context, List<SleepRecord> items) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        DayViewHolder holder;
        Log.e("BO22", "--------------grideView 的adapter执行--------------");
        if (null == convertView) {
            holder = new DayViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ana_day_layout, null);
            holder.dayText = (TextView) convertView.findViewById(R.id.ana_day_layout);
            holder.parentView = (View) convertView.findViewById(R.id.ana_parent);
            holder.sportView = (SmartPercentageView) convertView.findViewById(R.id.ana_sport_precntage_view);
            holder.sleepView = (SmartPercentageView) convertView.findViewById(R.id.ana_sleep_precntage_view);
            holder.dayImage = (ImageView) convertView.findViewById(R.id.day_ana_img);
            holder.topLayout = (View) convertView.findViewById(R.id.ana_top_layout);
            holder.pressLayout = (View) convertView.findViewById(R.id.ana_month_press_layout);
            holder.pressText = (TextView) convertView.findViewById(R.id.ana_month_press_tv);
            holder.pressDateText = (TextView) convertView.findViewById(R.id.ana_month_press_date_tv);
            convertView.setTag(holder);
        } else {
            holder = (DayViewHolder) convertView.getTag();
        }
        // The listener is set on every bind, so a recycled view matches the item it now shows.
        if (items.get(position).isFlagTwo()) {
            convertView.setOnClickListener(this);
        } else {
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }
        SleepRecord sr = items.get(position);
        // A blank record wins over its day, week or month type: both progress views are hidden
        // and the text is cleared.
        if (!sr.isBlank()) {
            // Non-blank cells get a white background; a record with none of the three flags keeps
            // only that background and the recycled content.
            convertView.setBackgroundResource(R.color.white);
            if (sr.isFlagOne()) {
                bindDayItem(holder, sr, position);
            } else if (sr.isFlagTwo()) {
                bindWeekItem(holder, sr, position);
            } else if (sr.isFlagThree()) {
                bindMonthItem(holder, sr, position);
            }
        } else {
            convertView.setBackgroundResource(R.color.normal_bg_color);
            holder.sportView.setVisibility(View.INVISIBLE);
            holder.sleepView.setVisibility(View.INVISIBLE);
            holder.dayText.setText("");

        }

        return convertView;
    }

    /**
     * Display monthly tasks
     *
     * @param holder
     * @param sr
     * @param position
     */
    private void bindMonthItem(DayViewHolder holder, SleepRecord sr, int position) {
        holder.position = position;
        if (sr.isSelected()) {
            holder.dayText.setTextColor(context.getResources().getColor(R.color.white));
            holder.parentView.setBackgroundResource(R.drawable.selector_ana_click_1);
            // Draws nameThree with the keyword "月" highlighted at size 24, in white when selected
            // and in the tip color otherwise.
            TextHighlighter.highlightKeywordsWithSize(sr.getNameThree(), "月", null, holder.dayText, context.getResources()
                    .getColor(R.color.white), 24);
            // Overwritten by every selected cell that is bound, so with several selected records
            // the last one bound wins.
            selectedIndex = position;
        } else {
            this.updateTextColor(sr, position, holder.dayText);
            holder.parentView.setBackgroundResource(R.drawable.selector_ana_click);
            TextHighlighter.highlightKeywordsWithSize(sr.getNameThree(), "月", null, holder.dayText, context.getResources()
                    .getColor(R.color.text_color_tip), 24);
        }
    }

    /**
     * Display weekly tasks
     *
     * @param holder
     * @param sr
     * @param position
     */
    private void bindWeekItem(DayViewHolder holder, SleepRecord sr, int position) {
        // onClick reads this position back from the holder, which is the tag of the clicked cell.
        holder.position = position;
        if (sr.isSelected()) {
            holder.dayText.setTextColor(context.getResources().getColor(R.color.white));
            holder.parentView.setBackgroundResource(R.drawable.selector_ana_click_1);
            selectedIndex = position;
        } else {
            updateTextColor(sr, position, holder.dayText);
            holder.parentView.setBackgroundResource(R.drawable.selector_ana_click);
        }
        holder.dayText.setText(sr.getNameTwo());
        // Level 0 shows the normal top layout; level 1, set by the first tap in onClick, swaps in
        // the press layout. Other levels leave both layouts as the recycled view had them.
        if (sr.getLevel() == 0) {
            holder.topLayout.setVisibility(View.VISIBLE);
            holder.pressLayout.setVisibility(View.GONE);
        } else if (1 == sr.getLevel()) {
            holder.topLayout.setVisibility(View.GONE);
            holder.pressLayout.setVisibility(View.VISIBLE);
            // Non-Chinese locales get "Week 7" for value 7; Chinese ones append the play_week_tip
            // string to the number.
            if (!LocaleHelper.isChinese()) {
                holder.pressText.setText("Week " + sr.getValueTwo());
            } else {
                holder.pressText.setText(sr.getValueTwo() + context.getString(R.string.play_week_tip));
            }
            // The week's dates come from rank and valueTwo, and the label spans the first and last
            // date; an empty array leaves the previous label text in place.
            Date[] weekDates = CalendarDays.getWeekDates(sr.getRank(), sr.getValueTwo());
            if (weekDates.length > 0) {
                holder.pressDateText.setText(DateUtils2.formatShortMonthDay(weekDates[0]) + "-" + DateUtils2
                        .formatShortMonthDay(weekDates[weekDates.length - 1]));
            }
        }
    }

    /**
     * Display daily tasks
     *
     * @param holder
     * @param sr
     *
     * @param position
     */
    private void bindDayItem(DayViewHolder holder, SleepRecord sr, int position) {
        if (sr.isSelected()) {
            holder.dayText.setTextColor(context.getResources().getColor(R.color.white));
            holder.parentView.setBackgroundResource(R.drawable.selector_ana_click_1);
            selectedIndex = position;
        } else {
            this.updateTextColor(sr, position, holder.dayText);
            holder.parentView.setBackgroundResource(R.drawable.selector_ana_click);
        }
        holder.dayText.setText(sr.getNameOne());

        // Only day cells draw progress; week and month cells leave the progress views as the
        // recycled view had them.
        bindPercentages(holder, sr);

    }

    /**
     * Shows the sport and sleep progress of a day
     *
     * @param holder
     * @param sr
     */
    private void bindPercentages(DayViewHolder holder, SleepRecord sr) {
        if (null != sr.getProgress()) {
            // 运动
            if (sr.getProgress().getSportValue() > 0) {
                holder.sportView.setVisibility(View.VISIBLE);
            } else {
                holder.sportView.setVisibility(View.INVISIBLE);
            }
            // 睡眠
            if (sr.getProgress().getSleepValue() > 0f && LegacyDeviceCheck.isLegacyDevice()) {
                // Sleep shows only when its value is above zero and
                // LegacyDeviceCheck.isLegacyDevice() is true; failing either test hides it.
                holder.sleepView.setVisibility(View.VISIBLE);
            } else {
                holder.sleepView.setVisibility(View.INVISIBLE);
                Log.w("ARZE77", "run------->" + DateUtils2.formatDateTime(sr.getDate()));
            }
            AnaProgressBean progressBean = sr.getProgress();
            // Progress is set on both views whatever their visibility.
            holder.sportView.setProgress(progressBean.getSportValue(), progressBean.getSportTarget());
            holder.sleepView.setProgressFloat(progressBean.getSleepValue(), progressBean.getSleepTarget());

            // The badge image marks a day whose progress bean reports isReached().
            if (progressBean.isReached()) {
                holder.dayImage.setVisibility(View.VISIBLE);
            } else {
                holder.dayImage.setVisibility(View.INVISIBLE);
            }
        } else {
            // none
            holder.dayImage.setVisibility(View.INVISIBLE);
            // Without a progress bean the cell shows no badge and no progress views.
            holder.sportView.setVisibility(View.INVISIBLE);
            holder.sleepView.setVisibility(View.INVISIBLE);
            Log.w("ARZE77", "run------->" + DateUtils2.formatDateTime(sr.getDate()));
        }
    }

    /**
     * 根据选中状态，修改显示字体颜色
     *
     * @param sr
     * @param position
     * @param dayText
     */
    private void updateTextColor(SleepRecord sr, int position, TextView dayText) {
        // Count-0 cells are greyed and marked invisible only when they lie after the selected
        // position; e.g. selectedIndex 10 greys position 12 but not 5. Before the selected cell is
        // bound, selectedIndex is MAX_VALUE, so count-0 cells bound earlier get the normal color.
        if (sr.getCount() == 0) {
            if (position > selectedIndex) {
                dayText.setTextColor(context.getResources().getColor(R.color.ana_gray));
                sr.setVisible(false);
            } else {
                dayText.setTextColor(context.getResources().getColor(R.color.play_text_color));
            }
        } else if (sr.getCount() < 0) {
            // A negative count is greyed and marked invisible whatever its position.
            dayText.setTextColor(context.getResources().getColor(R.color.ana_gray));
            sr.setVisible(false);
        } else if (sr.getCount() > 0) {
            dayText.setTextColor(context.getResources().getColor(R.color.play_text_color));
        }
    }

    class DayViewHolder {
        TextView dayText;
        View parentView;
        SmartPercentageView sportView, sleepView;
        ImageView dayImage;
        View topLayout;
        TextView pressDateText;
        TextView pressText;
        View pressLayout;
        int position;

    }

    @Override
    public void onClick(View v) {
        // The clicked view is the cell itself, whose tag is its DayViewHolder.
        DayViewHolder holder = (DayViewHolder) v.getTag();
        if (null != holder) {
            SleepRecord sr = items.get(holder.position);
            if (sr.isFlagTwo()) {
                // The first tap expands the week (level 0 to 1) and rebinds; the second sets it
                // back to 0 and opens WeekActivity.
                if (sr.getLevel() == 0) {
                    sr.setLevel(1);
                    notifyDataSetChanged();
                } else if (1 == sr.getLevel()) {
                    sr.setLevel(0);
                    Intent intent = new Intent(context, WeekActivity.class);
                    // The list is cast to ArrayList to be passed as a Serializable extra, so the
                    // adapter must be built with an ArrayList or this throws ClassCastException.
                    intent.putExtra(SleepRecord.EXTRA_KEY, (ArrayList<SleepRecord>) items);
                    intent.putExtra(SleepRecord.POSITION_KEY, holder.position);
                    context.startActivity(intent);
                }
            }

        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Clearing selectedIndex before the rebind lets the next pass find the selection again; a
        // stale value would grey cells relative to an old position.
        selectedIndex = Integer.MAX_VALUE;
        pendingIndex = Integer.MAX_VALUE;
        super.notifyDataSetChanged();
    }
}
