package cn.pritenix.app.bean;

/**
 * A BaseBean with a label, a marked flag and a position. label defaults to an empty string rather
 * than null.
 */
public class LabeledBean extends BaseBean {
    private boolean marked;
    private String label ="";
    private int position;

    public LabeledBean(){

    }

    public LabeledBean(int first, int second) {
        super(first, second);
    }

    public LabeledBean(int first, int second, String label) {
        super(first, second);
        this.label = label;
    }

    /**
     * count is applied through setCount after the two-value super constructor, so enabled stays
     * false.
     */
    public LabeledBean(int first, int second, String label,int count) {
        super(first, second);
        this.label = label;
        this.setCount(count);
    }
    /**
     * Only delegates. The return type stays BaseBean, so chained calls lose the LabeledBean type.
     */
    @Override
    public BaseBean setCode(int code) {
        return super.setCode(code);
    }

    public LabeledBean(int first, int second, boolean flag, int count) {
        super(first, second, flag, count);
    }

    public LabeledBean(int first, int second, boolean flag, int count, int code) {
        super(first, second, flag, count, code);
    }

    public LabeledBean(boolean flag) {
        super(flag);
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
