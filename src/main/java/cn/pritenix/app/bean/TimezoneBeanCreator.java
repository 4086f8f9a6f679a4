/*
 * Parcelable creator for TimezoneBean. The untyped createFromParcel and newArray forward to
 * newBean, which builds a bean through its Parcel constructor, and to newBeanArray, which
 * allocates a typed array.
 */
package cn.pritenix.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class TimezoneBeanCreator implements Parcelable.Creator{
    TimezoneBeanCreator() {
    }

    @Override
    public Object createFromParcel(Parcel p) {
        return this.newBean(p);
    }

    @Override
    public Object[] newArray(int size) {
        return this.newBeanArray(size);
    }

    public TimezoneBean newBean(Parcel in) {
        return new TimezoneBean(in);
    }

    public TimezoneBean[] newBeanArray(int size) {
        return new TimezoneBean[size];
    }


}
