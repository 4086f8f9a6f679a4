/*
 * Loads the user profile from WatchSettings at construction, keeps it in fields the setters can
 * change, and writes it back with saveToSettings. Sex is stored as a boolean in WatchSettings but
 * held here as localized text: true maps to the sex_boy string and false to sex_girl, and saving
 * maps the text back. email is neither loaded nor saved, so it lives only in this object.
 */
package cn.pritenix.app.bean;

import android.R;
import android.content.Context;

import com.smart.smartutils.config.WatchSettings;

public class UserProfile {

    /**
     * R here is android.R because of the import, which is why the app's own resources are named in
     * full as cn.pritenix.app.R.
     */
    private R.string sexRes;
    private String sex;
    private int height;
    private String email;
    private float weight;
    private String birthday;
    private String career;

    private String name;
    public UserProfile(Context context) {
        sex = WatchSettings.getInstance().isUserInfoSex() ? context.getString(cn.pritenix.app.R.string.sex_boy) : context.getString(cn.pritenix.app.R.string.sex_girl);
        height = WatchSettings.getInstance().getUserInfoHeight();
        weight = WatchSettings.getInstance().getUserInfoWeight();
        birthday = WatchSettings.getInstance().getUserInfoBirthYear();
        // career is stored in the work setting and name in the watch name setting.
        // saveToSettings uses the same mapping, so change both places together.
        career = WatchSettings.getInstance().getUserInfoWork();
        name = WatchSettings.getInstance().getWatchName();
    }


    /**
     * Writes every loaded field back; birthday goes through the birth-year setting.
     */
    public void saveToSettings(Context context) {
        WatchSettings.getInstance().setUserInfoHeight(height);
        WatchSettings.getInstance().setUserInfoWeight(weight);
        WatchSettings.getInstance().setUserInfoWork(career);
        // Only text equal to the sex_boy string from the given Context saves as true; sex_girl,
        // any other string or null saves as false.
        WatchSettings.getInstance().setUserInfoSex(context.getString(cn.pritenix.app.R.string.sex_boy)
                .equals(sex) ? true : false);
        WatchSettings.getInstance().setUserInfoBirthYear(birthday);
        WatchSettings.getInstance().setWatchName(name);
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public R.string getSexRes() {
        return sexRes;
    }

    public void setSexRes(R.string sexRes) {
        this.sexRes = sexRes;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
