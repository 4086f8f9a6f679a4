/*
 * Saves a batch of watch records to the database under the current device UUID on its own thread
 * and only logs the save's result. It then resets upload state: it marks uploads idle, clears the
 * manager's pending records and data state, unpauses the sport recorder and clears otaRunning.
 */
package com.smart.smartutils.ble;

import android.content.Intent;

import com.smart.smartutils.config.BleConstants;
import com.smart.smartutils.config.DatabaseHelper;
import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.log.GlobalFlags;
import com.smart.smartutils.log.Logger;

import java.util.concurrent.CopyOnWriteArrayList;

class SaveDataThread extends Thread {
    final CopyOnWriteArrayList records;
    final SimpleBleManager manager;

    SaveDataThread(SimpleBleManager manager, CopyOnWriteArrayList records) {
        this.manager = manager;
        this.records = records;
    }

    @Override
    public void run() {
        Logger.log("SimpleBleUtils saveToData " + this.records);
        Logger.log("ARZE8", "Run------------updateList" + new DatabaseHelper(this.manager.appContext).watchDao.saveWatchRecords(this.records, WatchSettings.getInstance().getDeviceUuid()));

        GlobalFlags.uploadIdle = true;
        this.manager.pendingRecords.clear();
        this.manager.resetDataState();
        // The success broadcast is sent last, after every flag is reset, whatever the save
        // returned.
        Intent intent = new Intent(BleConstants.ACTION_UPLOAD_SUCCEED);
        this.manager.sportRecorder.setPaused(false);
        BleService.otaRunning = false;
        this.manager.appContext.sendBroadcast(intent);
    }
}
