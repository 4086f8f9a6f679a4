package cn.pritenix.app.view;

import android.graphics.Point;

/**
 * Turns a point relative to a clock's centre (y growing upward) into the angle of a hand pointing
 * at it: degrees clockwise from 12 o'clock, 0 to 359. (0, r) gives 0 and (r, 0) gives 90.
 */
class AngleCalculator {

    private AngleCalculator() {
    }

    static int getAngle(Point point) {
        return (int) ((Math.toDegrees(Math.atan2(point.x, point.y)) + 360) % 360);
    }
}
