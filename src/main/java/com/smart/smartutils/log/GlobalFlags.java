package com.smart.smartutils.log;

public class GlobalFlags
{

  /**
   * Process-wide flag, true while no data upload is under way; read and written directly by
   * callers; starts off.
   */
  public static boolean uploadIdle = false;

}
