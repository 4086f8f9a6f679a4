/*
 * Shows a two-state switch from the switch_layout resource: when checked the open image is visible
 * and the closed one invisible, and the reverse otherwise. setCheck, setSelected and isSelected
 * all read or write the same mIsChecked flag, and each setter refreshes the images at once.
 * applyTheme swaps the background and both images.
 */
package cn.pritenix.app.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.pritenix.app.R;

public class SmartSwitchView extends LinearLayout {

    /**
     * 自定义开关切换图片
     */
    private ImageView ivOpen, ivClose;

    /**
     * 当前开关状态
     */
    private boolean mIsChecked = false;

    /**
     * 开关背景布局
     */
    private View vLayout;


    /**
     * Each constructor goes through initView; attrs and defStyle are not read there.
     */
    public SmartSwitchView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public SmartSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public SmartSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }


    private void initView(Context context, AttributeSet attrs, int defStyle) {
        // attachToRoot true adds the layout's views to this LinearLayout, which the findViewById
        // calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.switch_layout,
                this, true);
        ivOpen = (ImageView) findViewById(R.id.item_kaiguan_open);
        ivClose = (ImageView) findViewById(R.id.item_kaiguan_close);
        vLayout = findViewById(R.id.item_kaiguan_layout);
        // mIsChecked starts false, so the closed image shows from the start.
        updateIcons();
    }

    private void updateIcons() {
        if (mIsChecked) {
            ivOpen.setVisibility(View.VISIBLE);
            // INVISIBLE, unlike GONE, keeps the hidden image's space in the layout.
            ivClose.setVisibility(View.INVISIBLE);
        } else {
            ivOpen.setVisibility(View.INVISIBLE);
            ivClose.setVisibility(View.VISIBLE);
        }
    }

    public void setCheck(boolean flag) {
        this.mIsChecked = flag;
        updateIcons();
    }

    @Override
    public boolean isSelected() {
        return mIsChecked;
    }

    /**
     * super.setSelected is not called, so the framework's own selected state stays untouched and
     * only the images change.
     */
    @Override
    public void setSelected(boolean selected) {
        this.mIsChecked = selected;
        updateIcons();
    }

    // 设置背景和开关图标
    public void applyTheme(int layoutBg, int close, int open) {
        // All three arguments are resource IDs.
        vLayout.setBackgroundResource(layoutBg);
        Drawable closeDrawable = getResources().getDrawable(close);
        ivClose.setImageDrawable(closeDrawable);
        Drawable openDrawable = getResources().getDrawable(open);
        ivOpen.setImageDrawable(openDrawable);
        invalidate();
    }

}
