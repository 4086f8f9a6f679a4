package com.smart.smartutils.log;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtils {

   /**
    * 让手机或者手表震动，添加权限
    * <uses-permission android:name="android.permission.VIBRATE" />
    * @param context Context
    * @param milliseconds long
    */
   public static void vibrate(final Context context, long milliseconds)
   {
       // Requires the VIBRATE permission in the manifest; the context must be able to provide the
       // vibrator service.
       Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
       vib.vibrate(milliseconds);
   }
   
   /**
    * 让手表震动，添加权限
    * <uses-permission android:name="android.permission.VIBRATE" />
    * @param context Context
    * @param milliseconds long[]
    * @param isRepeat boolean
    */
   public static void vibratePattern(final Context context, long[] milliseconds, boolean isRepeat)
   {
       Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
       // In the pattern, element 0 is the initial delay. A repeat index of 1 loops from the second
       // element, skipping that delay, until cancelled; -1 plays the pattern once.
       vib.vibrate(milliseconds ,isRepeat ? 1 : -1);
   }
}
