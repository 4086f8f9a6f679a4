/*
 * A named entry with a checked flag, an icon resource id and a sort position. All four values come
 * from the single constructor and can be changed later through setters.
 */
package cn.pritenix.app.bean;

public class ItemBean{
    private String name;
    private boolean checked;
    private int iconRes;
    /**
     * A plain number. This class never compares or sorts by it.
     */
    private int sortOrder;
    
    
    /**
     * There is no no-argument constructor, so callers must supply every field up front.
     */
    public ItemBean(String name, boolean checked, int iconRes, int sortOrder) {
        super();
        this.name = name;
        this.checked = checked;
        this.iconRes = iconRes;
        this.sortOrder = sortOrder;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
