/*
 * Pairs a Bluetooth device with a signal strength reading, as a mutable holder that is marked
 * Serializable.
 */
package com.smart.smartutils.ble;

import android.bluetooth.BluetoothDevice;

import java.io.Serializable;

public class BleDeviceInfo implements Serializable {

    private static final long SERIAL_VERSION_ID = -6907330081273505841L;

    private BluetoothDevice device;
    /**
     * Signal strength as given by the caller; no range check is made here or in the setter.
     */
    private int rssi;

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    /**
     * The no-argument constructor is private, so outside code must supply both the device and
     * rssi.
     */
    @SuppressWarnings("unused")
    private BleDeviceInfo() {
    }

    public BleDeviceInfo(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

}
