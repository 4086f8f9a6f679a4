package cn.pritenix.app.bean;

/**
 * A BaseBean with a label, an avatar-row flag and a position. label defaults to an empty string
 * rather than null.
 */
public class LabeledBean extends BaseBean {
    private boolean avatarRow;
    private String label ="";
    private int position;

    public LabeledBean(){

    }

    public LabeledBean(int iconRes, int titleRes) {
        super(iconRes, titleRes);
    }

    public LabeledBean(int iconRes, int titleRes, String label) {
        super(iconRes, titleRes);
        this.label = label;
    }

    /**
     * rightIconRes is applied through setRightIconRes after the two-value super constructor, so
     * hasSwitch stays false.
     */
    public LabeledBean(int iconRes, int titleRes, String label,int rightIconRes) {
        super(iconRes, titleRes);
        this.label = label;
        this.setRightIconRes(rightIconRes);
    }
    /**
     * Only delegates. The return type stays BaseBean, so chained calls lose the LabeledBean type.
     */
    @Override
    public BaseBean setCode(int code) {
        return super.setCode(code);
    }

    public LabeledBean(int iconRes, int titleRes, boolean hasSwitch, int rightIconRes) {
        super(iconRes, titleRes, hasSwitch, rightIconRes);
    }

    public LabeledBean(int iconRes, int titleRes, boolean hasSwitch, int rightIconRes, int code) {
        super(iconRes, titleRes, hasSwitch, rightIconRes, code);
    }

    public LabeledBean(boolean blank) {
        super(blank);
    }

    public boolean isAvatarRow() {
        return avatarRow;
    }

    public void setAvatarRow(boolean avatarRow) {
        this.avatarRow = avatarRow;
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
