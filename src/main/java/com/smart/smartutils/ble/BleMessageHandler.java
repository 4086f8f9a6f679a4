/*
 * Handles the two delayed messages that BleUtils posts to its main-looper Handler. One is a
 * debounced scan-list refresh: it gives the current results to the listener and clears
 * refreshPending. The other is a write timeout: it re-sends the head of the write queue or moves
 * on to a new head. It reads and changes BleUtils' package-private queue, retry counter and
 * current-request fields directly, so it shares that state with performWrite.
 */
package com.smart.smartutils.ble;

import android.os.Handler;
import android.os.Message;

import com.smart.smartutils.log.Logger;

class BleMessageHandler implements Handler.Callback {
    final BleUtils bleUtils;

    BleMessageHandler(BleUtils bleUtils) {
        this.bleUtils = bleUtils;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case BleUtils.refreshListMessage:
                // The lock is this handler instance, which is a different monitor from the one
                // that BleUtils' synchronized methods use.
                synchronized (BleMessageHandler.this) {
                    bleUtils.listener.onScanResults(bleUtils.scanResults);
                    bleUtils.refreshPending = false;
                }
                return true;
            case BleUtils.writeTimeoutMessage:
                Logger.debug("BleUtils BLE_CC_TO_WRITE_EQUALS");
                // An empty queue means no write is waiting for a reply, so the counter is reset
                // and no new timeout is armed.
                if (bleUtils.writeQueue.size() == 0) {
                    bleUtils.retryCount = 0;
                    Logger.debug("BleUtils characteristicWriteQueue.size() == 0");
                } else {
                    try {
                        // If the head is the request last sent, a retry is counted, and after
                        // three timeouts it is dropped and the next request sent. If the head has
                        // changed, it is sent fresh with no retry counted. Exceptions are
                        // logged.
                        if (bleUtils.writeQueue.element() == bleUtils.currentWrite) {
                            // Counting from 0, the first and second timeouts resend the same head
                            // (count 1, then 2), and the third reaches 3 and drops it.
                            bleUtils.retryCount += 1;
                            if (bleUtils.retryCount >= 3) {
                                bleUtils.retryCount = 0;
                                bleUtils.writeQueue.remove();
                            }
                            bleUtils.nextWrite();
                        } else {
                            if (bleUtils.writeQueue.size() > 0) {
                                bleUtils.currentWrite = bleUtils.writeQueue.element();
                            }
                            bleUtils.nextWrite();
                        }
                    } catch (Exception e) {
                        Logger.debug("BleUtils write timeout handling failed: " + e);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
