/*
 * A BaseBean row with an extra name string. Each constructor simply forwards its arguments to the
 * matching BaseBean constructor.
 */
package cn.pritenix.app.bean;

public class NamedBean extends BaseBean{
    /**
     * No constructor sets name. It stays null until setName is called.
     */
    private String name;
    /**
     * This boolean is passed to BaseBean(boolean), so it sets blank, not hasSwitch.
     */
    public NamedBean(boolean blank) {
        super(blank);
    }

    public NamedBean(int iconRes, int titleRes, boolean hasSwitch, int rightIconRes) {
        super(iconRes, titleRes, hasSwitch, rightIconRes);
    }

    public NamedBean(int iconRes, int titleRes, boolean hasSwitch, int rightIconRes, int code) {
        super(iconRes, titleRes, hasSwitch, rightIconRes, code);
    }

    public NamedBean(int iconRes, int titleRes) {
        super(iconRes, titleRes);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
