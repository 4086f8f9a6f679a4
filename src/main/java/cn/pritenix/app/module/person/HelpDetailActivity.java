/*
 * Shows one help topic chosen by the caller. The intent's group and child positions pick a
 * string-array resource, and each title and detail pair in it becomes a HelpDetailItem added to
 * the content layout. onCreate binds the views first. selectQuestionArrays may then swap both id
 * tables for shorter ones on non-legacy devices. Only after that does populateDetail index into
 * them, so the child position must fit whichever table is active.
 */
package cn.pritenix.app.module.person;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.pritenix.app.R;
import cn.pritenix.app.compat.LegacyDeviceCheck;
import cn.pritenix.app.module.main.BaseActivity;
import cn.pritenix.app.view.HelpDetailItem;
import cn.pritenix.app.view.SmartToolbar;

/**
 * 帮助
 */
public class HelpDetailActivity extends BaseActivity {


    /**
     * When the group is 0, the child position indexes this table; each array it refers to
     * alternates title and detail strings.
     */
    private int[] productArrayIds = {R.array.product_function0, R.array.product_function1, R.array.product_function2, R.array.product_function3,
            R.array.product_function4, R.array.product_function5, R.array.product_function6, R.array.product_function7, R.array.product_function8,
            R.array.product_function9, R.array.product_function10, R.array.product_function11, R.array.product_function12};
    /**
     * Table used for group 1, indexed by child position in the same way.
     */
    private int[] normalArrayIds = {R.array.common_problem0, R.array.common_problem1,
            R.array.common_problem2, R.array.common_problem3, R.array.common_problem4, R.array.common_problem5, R.array.common_problem6,
            R.array.common_problem7, R.array.common_problem8};
    private SmartToolbar toolbar;
    private LinearLayout contentLayout;


    /**
     * Both fields are final and set to constant values, so populateDetail can use them as switch
     * case labels.
     */
    private final int productGroupIndex = 0;
    private final int normalGroupIndex = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help_detail);

        bindViews();
        // Must run before populateDetail, which reads whichever tables are active after this call.
        selectQuestionArrays();
        populateDetail();


    }

    private void selectQuestionArrays() {

        if (!LegacyDeviceCheck.isLegacyDevice()) {

            // On non-legacy devices each group has just two topics, so only child positions 0 and
            // 1 are usable there.
            productArrayIds = new int[]{R.array.product_question0, R.array.product_question1};
            normalArrayIds = new int[]{R.array.normal_question0, R.array.normal_question1};

        }
    }

    private void bindViews() {
        toolbar = (SmartToolbar) findViewById(R.id.help_detail_toolbar);
        contentLayout = (LinearLayout) findViewById(R.id.ll_context);
    }

    private void populateDetail() {
        Intent mIntent = getIntent();
        // Both extras default to -1; a missing child position skips the content but still adds the
        // back view below.
        int groupPosition = mIntent.getIntExtra("groupPosition", -1);
        int childPosition = mIntent.getIntExtra("childPosition", -1);
        TypedArray resouceArrays;
        if (childPosition > -1) {
            switch (groupPosition) {
                case productGroupIndex:
                    toolbar.setTittle(getString(R.string.introduction_product));
                    resouceArrays = getResources().obtainTypedArray(productArrayIds[childPosition]);
                    break;
                case normalGroupIndex:
                    toolbar.setTittle(getString(R.string.normal_qustion));
                    resouceArrays = getResources().obtainTypedArray(normalArrayIds[childPosition]);
                    break;
                // An unknown group returns at once, so neither content nor the back button is
                // added.
                default:
                    return;
            }
            // Steps by two over title/detail pairs: an array of four strings yields two items,
            // built from indices 0-1 and 2-3.
            for (int i = 0; i < resouceArrays.length(); i += 2) {
                String title = resouceArrays.getString(i);
                String detail = resouceArrays.getString(i + 1);
                HelpDetailItem helpDetailItem = new HelpDetailItem(this);
                helpDetailItem.setTitle(title);
                helpDetailItem.setDetail(detail);
                contentLayout.addView(helpDetailItem);
            }
            // Releases the TypedArray once every entry has been read.
            resouceArrays.recycle();

        }

        View view = LayoutInflater.from(this).inflate(R.layout.back_layout, null);
        toolbar.addLeftView(view);
    }
}
