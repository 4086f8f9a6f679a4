/*
 * Picks a clock-face background image for a SmartClockView from the DeviceModelChecker checks and
 * returns a matching position index. Both overloads run the same checks in the same order, so they
 * set the same image and return the same index on the same device.
 */
package cn.pritenix.app.util;

import cn.pritenix.app.R;
import cn.pritenix.app.view.SmartClockView;
import com.smart.smartutils.log.DeviceModelChecker;

import java.util.Date;

public class ClockBackgroundHelper {

    /**
     * Checks run top to bottom and the first match wins. A device matching both category 6 and
     * category 7 therefore gets the c006 image and index 1. Results: 9 exact gives index 0, 8
     * exact gives 2, 6 gives 1, 7 gives 3, and anything else gets the default image and 0.
     */
    public static int applyBackground(SmartClockView smartClockView, SmartClockView smartClockView2, Date date){
        int selectHdImgPosition = 0;
        if (DeviceModelChecker.matchesCategory9Exact()) {
            smartClockView.setBgBitmapResId(R.drawable.img_h001_clock);
        } else if (DeviceModelChecker.matchesCategory8Exact()) {
            smartClockView.setBgBitmapResId(R.drawable.img_f003_clock);
            selectHdImgPosition = 2;
        } else if (DeviceModelChecker.matchesCategory6()) {
            smartClockView.setBgBitmapResId(R.drawable.img_clock_c006_avr);
            selectHdImgPosition = 1;
        } else if(DeviceModelChecker.matchesCategory7()) {
            smartClockView.setBgBitmapResId(R.drawable.img_c007_clock);
            selectHdImgPosition = 3;
        } else {
            smartClockView.setBgBitmapResId(R.drawable.img_clock);
        }
        return selectHdImgPosition;
    }

    /**
     * Must stay in step with the three-argument overload: same order of checks, and the same image
     * and index for each branch.
     */
    public static int applyBackground(SmartClockView smartClockView){
        int selectHdImgPosition = 0;
        if (DeviceModelChecker.matchesCategory9Exact()) {
            smartClockView.setBgBitmapResId(R.drawable.img_h001_clock);
        } else if (DeviceModelChecker.matchesCategory8Exact()) {
            smartClockView.setBgBitmapResId(R.drawable.img_f003_clock);
            selectHdImgPosition = 2;
        } else if (DeviceModelChecker.matchesCategory6()) {
            smartClockView.setBgBitmapResId(R.drawable.img_clock_c006_avr);
            selectHdImgPosition = 1;
        } else if(DeviceModelChecker.matchesCategory7()) {
            smartClockView.setBgBitmapResId(R.drawable.img_c007_clock);
            selectHdImgPosition = 3;
        } else {
            smartClockView.setBgBitmapResId(R.drawable.img_clock);
        }
        return selectHdImgPosition;
    }

}
