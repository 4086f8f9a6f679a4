package cn.pritenix.app.bean;

/**
 * A BaseBean with an added name. Each constructor only forwards to the matching BaseBean one, so
 * name starts null.
 */
public class NamedBean extends BaseBean{
    private String name;
    public NamedBean(boolean flag) {
        super(flag);
    }

    public NamedBean(int first, int second, boolean flag, int count) {
        super(first, second, flag, count);
    }

    public NamedBean(int first, int second, boolean flag, int count, int code) {
        super(first, second, flag, count, code);
    }

    public NamedBean(int first, int second) {
        super(first, second);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
