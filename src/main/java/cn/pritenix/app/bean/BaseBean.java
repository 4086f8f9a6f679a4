/*
 * A plain data holder for one list row, extended by NamedBean, ToggleBean and the labeled row
 * bean. The many constructor overloads exist because each kind of row fills a different mix of
 * fields. The rest are set later through setters. setCode returns the bean itself so a call can
 * follow construction directly.
 */
package cn.pritenix.app.bean;

/**
 * A list row: icon and title resource ids, a right-side icon, a code and several flags. Each
 * constructor sets a different subset and leaves the rest false or 0.
 */
public class BaseBean {
    private int iconRes;
    private int titleRes;
    private boolean hasSwitch;
    private boolean blank;
    private int rightIconRes;

    /**
     * No constructor sets switchChecked. It changes only through setSwitchChecked.
     */
    private boolean switchChecked=false;
    /**
     * Declared protected so subclasses can read code directly. Constructors that take no code
     * leave it at 0.
     */
    protected int code;
    /**
     * Like switchChecked, this flag is set only by its setter and defaults to false.
     */
    private boolean showTimeRange;
    public BaseBean(){

    }

    public BaseBean(int iconRes, int titleRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public BaseBean(int iconRes, int titleRes, int code){
        this.iconRes=iconRes;
        this.titleRes=titleRes;
        this.code=code;
    }

    public BaseBean(int iconRes,int titleRes,int rightIconRes,int newRightIconRes){
        this.iconRes=iconRes;
        this.titleRes=titleRes;
        this.rightIconRes = rightIconRes;
        this.rightIconRes = newRightIconRes;
    }

    /**
     * Here the boolean means hasSwitch. Compare the one-argument constructor, where a boolean
     * means blank.
     */
    public BaseBean(int iconRes,int titleRes,boolean hasSwitch,int rightIconRes){
        this.iconRes=iconRes;
        this.titleRes=titleRes;
        this.rightIconRes = rightIconRes;
        this.hasSwitch=hasSwitch;
    }

    public BaseBean(int iconRes,int titleRes,boolean hasSwitch,int rightIconRes,int code){
        this.iconRes=iconRes;
        this.titleRes=titleRes;
        this.rightIconRes = rightIconRes;
        this.hasSwitch=hasSwitch;
        this.code=code;
    }

    /**
     * This boolean sets blank, whereas the four- and five-argument constructors use their
     * boolean for hasSwitch.
     */
    public BaseBean(boolean blank){
        this.blank=blank;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public boolean hasSwitch() {
        return hasSwitch;
    }

    public void setHasSwitch(boolean hasSwitch) {
        this.hasSwitch = hasSwitch;
    }

    public boolean isBlank() {
        return blank;
    }

    public void setBlank(boolean blank) {
        this.blank = blank;
    }

    public int getRightIconRes() {
        return rightIconRes;
    }

    public void setRightIconRes(int rightIconRes) {
        this.rightIconRes = rightIconRes;
    }

    public boolean isSwitchChecked() {
        return switchChecked;
    }

    public void setSwitchChecked(boolean switchChecked) {
        this.switchChecked = switchChecked;
    }


    public int getCode() {
        return code;
    }

    /**
     * Returns this so the call can be chained, as in new BaseBean(icon, title).setCode(5). The
     * return type is BaseBean, so a subclass reference becomes BaseBean after chaining.
     */
    public BaseBean setCode(int code) {
        this.code = code;
        return this;
    }

    public boolean isShowTimeRange() {
        return showTimeRange;
    }

    public void setShowTimeRange(boolean showTimeRange) {
        this.showTimeRange = showTimeRange;
    }
}
