/*
 * Carries one piece of display text: a value string, a main unit, a second unit, a label and a
 * color. SleepSummaryBean builds these with the units already written into the value text, such as
 * "7 h 30 m ", and also passes them separately as "h" and "m".
 */
package cn.pritenix.app.bean;

/**
 * 显示用的值、两个单位、标签和颜色，
 * 例如显示 23 h 45 m 这种格式
 */
public class DisplayTextBean {

    private String value;
    private String unit;
    private String secondUnit;

    private String label;
    /**
     * Holds a resolved color value, not a resource id. SleepSummaryBean passes the result of
     * getResources().getColor.
     */
    private int color;

    /**
     * The constructor does not set extra, so it stays 0 until setExtra is called.
     */
    private int extra;

    public DisplayTextBean(String _value, String _unit, String _secondUnit, String _label, int _color) {
        this.value=_value;
        this.unit=_unit;
        this.secondUnit=_secondUnit;
        this.label=_label;
        this.color=_color;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getSecondUnit() {
        return secondUnit;
    }

    public void setSecondUnit(String secondUnit) {
        this.secondUnit = secondUnit;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getExtra() {
        return extra;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }
}
