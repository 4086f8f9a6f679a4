/*
 * Draws a horizontal indicator of numbered steps: each step is a square rotated 45 degrees with
 * its 1-based number inside and a label below, and neighbouring squares are joined by thin bars.
 * onSizeChanged lays out squares and bars from the view width and marks only the first step
 * selected. setStep changes which steps are selected and redraws. onDraw paints selected squares,
 * their labels and the bars leading into them with selectedPaint, and the rest with normalPaint.
 * Long labels are wrapped at a space onto two lines when LocaleHelper reports a Latin language.
 */
package cn.pritenix.app.module.guide.guideView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cn.pritenix.app.R;
import cn.pritenix.app.bean.RectLabelBean;
import cn.pritenix.app.util.DensityUtil;
import com.smart.smartutils.log.LocaleHelper;

import java.util.ArrayList;
import java.util.List;

public class SmartNavigationView extends View {

    /**
     * Number of steps laid out; setmTextTip keeps it equal to the label count, since onSizeChanged
     * reads one label per step.
     */
    private int count = 3;
    private int selectedColorRes = R.color.main_color_orange;
    private int normalColorRes = R.color.main_color_bottom;
    private int numberColorRes = R.color.white;

    /**
     * Overwritten in init with 20dp squares and a 30dp margin before the first square and after
     * the last.
     */
    private int itemWidth, itemheight, itemMargin = 50;
    private Paint selectedPaint, normalPaint, numberPaint;
    /**
     * Default label per step; its length must be at least count.
     */
    private String[] tipTexts = new String[]{"开启蓝牙", "选择手表", "确认连接"};

    /**
     * One entry per step with its square, selected flag and label; empty until the first
     * onSizeChanged.
     */
    private List<RectLabelBean> rectTextBeens = new ArrayList<>();
    /**
     * Entry i is the bar from square i to square i+1, so this list has one fewer entry than
     * rectTextBeens.
     */
    private List<RectF> connectrectF = new ArrayList<>();
    /**
     * Last position accepted by setStep; drawing reads the entries' selected flags instead.
     */
    private int position = 1;
    private int maxPosition = 3;
    /**
     * Label width beyond which wrapping is tried; set to 100dp in init.
     */
    private float maxTextWidth = 140;


    public SmartNavigationView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SmartNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SmartNavigationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Equal width and height make the 45-degree rotation in drawAll draw a diamond.
        itemWidth = DensityUtil.dp2px(context, 20);
        itemheight = DensityUtil.dp2px(context, 20);
        itemMargin = DensityUtil.dp2px(context, 30);
        maxTextWidth = DensityUtil.dp2px(context, 100);
        selectedPaint = new Paint();
        normalPaint = new Paint();
        numberPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        normalPaint.setAntiAlias(true);
        numberPaint.setAntiAlias(true);

        selectedPaint.setColor(getResources().getColor(selectedColorRes));
        normalPaint.setColor(getResources().getColor(normalColorRes));
        numberPaint.setColor(getResources().getColor(numberColorRes));
        normalPaint.setTextSize(DensityUtil.sp2px(context, 14));
        selectedPaint.setTextSize(DensityUtil.sp2px(context, 14));
        numberPaint.setTextSize(DensityUtil.sp2px(context, 12));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both lists are rebuilt on every size change, which resets selection to the first step
        // only and drops any earlier setStep.
        rectTextBeens.clear();
        connectrectF.clear();
        for (int i = 1; i <= count; i++) {
            // Gap between squares: the width left after all squares and both margins, shared over
            // count - 1 gaps. For w = 1080, itemWidth 60, itemMargin 90 and count 3: (1080 - 180 -
            // 180) / 2 = 360, so squares start at x = 90, 510 and 930.
            float dwith = ((float) w - (float) count * itemWidth - itemMargin * 2) / ((float) count - 1);
            float dy = DensityUtil.dp2px(getContext(), 10);
            RectF rectF = new RectF(
                    (i - 1) * (itemWidth + dwith) + itemMargin, dy, (i - 1) * (itemWidth + dwith) + itemMargin + itemWidth, dy + itemheight);

            if (i == 1) {
                RectLabelBean rectLabelBean = new RectLabelBean(rectF, true, tipTexts[i - 1]);
                rectTextBeens.add(rectLabelBean);
            } else {
                RectLabelBean rectLabelBean = new RectLabelBean(rectF, false, tipTexts[i - 1]);
                rectTextBeens.add(rectLabelBean);
            }
            //绘制连接线
            if (i > 1) {
                // Previous step's square; the bar spans from its right edge to this square's left
                // edge and is 2 px tall around its centre line.
                RectF centerRectF = rectTextBeens.get(i - 1 - 1).getRect();
                RectF connectRectF = new RectF(centerRectF.right, centerRectF.centerY() - 1, rectF.left, centerRectF.centerY() + 1);
                connectrectF.add(connectRectF);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skipped until onSizeChanged has built the steps.
        if (rectTextBeens.size() > 0) {
            drawAll(canvas);
        }

    }

    private void drawAll(Canvas canvas) {
        //绘制连接线
        for (int i = 0; i < connectrectF.size(); i++) {
            // A bar uses the selected paint when the step it leads into is selected; after
            // setStep(2) the bar from step 1 to 2 is highlighted and the bar from 2 to 3 is not.
            boolean iselected = (i + 1) < rectTextBeens.size() ? rectTextBeens.get(i + 1).isSelected() : false;
            if (iselected) {
                canvas.drawRect(connectrectF.get(i), selectedPaint);
            } else {
                canvas.drawRect(connectrectF.get(i), normalPaint);
            }
        }
        //绘制圆角矩形
        for (int i = 0; i < rectTextBeens.size(); i++) {
            RectLabelBean rectTextBean = rectTextBeens.get(i);
            RectF rectF = rectTextBean.getRect();
            if (rectTextBean.isSelected()) {
                // save and restore confine the rotation to the square, so the label and number
                // drawn next stay upright.
                canvas.save();
                canvas.rotate(45, rectF.centerX(), rectF.centerY());
                canvas.drawRoundRect(rectF, 5, 5, selectedPaint);
                canvas.restore();
            } else {
                canvas.save();
                canvas.rotate(45, rectF.centerX(), rectF.centerY());
                canvas.drawRoundRect(rectF, 5, 5, normalPaint);
                canvas.restore();
            }
            String tip = rectTextBean.getLabel();
            if (!TextUtils.isEmpty(tip)) {
                PointF tippoint = getTipPoint(rectF, tip, i);
                if (rectTextBean.isSelected()) {
                    if (tippoint != null) {
                        // Only wide labels are wrapped, and only when
                        // LocaleHelper.isLatinLanguage() is true; otherwise the label stays on one
                        // line whatever its width.
                        if (selectedPaint.measureText(tip) > maxTextWidth && LocaleHelper.isLatinLanguage()) {
                            //过长时在空格处拆成两行
                            float wordwidth = selectedPaint.measureText("s");
                            // Estimated characters per line, taking the width of 's' as an
                            // average; maxTextWidth 300 px and 's' 15 px give 20. This local hides
                            // the field count.
                            int count = (int) (maxTextWidth / wordwidth);
                            if (!TextUtils.isEmpty(tip) && tip.length() > count) {
                                String head = tip.substring(0, count);
                                int tailLength = 0;
                                // tailLength counts the characters after the last space within the
                                // first count characters, so the break falls on that space. With no
                                // space, tailLength equals count and the whole label moves to the
                                // second line.
                                for (int j = head.length() - 1; j >= 0; j--) {
                                    String word = head.substring(j, j + 1);
                                    if (word.equals(" ")) {
                                        break;
                                    } else {
                                        tailLength++;
                                    }
                                }
                                // Example: "Choose your watch now" with count 15 gives head
                                // "Choose your wat" and tailLength 3, so the first line is "Choose
                                // your " and the second "watch now".
                                String secondLine = tip.substring(count - tailLength, tip.length());
                                tip = tip.substring(0, count - tailLength);
                                float w = selectedPaint.measureText(tip);
                                // Re-centres the first line under the square using its own width,
                                // since getTipPoint measured the whole label.
                                tippoint.x = rectTextBean.getRect().centerX() - w / 2;

                                // The second line sits one 14sp font height below the first, and
                                // its x centres it under the same point as the first line.
                                float height = DensityUtil.getFontHeight(DensityUtil.sp2px(getContext(), 20 - 6));
                                float offsetY = tippoint.y + height;
                                float secondLineW = selectedPaint.measureText(secondLine);
                                float offsetX = (w - secondLineW) / 2 + tippoint.x;
                                canvas.drawText(secondLine, offsetX, offsetY, selectedPaint);
                            }
                        }
                        // Draws the whole label, or just its first line after a split.
                        canvas.drawText(tip, tippoint.x, tippoint.y, selectedPaint);
                    }
                }
                else if (tippoint != null) {
                    // Same wrapping as the selected branch but drawn with normalPaint; widths
                    // still come from selectedPaint, which has the same 14sp text size.
                    if (selectedPaint.measureText(tip) > maxTextWidth && LocaleHelper.isLatinLanguage()) {
                        //过长时在空格处拆成两行
                        float wordwidth = selectedPaint.measureText("s");
                        int count = (int) (maxTextWidth / wordwidth);
                        if (!TextUtils.isEmpty(tip) && tip.length() > count) {
                            String head = tip.substring(0, count);
                            int tailLength = 0;
                            for (int j = head.length() - 1; j >= 0; j--) {
                                String word = head.substring(j, j + 1);
                                if (word.equals(" ")) {
                                    break;
                                } else {
                                    tailLength++;
                                }
                            }
                            String secondLine = tip.substring(count - tailLength, tip.length());
                            tip = tip.substring(0, count - tailLength);
                            float w = selectedPaint.measureText(tip);
                            tippoint.x = rectTextBean.getRect().centerX() - w / 2;

                            float height = DensityUtil.getFontHeight(DensityUtil.sp2px(getContext(), 20 - 6));
                            float offsetY = tippoint.y + height;
                            float secondLineW = selectedPaint.measureText(secondLine);
                            float offsetX = (w - secondLineW) / 2 + tippoint.x;
                            canvas.drawText(secondLine, offsetX, offsetY, normalPaint);
                        }
                    }
                    canvas.drawText(tip, tippoint.x, tippoint.y, normalPaint);
                }
            }

            // Numbers start at 1 and are drawn over the square with numberPaint.
            PointF numberPoint = getNumberPoint(rectF, String.valueOf(i + 1));
            canvas.drawText(String.valueOf(i + 1), numberPoint.x, numberPoint.y, numberPaint);
        }
    }

    //返回数字坐标
    private PointF getNumberPoint(RectF rectF, String s) {
        // The returned baseline works out to centreY + square height - font height at 12sp; a 60
        // px square with a 36 px font height puts it 24 px below the centre. x is centred using
        // normalPaint's width.
        PointF pointF = new PointF();
        float w = normalPaint.measureText(s);
        float height = DensityUtil.getFontHeight(DensityUtil.sp2px(getContext(), 20 - 8));
        float dy = rectF.height() / 2 - height / 2;
        pointF.x = rectF.centerX() - w / 2;
        pointF.y = rectF.centerY() + dy * 2;
        return pointF;
    }

    //提示文本坐标
    private PointF getTipPoint(RectF rectF, String tip, int i) {
        // Centres the label under the square with its baseline one 15sp font height below the
        // square's bottom. x is clamped at 0, so a label wider than the space to its left starts
        // at the view's edge. Never returns null.
        PointF pointF = new PointF();
        float w = normalPaint.measureText(tip);
        float height = DensityUtil.getFontHeight(DensityUtil.sp2px(getContext(), 20 - 5));

        pointF.x = rectF.centerX() - w / 2;
        pointF.y = rectF.bottom + height;
        if (pointF.x < 0)
            pointF.x = 0;
        return pointF;
    }

    /**
     * Selects the first position steps, clears the rest, then redraws. A position above the step
     * count is ignored, and 0 or less clears all. Before layout, while no steps exist, any
     * positive position is ignored.
     */
    public void setStep(int position) {
        if (position <= rectTextBeens.size()) {
            for (int i = 0; i < rectTextBeens.size(); i++) {
                if (i < position) {
                    rectTextBeens.get(i).setSelected(true);
                } else {
                    rectTextBeens.get(i).setSelected(false);
                }
            }
            this.position = position;
            invalidate();
        }

    }

    public String[] getmTextTip() {
        return tipTexts;
    }

    /**
     * Also sets count and maxPosition, but squares and labels are only rebuilt in onSizeChanged,
     * so after layout the new labels appear only after the next size change.
     */
    public void setmTextTip(String[] mTextTip) {
        this.tipTexts = mTextTip;
        count = tipTexts.length;
        this.maxPosition = tipTexts.length;
    }

    /**
     * Label count from the last setmTextTip, or 3 by default.
     */
    public int getmMaxPosition() {
        return maxPosition;
    }

    public int getmPosition() {
        return position;
    }
}
