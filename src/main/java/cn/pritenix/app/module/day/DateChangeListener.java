/*
 * Single callback; DayFragment implements it by loading the detail page from DataOperator's sleep
 * segments and the title's date.
 */
package cn.pritenix.app.module.day;

public interface DateChangeListener {

    public void refreshDetail();

}
