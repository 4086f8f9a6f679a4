package cn.pritenix.app.bean;

/**
 * One entry of a picker: the text it shows and selects (e.g. a delay in seconds) and its id.
 */
public class PickerItem {
    private String content;
    private String id;

    public PickerItem(String content, String id) {
        this.content = content;
        this.id = id;
    }

    public String getContent() {
        return content;
    }
}
