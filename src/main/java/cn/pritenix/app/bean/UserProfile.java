package cn.pritenix.app.bean;

import android.R;
import android.content.Context;

import com.smart.smartutils.config.WatchSettings;

/**
 * Copy of the user info held in WatchSettings. email and sexRes are never loaded from or saved to
 * WatchSettings.
 */
public class UserProfile {

    private R.string sexRes;
    private String sex;
    private int height;
    private String email;
    private float weight;
    private String birthday;
    private String nickname;

    private String avatarUrl;
    public UserProfile(Context context) {
        // Sex is kept as a localized label: the boy string when isUserInfoSex is true, otherwise
        // the girl string.
        sex = WatchSettings.getInstance().isUserInfoSex() ? context.getString(cn.pritenix.app.R.string.sex_boy) : context.getString(cn.pritenix.app.R.string.sex_girl);
        height = WatchSettings.getInstance().getUserInfoHeight();
        weight = WatchSettings.getInstance().getUserInfoWeight();
        birthday = WatchSettings.getInstance().getUserInfoBirthYear();
        // nickname is stored in the work setting and avatarUrl in the watch name setting.
        // saveToSettings uses the same mapping, so change both places together.
        nickname = WatchSettings.getInstance().getUserInfoWork();
        avatarUrl = WatchSettings.getInstance().getWatchName();
    }


    /**
     * Writes back every field the constructor loaded.
     */
    public void saveToSettings(Context context) {
        WatchSettings.getInstance().setUserInfoHeight(height);
        WatchSettings.getInstance().setUserInfoWeight(weight);
        WatchSettings.getInstance().setUserInfoWork(nickname);
        // sex is compared with the current locale's boy label. Null, the girl label or any other
        // text is saved as false.
        WatchSettings.getInstance().setUserInfoSex(context.getString(cn.pritenix.app.R.string.sex_boy)
                .equals(sex) ? true : false);
        WatchSettings.getInstance().setUserInfoBirthYear(birthday);
        WatchSettings.getInstance().setWatchName(avatarUrl);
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
    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
