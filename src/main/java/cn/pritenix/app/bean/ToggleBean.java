/*
 * A BaseBean row with its own on/off state. The state starts false and toggle() flips it. It is
 * kept apart from BaseBean's switchChecked.
 */
package cn.pritenix.app.bean;

public class ToggleBean extends BaseBean {

    private boolean toggled=false;

    public ToggleBean(int iconRes, int titleRes) {
        super(iconRes, titleRes);
    }

    public boolean isToggled() {
        return toggled;
    }

    public void setToggled(boolean toggled) {
        this.toggled = toggled;
    }

    public void toggle(){

        // Each call inverts the current state, so two calls bring it back where it started.
        this.toggled=!toggled;
    }
}
