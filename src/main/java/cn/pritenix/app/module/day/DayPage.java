/*
 * Single-method contract that lets DayFragment's pager add and remove each page's root view.
 */
package cn.pritenix.app.module.day;

import android.view.View;

public  interface DayPage {


    public View getView();

}
