/*
 * Runs a BLE firmware update as a state machine driven by broadcasts. The constructor registers
 * OtaReceiver and posts a 50 s failure message. beginStep1, the check-file broadcast, startStep3
 * and the bin-length request then move the state from NONE to STEP_4, and each of them writes a
 * command packet through bleService. A bin-flag request at offset 0 enters UPDATE, and after that
 * each send acknowledgement writes the next or the same 16-byte block. Every packet written is
 * kept in lastPacket for the 30 s resend timer, a 5 s step timer re-sends steps 1 and 3, and both
 * timers' tasks run on their own threads over the same fields.
 */
package com.smart.smartutils.ota;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.smart.smartutils.ble.BleService;
import com.smart.smartutils.ble.BleUtils;
import com.smart.smartutils.config.BleConstants;
import com.smart.smartutils.log.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Timer;

public class OtaUpdater {
    private final int timeoutMs = 30000;
    private final int stepDelayMs = 5000;
    /**
     * The 50 s failure message, handled by FailTimeoutCallback.
     */
    static final int MSG_FAIL_TIMEOUT = 123;
    /**
     * Window for the MSG_FAIL_TIMEOUT message, which is posted at construction and reposted by the
     * stall check.
     */
    private final int maxWaitMs = 50000;
    private Context context;
    private OtaReceiver otaReceiver;
    /**
     * Handler(Callback) binds to the Looper of the constructing thread, so OtaUpdater must be
     * built on a thread that has one.
     */
    private final Handler handler = new Handler(new FailTimeoutCallback(this));
    BleService bleService;
    private BleUtils bleTransport;
    private UpdateListener listener;
    UpdateState state;
    private String binPath;
    /**
     * Stays -99 until a bin-flag request sets it; send acknowledgements are ignored while it is
     * negative.
     */
    private long sendOffset = -99;
    private long binLength;
    /**
     * Time the transfer started at offset 0, used by the 15 s stall check.
     */
    private long lastUpdateTime;
    private Timer timeoutTimer;
    private Timer stepTimer;
    int stepRetries;
    private int stallCheckCountdown = 10;
    /**
     * Set by the stall check; while true, bin-flag requests and send acknowledgements are ignored
     * until the BLE restart broadcast clears it.
     */
    private boolean paused = false;
    /**
     * Every packet written sets this, so ResendTask can write it again.
     */
    byte[] lastPacket;
    /**
     * True once ResendTask has resent; a second firing with it still true fails the update.
     */
    boolean waitingAck;
    private boolean otaLocal;
    /**
     * Makes the next send acknowledgement resend sendOffset rather than advance by 16.
     */
    private boolean skipNextSend;

    private OtaUpdater() {
    }

    public OtaUpdater(Context context, BleService bleService, String binPath, boolean otaLocal) {
        this.context = context;
        this.bleService = bleService;
        this.binPath = binPath;
        this.otaLocal = otaLocal;

        registerReceiver(); // 是启动OTA 时就注册 广播接收器
        // binLength must be known before any block is read; File.length gives 0 for a missing
        // file, and then no block is ever sent.
        loadBinLength();
        this.state = UpdateState.NONE;
        this.stepRetries = 0;
        // Fires after 50 s; unless the state is UPDATE by then, FailTimeoutCallback stops the
        // resend timer and calls onUpdateFail.
        handler.sendEmptyMessageDelayed(MSG_FAIL_TIMEOUT, maxWaitMs);
    }

    /**
     * Filters seven actions; OtaReceiver acts on six of them and has no branch for
     * AUTHORIZATION_SUCCEED.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BleConstants.ACTION_OTA_ASK_BIN_LENGTH);
        filter.addAction(BleConstants.ACTION_OTA_ASK_BIN_FLAG);
        filter.addAction(BleConstants.ACTION_OTA_ASK_UPDATE_SUCCEED);
        filter.addAction(BleConstants.ACTION_OTA_RESTART_BLE_SUCCEED);
        filter.addAction(BleConstants.ACTION_OTA_SEND_NEXT_OFFSET);
        filter.addAction(BleConstants.ACTION_OTA_CHECK_FILE);
        filter.addAction(BleConstants.AUTHORIZATION_SUCCEED);//接收蓝牙授权成功广播

        otaReceiver = new OtaReceiver();
        // Only this app's broadcasts arrive.
        BleConstants.registerOwnReceiver(context, otaReceiver, filter);
    }

    public void release() {
        context.unregisterReceiver(otaReceiver);
    }

    public void stopTimeout() {
        stopTimeoutTimer();
    }

    public void startStep3() {
        sendStep3();
    }

    private void loadBinLength() {
        File binFile = new File(binPath);
        if (binFile != null) {
            binLength = binFile.length();
        }
        Logger.log("UpdateUtils binPath " + binPath + " binLen " + binLength);
    }


    /**
     * 加载校验文件，用于第一条 升级指令
     */
    private byte[] loadCheckFile() {
        // Returns null when no check file is found or reading throws IOException; beginStep1 then
        // keeps its default bytes.
        byte[] checkFileByte = null;
        // Local mode tries a fixed name under external storage first, then the same name under
        // OtaPaths.basePath.
        if (otaLocal) {
            Log.w("ARZE188", "run-----------------> otaLocal");

            try {
                String mem = Environment.getExternalStorageDirectory()
                        .getAbsolutePath();
                StringBuilder builder=new StringBuilder(mem);
                builder.append(File.separator).append("what").append(File.separator).append("checkFile.chk");
                String fileName=builder.toString();

                File file = new File(fileName);

                if (!file.exists()) {
                    Logger.log("checkFile", OtaPaths.basePath + "/checkFile.chk");

                    file = new File(OtaPaths.basePath + "/checkFile.chk");

                    if (file.exists()) {
                        InputStream is = new FileInputStream(file);
                        BufferedInputStream bis = new BufferedInputStream(is);
                        checkFileByte = new byte[(int) file.length()];
                        bis.read(checkFileByte);
                        bis.close();
                        is.close();
                    }
                } else {
                    Logger.log("checkFile", builder.toString());
                    InputStream is = new FileInputStream(file);
                    BufferedInputStream bis = new BufferedInputStream(is);
                    checkFileByte = new byte[(int) file.length()];
                    bis.read(checkFileByte);
                    bis.close();
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return checkFileByte;
        } else {
            try {

                //用OTA升级文件 获取 同级目录下的 校验文件，进行发送 升级请求
                File binFile = new File(binPath);
                if (binFile != null) {
                    // Takes the first entry in the bin's directory whose path ends in chk;
                    // listFiles gives no set order, so with several such files the pick is not
                    // fixed.
                    File[] fs = binFile.getParentFile().listFiles();
                    String checkFilePath = "";
                    for(File entry : fs != null ? fs : new File[0]) {
                        if (entry.getAbsolutePath().endsWith("chk")) {
                            checkFilePath = entry.getAbsolutePath();
                            break;
                        }
                    }

                    if (!TextUtils.isEmpty(checkFilePath)) {
                        File checkFile = new File(checkFilePath);
                        if (checkFile.exists()) {
                            FileInputStream fileStream = new FileInputStream(checkFile);
                            BufferedInputStream bufferedStream = new BufferedInputStream(fileStream);
                            checkFileByte = new byte[(int) checkFile.length()];
                            bufferedStream.read(checkFileByte);
                            bufferedStream.close();
                            fileStream.close();
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return checkFileByte;
        }
    }

    /**
     * 校验 OTA 第一步 升级校验指令格式化
     */
    public void beginStep1() {

        // Acts only from NONE, so repeated calls are ignored until StepTimeoutTask rewinds the
        // state to retry.
        if (this.state == UpdateState.NONE) {
            this.state = UpdateState.STEP_1;

            String logStr = "UpdateUtils updateBeginStep1--------------->APP告诉MCU文件校验值";
            Logger.log(logStr);
            Intent intent1 = new Intent(BleConstants.NOTIFICATION_SEND_ACTION);
            intent1.putExtra(BleConstants.NOTIFICATION_SEND_ACTION, "UpdateUtils--------->APP告诉MCU文件校验值");
            context.sendBroadcast(intent1);

            // Bytes 4 and 5 receive the check value, and checksum overwrites the last byte.
            byte[] checkByte = new byte[]{0x24, 0x04, 0x02, 0x0b, 0x00, 0x00, 0x0f};
            byte[] checkFileByte = loadCheckFile();
            System.out.println("checkFileByte " + Arrays.toString(checkFileByte));

            if (checkFileByte != null) {
                // Assumes the check file holds at least two bytes.
                checkByte[4] = checkFileByte[0];
                checkByte[5] = checkFileByte[1];
            }

            if (otaLocal) {
                if (checkFileByte != null) {
                    checkByte[4] = checkFileByte[0];
                    checkByte[5] = checkFileByte[1];
                }
            }

            // Sums bytes 3 to 5: with no check file, 0x0b+0x00+0x00 gives 0x0b; with check bytes
            // 0x12 0x34 it gives 0x51.
            checkByte[checkByte.length - 1] = checksum(checkByte);
            this.lastPacket = checkByte;

            this.bleService.writeOtaData(checkByte, BleService.OtaCharacteristic.UUID2);//先请求 升级（OTA服务）

            //步骤一，开启定时器，进行校验
            startStepTimer(5000);
        }
    }

    /**
     * 第二步 断开改快链接间隔
     */
    public void sendStep2() {
        // Runs from STEP_1, reached by the check-file broadcast or by the stall check, which
        // forces STEP_1 first.
        if (this.state == UpdateState.STEP_1) {

            this.state = UpdateState.STEP_2;

            String logStr = "UpdateUtils updateBeginStep2------->断开改快链接间隔";
            Logger.log(logStr);
            Intent intent = new Intent(BleConstants.NOTIFICATION_SEND_ACTION);
            intent.putExtra(BleConstants.NOTIFICATION_SEND_ACTION, "UpdateUtils------->断开改快链接间隔");
            context.sendBroadcast(intent);

            // The last byte already equals checksum over bytes 3 and 4 (0x07+0x02=0x09), so
            // checksum is not called.
            byte[] btPkt = new byte[]{0x24, 0x03, 0x02, 0x07, 0x02, 0x09};

            this.lastPacket = btPkt;
            //发送 修改链接 间隔指令
            this.bleService.writeOtaData(btPkt, BleService.OtaCharacteristic.UUID2);

            //开启 5s 定时器，等待 mcu 的响应
            startStepTimer(5000);
        }
    }

    /**
     * Sends the prepare command from STEP_2 and arms the 5 s step timer; StepTimeoutTask re-enters
     * it by setting STEP_2 again.
     */
    final void sendStep3() {

        if (this.state == UpdateState.STEP_2) {
            this.state = UpdateState.STEP_3;
            String logStr = "UpdateUtils updateBeginStep3-------->app告诉mcu预备升级了";
            Logger.log(logStr);

            Intent intent = new Intent(BleConstants.NOTIFICATION_SEND_ACTION);
            intent.putExtra(BleConstants.NOTIFICATION_SEND_ACTION, "UpdateUtils-------->app告诉mcu预备升级了");
            context.sendBroadcast(intent);
            //APP通知 MCU我要准备 升级了
            byte[] btPkt = new byte[]{0x24, 0x03, 0x02, 0x07, 0x01, 0x08};
            this.lastPacket = btPkt;
            this.bleService.writeOtaData(btPkt, BleService.OtaCharacteristic.UUID2);
            startStepTimer(5000);
        }

    }

    /**
     * Runs whatever the state is and starts no step timer; the receiver's startTimeout call before
     * it covers this packet.
     */
    private void sendStep4(long binLength) {
        if (this.state != UpdateState.STEP_3) {
        }

        String logStr = "UpdateUtils updateBeginStep4 ------------->发送OTA文件大小（bin文件大小）:" + binLength;
        Logger.log(logStr);


        Intent intent1 = new Intent(BleConstants.NOTIFICATION_SEND_ACTION);
        intent1.putExtra(BleConstants.NOTIFICATION_SEND_ACTION, "UpdateUtil------------->发送OTA文件大小（bin文件大小）:" + binLength);
        context.sendBroadcast(intent1);

        this.state = UpdateState.STEP_4;
        // Bytes 5 to 8 carry binLength low byte first: 70000 (0x11170) gives 0x70 0x11 0x01 0x00,
        // and only the low 32 bits are sent.
        byte[] binLenPkt = new byte[]{0x24, 0x07, 0x02, 0x17, 0x03, (byte) binLength,
                (byte) (binLength >> 8),
                (byte) (binLength >> 16),
                (byte) (binLength >> 24),
                0x00};

        // For 70000, bytes 3 to 8 sum to 0x17+0x03+0x70+0x11+0x01+0x00 = 0x9c.
        binLenPkt[binLenPkt.length - 1] = checksum(binLenPkt);
        this.lastPacket = binLenPkt;
        this.bleService.writeOtaData(binLenPkt, BleService.OtaCharacteristic.UUID2);
    }

    /**
     * Writes the 16-byte block at offset as a 20-byte packet: a 2-byte block index, the data, then
     * a 2-byte sum, each number low byte first. Nothing is sent outside UPDATE or when offset is
     * past the file.
     */
    private synchronized void sendBinBlock(long offset) {
        if (this.state == UpdateState.UPDATE) {
            //从 offset 处读取 16 字节 bin 文件
            byte[] binBlock = readBinChunk(this.binPath, offset, 16);
            if (binBlock != null) {
                // A short tail is zero-padded: binLength 100 at offset 96 reads 4 bytes, and 12
                // zeros follow.
                if (binBlock.length != 16) {
                    byte[] newBinBlock = new byte[16];
                    System.arraycopy(binBlock, 0, newBinBlock, 0, binBlock.length);

                    for (int i = binBlock.length; i < newBinBlock.length; i++) {
                        if (i >= binBlock.length) {
                            newBinBlock[i] = 0;
                        } else {
                            newBinBlock[i] = binBlock[i];
                        }
                    }
                    binBlock = newBinBlock;
                }
                byte[] binBlockPkt = new byte[binBlock.length + 4];
                //除以16，就是 第几块 索引
                int blockIndex = (int) (offset / 16);
                binBlockPkt[0] = (byte) blockIndex;
                binBlockPkt[1] = (byte) (blockIndex >> 8);
                for (int i = 0; i < binBlock.length; i++) {
                    binBlockPkt[i + 2] = binBlock[i];
                }

                // Sums bytes 0 to 17 as signed Java bytes: index 0 with one 0xFF data byte and the
                // rest zero totals -1, which is sent as 0xFF 0xFF.
                int blockChecksum = 0;
                for (int i = 0; i < binBlockPkt.length - 2; i++) {
                    blockChecksum += binBlockPkt[i];
                }

                binBlockPkt[binBlockPkt.length - 2] = (byte) blockChecksum;
                binBlockPkt[binBlockPkt.length - 1] = (byte) (blockChecksum >> 8);
                this.lastPacket = binBlockPkt;

                //发送方法
                this.bleService.writeOtaData(binBlockPkt, BleService.OtaCharacteristic.UUID4);

                if (this.listener != null) {
                    this.listener.onOffsetRequested(offset);
                }
            }
        }
    }

    /**
     * Adds bytes 3 through length-2 with 8-bit wrap, leaving out the first three bytes and the
     * checksum slot; packets shorter than 4 give 0.
     */
    private byte checksum(byte[] packet) {
        if (packet != null && packet.length >= 4) {
            byte checksum = 0;
            for (int i = 3; i < packet.length - 1; i++) {
                checksum += packet[i];
                checksum &= 0xFF;
            }
            return checksum;
        } else {
            return 0;
        }
    }

    /**
     * Returns up to chunkSize bytes from offset, trimmed to what remains of binLength. Returns
     * null when the path is null, when offset is outside 0 to binLength-1, or when opening the
     * file fails.
     */
    private byte[] readBinChunk(String binPath, long offset, int chunkSize) {
        byte[] binChunk = null;

        try {
            if (binPath != null && offset >= 0 && offset < binLength) {

                BufferedInputStream binInputStream = new BufferedInputStream(
                        new FileInputStream(new File(binPath)));

                // The clamp uses binLength taken at construction, not the file's current size.
                if (offset + chunkSize >= binLength) {
                    chunkSize = (int) (binLength - offset);
                }
                binChunk = new byte[chunkSize];
                binInputStream.skip(offset);
                binInputStream.read(binChunk);
                binInputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return binChunk;
    }

    /**
     * Called by FailTimeoutCallback on the Handler's thread and by ResendTask on a Timer thread;
     * the listener is told only if one is set.
     */
    final void onUpdateFail() {
        this.state = UpdateState.FAIL;
        if (this.listener != null) {
            Logger.log("UpdateUtils OnUpdateFail");
            this.listener.onFail();
        }

    }

    /**
     * Rearms the resend window: any earlier timer is cancelled and waitingAck is cleared, so each
     * device request restarts ResendTask's two-strike count.
     */
    synchronized void startTimeout(int delayMs) {
        stopTimeoutTimer();
        timeoutTimer = new Timer();
        waitingAck = false;

        timeoutTimer.schedule(new ResendTask(this), delayMs);
    }

    final void stopTimeoutTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

    }

    /**
     * Replaces any pending step timer, so only the latest step's 5 s wait is live.
     */
    private synchronized void startStepTimer(int delayMs) {
        stopStepTimer();
        stepTimer = new Timer();
        stepTimer.schedule(new StepTimeoutTask(this), delayMs);
    }

    final void stopStepTimer() {
        if (stepTimer != null) {
            stepTimer.cancel();
            stepTimer = null;
        }

    }


    public long getBinLength() {
        return binLength;
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public UpdateState getState() {
        return this.state;
    }

    /**
     * Turns each OTA broadcast into a state change or a packet write; onReceive holds this
     * receiver's monitor, which is a different lock from the updater's synchronized methods.
     */
    class OtaReceiver extends BroadcastReceiver {
        final OtaUpdater updater = OtaUpdater.this;

        private OtaReceiver() {
        }

        public synchronized void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BleConstants.ACTION_OTA_ASK_BIN_LENGTH.equals(action)) {
                // Restarts the 30 s resend window before step 4 goes out.
                startTimeout(30000);
                sendStep4(binLength);// 升级流程中， mcu 询问 bin文件的大小
                if (listener != null) {
                    listener.onBinLengthAsked();
                }
            } else if (BleConstants.ACTION_OTA_ASK_BIN_FLAG.equals(action)) {
                // Ignored while the stall check has paused the transfer.
                if (!paused) {
                    startTimeout(30000);
                    // A missing extra reads as 0 and restarts the transfer from the first block.
                    long position = intent.getLongExtra("BLE_OTA_ASK_BIN_FLAG_INDEX_ACTION", 0);
                    Logger.log("UpdateUtils offset 数据偏移量 " + position);

                    Intent intent1 = new Intent(BleConstants.NOTIFICATION_SEND_ACTION);
                    intent1.putExtra(BleConstants.NOTIFICATION_SEND_ACTION, "UpdateUtils offset 数据偏移量 " + position);
                    OtaUpdater.this.context.sendBroadcast(intent1);

                    if (position >= 0) {
                        // Offset 0 is the only path into UPDATE; without it sendBinBlock sends
                        // nothing. It also resets the stall-check clock and countdown and ends the
                        // step timer.
                        if (position == 0) {
                            stopStepTimer();
                            lastUpdateTime = System.currentTimeMillis();
                            stallCheckCountdown = 10;
                            state = UpdateState.UPDATE;
                            sendOffset = position;
                            sendBinBlock(sendOffset);
                        } else if (position >= binLength * 2) {
                            skipNextSend = false;
                        } else if (position > 0 && position < binLength) {
                            sendOffset = position;
                            skipNextSend = true;
                            sendBinBlock(sendOffset);
                        }
                    }
                }
            } else if (BleConstants.ACTION_OTA_ASK_UPDATE_SUCCEED.equals(action)) {
                state = UpdateState.SUCCEE;

                Intent intent1 = new Intent(BleConstants.NOTIFICATION_SEND_ACTION);
                intent1.putExtra(BleConstants.NOTIFICATION_SEND_ACTION, "OTA升级成功-----");
                OtaUpdater.this.context.sendBroadcast(intent1);

                // The step timer is left alone; StepTimeoutTask stops itself in any state other
                // than STEP_1 to STEP_3.
                stopTimeoutTimer();
                if (listener != null) {
                    listener.onSuccess();
                }
            } else if (BleConstants.ACTION_OTA_RESTART_BLE_SUCCEED.equals(action)) {


                System.out.println("重启成功----------------------");

                Intent intent1 = new Intent(BleConstants.NOTIFICATION_SEND_ACTION);
                intent1.putExtra(BleConstants.NOTIFICATION_SEND_ACTION, "重启成功----------------------");
                OtaUpdater.this.context.sendBroadcast(intent1);

                // Clears the stall-check pause so bin-flag requests and acknowledgements are
                // handled again.
                paused = false;
                stopStepTimer();
                // ReceiverRestartTask resets stepRetries 3 s later on the Handler's thread.
                handler.postDelayed(new ReceiverRestartTask(this), 3000);
            } else if (BleConstants.ACTION_OTA_SEND_NEXT_OFFSET.equals(action)) {
                if (sendOffset >= 0 && !paused) {
                    Logger.log("UpdateUtils OTA发送成功");

                    boolean wrote = intent.getBooleanExtra(BleConstants.EXTRA_OTA_SEND_NEXT_OFFSET_DATA, true);
                    // Stall check: after offset 500, each acknowledgement lowers stallCheckCountdown.
                    // The one that finds it at 0 tests for 15 s since offset 0. The count then
                    // drops to -1, and neither branch runs again until offset 0 resets it.
                    if (sendOffset >= 500) {
                        // With no resends, acknowledgements at offsets 512 to 656 count 10 down to
                        // 0, and the one at 672 runs the test.
                        if (stallCheckCountdown == 0) {
                            if (System.currentTimeMillis() - lastUpdateTime >= 15000) {
                                // A stall restarts from step 2: it pauses packet handling,
                                // restarts the 50 s failure window, stops both timers and forces
                                // STEP_1 so that sendStep2 will run.
                                paused = true;
                                handler.removeMessages(MSG_FAIL_TIMEOUT);
                                handler.sendEmptyMessageDelayed(MSG_FAIL_TIMEOUT, maxWaitMs);
                                stopStepTimer();
                                stopTimeoutTimer();

                                System.out.println("修改连接间隔失败……………………………………………………");
                                Intent intent2 = new Intent(BleConstants.NOTIFICATION_SEND_ACTION);
                                intent2.putExtra(BleConstants.NOTIFICATION_SEND_ACTION, "修改连接间隔失败……………………………………………………");
                                OtaUpdater.this.context.sendBroadcast(intent2);

                                stepRetries = 0;
                                state = UpdateState.STEP_1;

                                sendStep2();

                            }
                            stallCheckCountdown--;
                        } else if (stallCheckCountdown > 0) {
                            stallCheckCountdown--;
                        }
                    }

                    System.out.println("noSendNext  " + skipNextSend + " sendOffset " + sendOffset);

                    // Progress is broadcast every 1024 bytes, which is every 64th block.
                    if(sendOffset%1024 == 0){
                        Intent intent2 = new Intent(BleConstants.NOTIFICATION_SEND_ACTION);
                        intent2.putExtra(BleConstants.NOTIFICATION_SEND_ACTION, "OTA发送成功 noSendNext  " + skipNextSend + " sendOffset " + sendOffset);
                        OtaUpdater.this.context.sendBroadcast(intent2);
                    }



                    // Advances only if the write succeeded and no repeat is pending; an
                    // acknowledgement at offset 32 with wrote false resends block 2.
                    if (!skipNextSend && wrote) {
                        sendOffset = sendOffset + 16;
                        sendBinBlock(sendOffset);
                    } else {
                        sendBinBlock(sendOffset);
                        skipNextSend = false;
                    }
                }
            } else if (BleConstants.ACTION_OTA_CHECK_FILE.equals(action)) {
                // The check-file reply resets retries and moves STEP_1 on to step 2; in other
                // states only the reset happens.
                stepRetries = 0;
                if (state == UpdateState.STEP_1) {
                    sendStep2();
                }
            }
        }
    }

    /**
     * onFail can arrive on a Timer thread, so UI work in it has to be posted to the main thread.
     */
    public interface UpdateListener {
        void onBinLengthAsked();

        void onFail();

        void onSuccess();

        /**
         * Called after each block is written, with that block's byte offset.
         */
        void onOffsetRequested(long offset);
    }

    public enum UpdateState {
        NONE,//起始位置
        STEP_1,//第一步升级指令
        STEP_2,//第二步，断开连接
        STEP_3,//第三步，预备升级
        STEP_4,//第四步， 上传 bin 文件大小
        UPDATE,
        SUCCEE,
        FAIL
    }
}
