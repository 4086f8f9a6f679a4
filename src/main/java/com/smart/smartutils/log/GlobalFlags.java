package com.smart.smartutils.log;

public class GlobalFlags
{

  /**
   * Process-wide switch, read and written directly by callers; starts off.
   */
  public static boolean enabled = false;

}
