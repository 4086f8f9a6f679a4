package cn.pritenix.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder for a timezone string and its city. The *_KEY constants hold the element names
 * of time_zones.xml as plain strings.
 */
public class TimezoneBean implements Parcelable {

    public static final String ID_KEY = "id";
    public static final String TIMEZONE_KEY = "timezone";
    public static final String CITY_KEY = "city";

    private static final String TAG = "TimezoneBean";


    private String city;

    public String getCity() {
        return city;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    private String timezone;

    public static final  Creator<TimezoneBean>  CREATOR=new Creator<TimezoneBean>(){

        @Override
        public TimezoneBean createFromParcel(Parcel source) {
            return new TimezoneBean(source);
        }

        @Override
        public TimezoneBean[] newArray(int size) {
            return new TimezoneBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is timezone then city. The Parcel constructor reads in the same order, so the
        // two must change together.
        dest.writeString(timezone);
        dest.writeString(city);
    }

    public TimezoneBean(){

    }
    /**
     * Reads in the order writeToParcel wrote. Swapping these lines would swap city and timezone on
     * every round trip.
     */
    protected TimezoneBean(Parcel in){
        timezone=in.readString();
        city=in.readString();
    }

}
