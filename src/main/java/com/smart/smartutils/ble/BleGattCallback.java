/*
 * Turns Android GATT callbacks into updates on a shared BleUtils connection and passes each event
 * to that connection's listener. A successful connect records the device address and name, reports
 * BLE_CONN, then starts service discovery, whose success is reported from onServicesDiscovered.
 * Reads and descriptor writes are serialized through the connection's readQueue and
 * descriptorQueue: each completion here drops the queue head on success and then issues the
 * current head, so a failed request is sent again. Connect failures call handleError and close the
 * GATT.
 */
package com.smart.smartutils.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import com.smart.smartutils.log.Logger;

class BleGattCallback extends BluetoothGattCallback {
    /**
     * Shared connection state: this callback writes its status fields and uses its listener, gatt
     * and queues.
     */
    final BleUtils connection;

    BleGattCallback(BleUtils bleUtils) {
        this.connection = bleUtils;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                        int newState) {
        Logger.log("ARZE27", "diss connect-------------------disConnectTest断开/连接操作：" + status + "       蓝牙连接状态：" + newState);
        this.connection.lastStatus = status;
        // ready is true only for a successful status together with STATE_CONNECTED. A successful
        // disconnect (STATE_DISCONNECTED) therefore falls through to the last branch.
        this.connection.ready = status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED;
        if (this.connection.ready) {
            this.connection.targetAddress = this.connection.targetDevice.getAddress();
            this.connection.namePrefix = this.connection.targetDevice.getName();

            this.connection.secondaryNamePrefix = this.connection.targetDevice.getName();


            if (this.connection.listener == null) {
                Logger.log("ARZE27", "diss connect-------------------disConnectTest断开/连接操作：空");
            } else {
                Logger.log("ARZE27", "diss connect-------------------disConnectTest断开/连接操作：不为空");
            }
            this.connection.listener.onBleStateChanged(BleUtils.BleState.BLE_CONN);
            this.connection.bondCleared = false;
            // Discovery runs on the connection's stored gatt after a 500 ms pause and is tried at
            // most twice, with another 500 ms pause in between, so this blocks the callback thread
            // for up to a second. A true return means results arrive in onServicesDiscovered. Two
            // false returns call handleError and close the callback's gatt, while an interrupt
            // ends the attempt with no error handling.
            try {
                Thread.sleep(500L);
                if (!this.connection.gatt.discoverServices()) {
                    Thread.sleep(500L);
                    if (!this.connection.gatt.discoverServices()) {
                        this.connection.handleError();
                        if (gatt != null) {
                            gatt.close();
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
        } else if (status == 129) {
            this.connection.handleError();
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
            }
        } else {
            Logger.log("BLEUtils", "错误代号" + status);
            this.connection.handleError();
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        Logger.log("BleUtils onServicesDiscovered " + status);
        Logger.log("ARZE27", "diss connect-------------------disConnectTest连接蓝牙服务：" + status);
        // servicesDiscovered is set, and errorCount is reset, only when discovery succeeds.
        connection.servicesDiscovered = status == BluetoothGatt.GATT_SUCCESS;
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BleUtils.errorCount = 0;
            this.connection.listener.onBleStateChanged(BleUtils.BleState.DISCOVER_SERVICES_SUCCEE);
            this.connection.listener.onServicesDiscovered(gatt, status);
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
                                     BluetoothGattCharacteristic characteristic, int status) {
        this.connection.listener.onCharacteristicRead(gatt, characteristic, status);
        // The head of readQueue is dropped only after a successful read; on failure it stays at
        // the head and is read again below.
        if (status == BluetoothGatt.GATT_SUCCESS && this.connection.readQueue.size() > 0) {
            this.connection.readQueue.remove();
        }

        if (this.connection.readQueue.size() > 0) {
            // After a 20 ms pause the current head is read, and its completion comes back here, so
            // the queue drains one read at a time.
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.connection.performRead(this.connection.readQueue.element());
        }

    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
                                      BluetoothGattCharacteristic characteristic, int status) {
        // Write completions first pass through the connection's own onCharacteristicRead before
        // the listener sees them, and the written characteristic is then kept as
        // notifyCharacteristic.
        this.connection.onCharacteristicRead(gatt, characteristic, status);
        this.connection.listener.onCharacteristicWrite(gatt, characteristic, status);
        this.connection.notifyCharacteristic = characteristic;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
                                        BluetoothGattCharacteristic characteristic) {
        // Builds a log line of the value in unpadded lowercase hex, e.g. bytes {0x01, 0xAB} give
        // [0x1,0xab]; the trailing comma is deleted before the closing bracket.
        StringBuilder stringBuilder = new StringBuilder("[");
        byte[] bytes = characteristic.getValue();
        for (int i = 0; i < bytes.length; i++) {
            stringBuilder.append("0x");
            String hex = Integer.toHexString(bytes[i] & 0xff);
            if (hex.length() > 2) {
                hex = hex.subSequence(0, 2).toString();
            }
            stringBuilder.append(hex).append(",");
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        stringBuilder.append("]");
        Logger.log("BleUtils onCharacteristicChanged " + "蓝牙返回的数据: " + stringBuilder);
        this.connection.listener.onCharacteristicChanged(gatt, characteristic);
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt,
                                 BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorRead(gatt, descriptor, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt,
                                  BluetoothGattDescriptor descriptor, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Logger.log("BleUtils Success descriptor write.");
        } else {
            Logger.log("BleUtils Fail descripor write.");
        }

        // On failure the head is kept, so the same descriptor is written again; on success the
        // following one is written.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            this.connection.descriptorQueue.remove();
        }

        if (this.connection.descriptorQueue.size() > 0) {
            this.connection.gatt.writeDescriptor(this.connection.descriptorQueue.element());
        }


    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        super.onReliableWriteCompleted(gatt, status);
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        // RSSI results are forwarded to onRemoteRssi, with the RSSI as the second argument.
        this.connection.listener.onRemoteRssi(gatt, rssi, status);
    }
}
