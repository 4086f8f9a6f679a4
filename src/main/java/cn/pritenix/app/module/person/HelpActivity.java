/*
 * Shows a help screen with two expandable groups, product introduction and common questions, whose
 * entries come from string-array resources. initData fills groupTitles and childTexts, choosing
 * the arrays by LegacyDeviceCheck, and only then attaches HelpAdapter, which reads both arrays
 * directly. A group tap adds one to that group's entry in groupClickCounts and redraws, and the
 * count's parity picks the arrow icon. A child tap opens HelpDetailActivity with the group and
 * child positions as extras.
 */
package cn.pritenix.app.module.person;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pritenix.app.R;
import cn.pritenix.app.adapter.InnerItemAdapter;
import cn.pritenix.app.bean.LabeledBean;
import cn.pritenix.app.compat.LegacyDeviceCheck;
import cn.pritenix.app.module.main.BaseActivity;
import cn.pritenix.app.view.SmartToolbar;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener {
    /**
     * One tap counter per group position; only indexes 0 and 1 are used, since there are two
     * groups. All start at 0, an even count.
     */
    private int[] groupClickCounts = new int[5];
    String[] groupTitles;
    /**
     * Filled in initData; childTexts[g][c] is the text of child c in group g.
     */
    String[][] childTexts;
    private List<LabeledBean> items = new ArrayList<>();
    private ExpandableListView listView;
    private HelpAdapter expandAdapter;
    private InnerItemAdapter itemAdapter;
    private SmartToolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eq_setting2);
        // initViews creates the adapter and finds the list, but the adapter is only attached in
        // initData once its arrays exist.
        initViews();
        initExtra();
        initToolbar();
        initData();
    }

    private void initViews() {
        toolbar = (SmartToolbar) findViewById(R.id.toolbar);
        expandAdapter = new HelpAdapter();
        listView = (ExpandableListView) findViewById(R.id.list);
        listView.setOnGroupClickListener(this);
        listView.setOnChildClickListener(this);
    }

    private void initExtra() {

    }

    private void initToolbar() {
        toolbar.setTittle(getString(R.string.mine_help));
        View view = LayoutInflater.from(this).inflate(R.layout.back_layout, null);
        toolbar.addLeftView(view);
    }

    private void initData() {
        groupTitles = new String[2];
        groupTitles[0] = getString(R.string.introduction_product);
        groupTitles[1] = getString(R.string.normal_qustion);
        if (LegacyDeviceCheck.isLegacyDevice()) {
            // In the legacy case help_text is a typed array whose entries 0 and 1 are themselves
            // string-array resource ids, one per group; recycle releases the TypedArray after both
            // are read.
            final TypedArray array = getResources().obtainTypedArray(R.array.help_text);
            childTexts = new String[][]{
                    getResources().getStringArray(array.getResourceId(0, -1)),
                    getResources().getStringArray(array.getResourceId(1, -1)),
            };
            array.recycle();
        } else {
            childTexts = new String[][]{
                    getResources().getStringArray(R.array.product_question),
                    getResources().getStringArray(R.array.normal_question)
            };
        }
        // Removes the list's default group indicator, leaving the icon that getGroupView draws.
        listView.setGroupIndicator(null);
        listView.setAdapter(expandAdapter);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int
            childPosition, long id) {
        Intent intent = new Intent();
        intent.setClass(this, HelpDetailActivity.class);
        // HelpDetailActivity learns which entry was tapped only through these two extras.
        intent.putExtra("groupPosition", groupPosition);
        intent.putExtra("childPosition", childPosition);
        startActivity(intent);
        expandAdapter.notifyDataSetChanged();
        // Returning false reports the click as not handled.
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Counts taps, not the actual expanded state; e.g. three taps on group 1 leave 3, an odd
        // count, so getGroupView shows icon_unfold.
        groupClickCounts[groupPosition] = groupClickCounts[groupPosition] + 1;
        expandAdapter.notifyDataSetChanged();
        // Returning false lets the list carry on with its own expand or collapse.
        return false;
    }

    private class HelpAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childTexts[groupPosition][childPosition];
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View
                convertView, ViewGroup parent) {
            convertView = getLayoutInflater().inflate(R.layout.help_child, null);
            TextView view = (TextView) convertView.findViewById(R.id.tv);
            view.setText(childTexts[groupPosition][childPosition]);
            ImageView icon = (ImageView) convertView.findViewById(R.id.child_icon);
            icon.setImageResource(R.drawable.icon_dot);
            ImageView icons = (ImageView) convertView.findViewById(R.id.child_icons);
            icons.setImageResource(R.drawable.icon_fanhui);
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Any group position past 1 has no children, matching the two rows in childTexts.
            if (groupPosition < 2)
                return childTexts[groupPosition].length;
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupTitles[groupPosition];
        }

        @Override
        public int getGroupCount() {
            return groupTitles.length;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            // getGroupView runs again after each notifyDataSetChanged in onGroupClick, which is
            // how the arrow follows the count.
            convertView = getLayoutInflater().inflate(R.layout.help_group, null);
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            TextView view = (TextView) convertView.findViewById(R.id.iv_title);
            view.setText(groupTitles[groupPosition]);
            icon.setImageResource(R.drawable.icon_pack_up);
            if (groupClickCounts[groupPosition] % 2 == 0) {// 双数，向上
                icon.setImageResource(R.drawable.icon_pack_up);
            } else {
                icon.setImageResource(R.drawable.icon_unfold);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are the positions themselves, which stay the same because the arrays are fixed
            // once initData has run.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
