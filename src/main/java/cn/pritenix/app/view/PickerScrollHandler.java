package cn.pritenix.app.view;

import android.os.Handler;
import android.os.Message;

/**
 * Settles PickerScrollView after a drag: each message from its ScrollTask moves the offset
 * FLING_FACTOR pixels back toward 0; once within that distance the offset is cleared, the task
 * stopped and the selected item reported.
 */
class PickerScrollHandler extends Handler {
    PickerScrollHandler(final PickerScrollView pickerScrollView) {
        this.pickerView = pickerScrollView;
    }

    @Override
    public void handleMessage(final Message message) {
        if (Math.abs(pickerView.scrollOffset) < PickerScrollView.FLING_FACTOR) {
            pickerView.scrollOffset = 0;
            // Ticks already queued when the task is stopped find it gone.
            if (pickerView.scrollTask != null) {
                pickerView.scrollTask.cancel();
                pickerView.scrollTask = null;
                pickerView.notifySelected();
            }
        } else {
            pickerView.scrollOffset -= Math.signum(pickerView.scrollOffset) * PickerScrollView.FLING_FACTOR;
        }
        pickerView.invalidate();
    }

    private final PickerScrollView pickerView;
}
