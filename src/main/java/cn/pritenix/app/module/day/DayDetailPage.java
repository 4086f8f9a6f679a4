package cn.pritenix.app.module.day;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.pritenix.app.R;
import cn.pritenix.app.adapter.DetailAdapter;
import cn.pritenix.app.bean.SleepSegment;
import cn.pritenix.app.bean.TimeRangeBean;
import com.smart.smartutils.log.DateUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lists the day's sleep as runs of consecutive segments grouped by type.
 */
public class DayDetailPage implements DayPage {


    class DetailViewHolder {

        private ListView listView;

        private View emptyView;

    }


    private View rootView;

    private DetailViewHolder holder = new DetailViewHolder();

    private Activity activity;


    private DetailAdapter adapter;

    private List<TimeRangeBean> details = new ArrayList<TimeRangeBean>();
    private List<Integer> splitIndexes = new ArrayList<Integer>();


    public DayDetailPage(Activity activity) {
        setup(activity);
    }

    private void setup(Activity activity) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_day_detail_layout, null);
        this.activity = activity;
        bindList();
        initHeaders();
        initContent();
    }

    private void initContent() {
        initExtras();
    }

    private void initHeaders() {

    }

    private void bindList() {
        holder.listView = (ListView) rootView.findViewById(R.id.fragment_day_detail_listview);
        adapter = new DetailAdapter(activity, details);
        holder.listView.setAdapter(adapter);
        holder.emptyView = rootView.findViewById(R.id.fragment_day_detail_no_data_layout);
    }


    @Override
    public View getView() {
        return rootView;
    }

    private void initExtras() {

    }


    public void setData(List<SleepSegment> list, Date date) {
        displayData(list, date);
    }


    private void displayData(List<SleepSegment> list, Date date) {
        List<TimeRangeBean> result = new ArrayList<TimeRangeBean>();
        // For null or empty input, the list is emptied, the empty view is shown and the method
        // returns.
        if (list == null || list.size() == 0) {
            holder.emptyView.setVisibility(View.VISIBLE);
            details = result;
            adapter = new DetailAdapter(activity, details);
            holder.listView.setAdapter(adapter);
            return;
        }
        holder.emptyView.setVisibility(View.INVISIBLE);
        splitIndexes.clear();
        // Remember where the segment type changes; type 3 counts as type 2
        for (int i = 0; i < list.size(); i++) {
            SleepSegment seg = list.get(i);
            if (i == 0) {
                if (seg.getStageType() == 3) {
                }
            } else {
                int lastType = list.get(i - 1).getStageType();
                if (lastType == 3) {
                    lastType = 2;
                }
                int type = seg.getStageType();
                if (type == 3) {
                    type = 2;
                }
                if (type != lastType) {
                    splitIndexes.add(i);
                }
            }
        }

        // Each split closes the run from index to splitItem-1, and the last split also emits the
        // tail run. For example, types [1,1,2,3,1] give splits 2 and 4 and runs [0-1],[2-3],[4],
        // with bean types 2,1,2. When all segments share one type there are no splits and the
        // whole list forms one run.
        int index = 0;
        for (int i = 0; i < splitIndexes.size(); i++) {
            int splitItem = splitIndexes.get(i);
            Date runStart = list.get(index).getStartDate();
            Date runEnd = new Date(list.get(splitItem - 1).getEndDate().getTime());
            // Segment type 1 maps to bean type 2; any other type maps to 1. The mapping uses the
            // run's first segment.
            int type = list.get(index).getStageType() == 1 ? 2 : 1;
            TimeRangeBean item = new TimeRangeBean(runStart, runEnd, type);
            result.add(item);
            if (i == splitIndexes.size() - 1) {
                Date tailStart = list.get(splitItem).getStartDate();
                Date tailEnd = new Date(list.get(list.size() - 1).getEndDate().getTime());
                int tailType = list.get(splitItem).getStageType() == 1 ? 2 : 1;
                TimeRangeBean tailItem = new TimeRangeBean(tailStart, tailEnd, tailType);
                result.add(tailItem);
            }
            index = splitItem;
        }
        if (splitIndexes.isEmpty()) {
            Date end = new Date(list.get(list.size() - 1).getEndDate().getTime());
            int type = list.get(0).getStageType() == 1 ? 2 : 1;
            result.add(new TimeRangeBean(list.get(0).getStartDate(), end, type));
        }
        adjustLastHour(result, date);
        details = result;
        // details now refers to a new list, so the adapter is rebuilt over it.
        adapter = new DetailAdapter(activity, details);
        holder.listView.setAdapter(adapter);
    }

    /**
     * if current date then adjust the last item's hour to current hour
     *
     * @param result the result data list
     * @param date   the date
     */
    private void adjustLastHour(List<TimeRangeBean> result, Date date) {
        boolean isToday =
                DateUtils2.compareDate(date, new Date()) == 0;
        if (isToday && !result.isEmpty()) {
            TimeRangeBean item = result.get(result.size() - 1);
            // Only the hour changes; minutes and seconds are kept unless that passes the current
            // time. For example, an end of 06:45 seen at 14:50 becomes 14:45, at 14:10 it becomes 14:10.
            Date now = new Date();
            item.getEnd().setHours(now.getHours());
            if (item.getEnd().after(now)) {
                item.getEnd().setTime(now.getTime());
            }
        }

    }


}
