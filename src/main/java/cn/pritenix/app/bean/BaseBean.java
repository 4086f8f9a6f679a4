package cn.pritenix.app.bean;

/**
 * Holder for two ints plus count, code and several flags. Each constructor sets a different subset
 * and leaves the rest false or 0.
 */
public class BaseBean {
    private int first;
    private int second;
    private boolean enabled;
    private boolean visible;
    private int count;

    private boolean selectedFlag=false;
    /**
     * code is protected, so subclasses read it directly. The other fields need their accessors.
     */
    protected int code;
    private boolean lockedFlag;
    public BaseBean(){

    }

    public BaseBean(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public BaseBean(int f, int s, int c){
        this.first=f;
        this.second=s;
        this.code=c;
    }

    public BaseBean(int first,int second,int count,int newCount){
        this.first=first;
        this.second=second;
        this.count = count;
        this.count = newCount;
    }

    public BaseBean(int first,int second,boolean enabled,int count){
        this.first=first;
        this.second=second;
        this.count = count;
        this.enabled=enabled;
    }

    public BaseBean(int first,int second,boolean enabled,int count,int code){
        this.first=first;
        this.second=second;
        this.count = count;
        this.enabled=enabled;
        this.code=code;
    }

    /**
     * This boolean sets visible, whereas the four- and five-argument constructors use their
     * boolean for enabled.
     */
    public BaseBean(boolean flag){
        this.visible=flag;
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isSelectedFlag() {
        return selectedFlag;
    }

    public void setSelectedFlag(boolean selectedFlag) {
        this.selectedFlag = selectedFlag;
    }


    public int getCode() {
        return code;
    }

    /**
     * Returns this so calls can be chained, e.g. new BaseBean(1, 2).setCode(5).
     */
    public BaseBean setCode(int code) {
        this.code = code;
        return this;
    }

    public boolean isLockedFlag() {
        return lockedFlag;
    }

    public void setLockedFlag(boolean lockedFlag) {
        this.lockedFlag = lockedFlag;
    }
}
