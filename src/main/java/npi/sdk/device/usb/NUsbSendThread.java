/*
 * Takes send requests from the device's queue in order and passes each one to NUSBPort as either a
 * reset or a write. It pauses while the receive thread has the device offline or is reconnecting.
 * Each item is peeked, handled and then polled, so it stays at the head of the queue until it is
 * finished or dropped. When a poll empties the queue and a callback is set, the callback receives
 * CALLNO_QUEUEEMPTY. A failed reset, or ten failed writes with send retry enabled, ends the
 * thread.
 */
package npi.sdk.device.usb;

import java.util.LinkedList;

import npi.sdk.common.NCommon;
import npi.sdk.common.NLogWriter;
import npi.sdk.device.NDeviceData;
import npi.sdk.device.NSendData;

/**
 * <pre>
 * USBデバイスへのデータ送信を行うクラス
 * </pre>
 * 
 */
public class NUsbSendThread extends Thread {
    /** Logクラスのポインタ */
    private NLogWriter NLog;
    /** デバイスデータ */
    private NDeviceData devData;
    /** USBデバイスデータクラス */
    private NDeviceUSBData usbData;
    /** スレッドの終了状態 */
    private volatile boolean flgThreadEnd;
    /** USBのポートデータ */
    private NUSBPort usbPort;
    /** プリンター名称 */
    private String strPrtName;

    /**
     * Usbクラスのコンストラクタ
     * 
     * @param NDeviceData usbParam
     */
    public NUsbSendThread(NDeviceData usbParam) {
        devData = usbParam;
        usbData = devData.getUSBData();
        usbPort = usbData.getUsbPort();
        this.NLog = devData.getLogWriter();
        this.strPrtName = devData.getStrPrinterName();
        flgThreadEnd = false;
    }

    /**
     * USB送信スレッド処理
     */
    @Override
    public void run() {

        NSendData dat;
        int retry = 0; // リトライカウンタ
        this.NLog.func("USB send thread start Thread Id:" + this.getId(), this.strPrtName);
        
        LinkedList<NSendData> sendQueue = devData.getSendQueue(); // 送信DATAの取得
        
        // 送信ループ
        while (devData.isFlgStop() == false) {

            // No sending while the receive thread has flagged the device offline or is
            // reconnecting; the flags are checked again every 10 ms.
            if(devData.isFlgRetry() || devData.isFlgOnline() == false) {
                NCommon.sleep(10);
                continue;
            }

            // 送信データ取得
            synchronized (sendQueue) {
                // peek leaves the item queued, so a failed write can be retried with the same
                // data.
                dat = sendQueue.peek();
            }

            // 送信データがある場合
            if (dat != null && devData.isFlgRetry() == false) {
                // リセット処理
                if (dat.getFlgReset() == true) {
                    if (usbPort.NUSBResetPort(usbData) == false) {
                        this.NLog.error("USB reset printer error!!", this.strPrtName);
                        // A failed reset leaves the loop for good, with the item still queued.
                        break;
                    }
                // 送信データの送信処理
                } else {
                    if (usbPort.NUSBWritePort(dat.getSendBuf(), dat.getSendSize(), null, usbData) == false) {

                        // リトライ指示であるか
                        if (devData.getFlgSendRetry().getValue() == true) {
                            // With send retry on, the same item is retried once per second, up to
                            // 10 times. The counter resets only after an item is handled.
                            retry++;
                            this.NLog.error("USB send data error!! Retry count=" + retry, this.strPrtName);
                            if (retry >= 10) {
                                this.NLog.error("Disconnect so failed to 10 times the transmission.", this.strPrtName);
                                break;		//ループアウト
                            }
                            NCommon.sleep(1000);
                            continue;
                        }
                        // Without send retry, the failed item is removed like a sent one.
                        this.NLog.error("USB send data error!! (No retry)", this.strPrtName);
                    }
                }
                retry = 0;		//送信したらリトライカウント０

                // 取得した送信データを削除
                synchronized (sendQueue) {
                    // Polled under the same lock as the peek and as NUSBClosePort's clear. If the
                    // queue was cleared in between, poll returns null.
                    sendQueue.poll();

                    // 最後のデータであるかのチェック
                    if (devData.getCallback() != null) {
                        // リスト内に送信するデータがなければ送信完了
                        if (sendQueue.size() == 0) {
                            // Runs while the queue lock is still held.
                            devData.getCallback().onFinished(devData.getStrPrinterName(), NCommon.CALLNO_QUEUEEMPTY, 0, 0);
                        }
                    }
                }

            } else {	// 送信データがない場合

                // 10msec待つ
                NCommon.sleep(10);
            }
        }
        // Set on every exit from the loop, whether through the stop flag or a break.
        flgThreadEnd = true;

        this.NLog.func("USB send thread end... Thread Id:" + this.getId(), this.strPrtName);
    }

    /**
     * スレッドの終了状態を取得
     * 
     * @return boolean
     */
    public boolean getThreadEnd() {
        return flgThreadEnd;
    }
}
