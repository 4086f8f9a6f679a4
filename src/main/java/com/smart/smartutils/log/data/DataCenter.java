package com.smart.smartutils.log.data;

/**
 * Type of BleService's dataCenter field, which nothing reads or sets.
 */
public class DataCenter {
}
