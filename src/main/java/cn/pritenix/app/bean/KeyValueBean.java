package cn.pritenix.app.bean;

/**
 * A key/value string pair tagged with an int index. There is no no-argument constructor, so all
 * three come from the caller.
 */
public class KeyValueBean {

    private String key;

    private String value;

    private int index;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public KeyValueBean(String key, String value,int index) {
        this.key = key;
        this.value = value;
        this.index = index;
    }
}
