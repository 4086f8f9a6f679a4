/*
 * Holds one float in a static field shared by every caller. It reads 0 until setValue runs.
 */
package cn.pritenix.app.bean;

public class FloatStore {

    private static float val;

    public static float getValue(){
        return val;
    }

    public static void setValue(Float value){
        val=value;
    }
}
