/*
 * An Observable that holds a scan state and a list of scanned devices.
 */
package com.smart.smartutils.ble;

import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;

public class SyncStateObservable extends Observable{

    public enum SyncState {
        SANING,
        SAN_END,
    }

    public CopyOnWriteArrayList<BleDeviceInfo> scannedDevices;

    public SyncState currentState;

    public void notifyStateChanged() {
        // setChanged must come first, or notifyObservers notifies nobody; observers receive this
        // instance as the argument.
        this.setChanged();
        this.notifyObservers(this);
    }
}
