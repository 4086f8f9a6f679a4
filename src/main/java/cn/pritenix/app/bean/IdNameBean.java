/*
 * Pairs an int id with a display name. Names are compared through isNameEqual.
 */
package cn.pritenix.app.bean;

import android.text.TextUtils;

public class IdNameBean {

    private int id;
    private String name;

    public IdNameBean(int _id, String _name) {
        this.id=_id;
        this.name = _name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns false when this bean's own name is null or empty, even if the argument is also
     * empty. Otherwise it does a case-sensitive equals, so a null argument gives false.
     */
    public boolean isNameEqual(String _name) {

        return TextUtils.isEmpty(name)?false:name.equals(_name);
    }
}
