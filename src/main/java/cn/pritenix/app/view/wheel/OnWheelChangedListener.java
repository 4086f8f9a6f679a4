package cn.pritenix.app.view.wheel;

/**
 * Told each time a WheelView's current item changes, by touch, by scrolling to an item or by
 * setCurrentItem.
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
