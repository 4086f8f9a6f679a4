/*
 * Describes one row of an app list. The row is either a group header carrying a summary, or an app
 * entry carrying a label, icon, version and package name. Every row also has checked and hidden
 * flags, which default to false.
 */
package cn.pritenix.app.bean;

import android.graphics.drawable.Drawable;

public class AppInfoBean {

    private String label;
    private Drawable icon;
    private String versionName;
    private int versionCode;
    private String packageName;
    /**
     * When this is true, the row acts as a group title and summary holds its text. The
     * app-specific fields are then usually left empty.
     */
    private boolean header;
    private String summary;
    private boolean checked;
    private boolean hidden;

    /**
     * Every field starts as null, false or 0, and the setters fill the row in afterwards.
     */
    public AppInfoBean(){
        super();
    }
    
    /**
     * @param header  是否是分组标题
     * @param summary
     */
    public AppInfoBean(boolean header, String summary) {
        // Only header and summary are set. Label, icon, version and package name stay null or 0
        // until their setters run.
        super();
        this.header = header;
        this.summary = summary;
    }
    /**
     * @param header  是否是分组标题
     * @param summary
     * @param checked 是否被选中
     */
    public AppInfoBean(boolean header, String summary, boolean checked) {
        // Same as the two-argument form, but this one also sets checked. The two-argument form
        // leaves checked false.
        super();
        this.header = header;
        this.summary = summary;
        this.checked = checked;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }


    public String getPackageName() {
        return packageName;
    }
    
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    public boolean isHeader() {
        return header;
    }
    public void setHeader(boolean header) {
        this.header = header;
    }
    public String getSummary() {
        return summary;
    }
    public void setSummary(String summary) {
        this.summary = summary;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Nothing in the constructors sets hidden, so it stays false until this setter runs.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
