/*
 * Runs the status-reading loop for one USB device and handles its reconnection. Each pass reads
 * the IN endpoint. A response marks the device online and stores the status from
 * NCommon.AnalysisRecvData. An empty or failed read marks it offline, closes the port without
 * waiting for the threads, and sets the retry flag with a start time. On later passes the retry
 * flag makes the loop call NUSBPort.reconnect until it succeeds or gives up. The send thread
 * pauses on the same retry and online flags, and NUSBClosePort watches getThreadEnd.
 */
package npi.sdk.device.usb;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import java.util.Arrays;

import npi.sdk.common.NCommon;
import npi.sdk.common.NLogWriter;
import npi.sdk.device.NDeviceCtl;
import npi.sdk.device.NDeviceData;

/**
 * <pre>
 * USBデバイスのステータス監視を行うクラス
 * </pre>
 * 
 */
public class NUsbRecvThread extends Thread {
    /** Logクラスのポインタ */
    private NLogWriter NLog;
    /** デバイスデータ */
    private NDeviceData devData;
    /** デバイスコントロールクラス */
    private NDeviceCtl devCtl;
    /** USBデバイスデータクラス */
    private NDeviceUSBData usbData;
    /** スレッドの終了フラグ */
    private volatile boolean flgThreadEnd;
    /** USBのポートデータ */
    private NUSBPort usbPort;
    /** 受信スレッド同期用 */
    private Object recvLockObj;
    /** プリンター名称 */
    private String printerName;
    /** デバイス名称 */
    private String deviceName;

    /**
     * Usbクラスのコンストラクタ
     * 
     * @param NDeviceData usbParam
     */
    public NUsbRecvThread(NDeviceData usbParam) {

        devData = usbParam;
        devCtl = devData.getDeviceCtl();
        usbData = devData.getUSBData();
        usbPort = usbData.getUsbPort();
        NLog = devData.getLogWriter();
        // Lock used only by this thread, around the read.
        recvLockObj = new Object();
        flgThreadEnd = false;
        printerName = usbData.getStrPrtName();
        deviceName = usbData.getStrDevice();
    }

    /**
     * USB受信スレッド処理 ・受信データのコード解析判定を行う。 ・USBの再接続処理を行う。
     */
    @Override
    public void run() {

        int nRet = 0;
        int nStatus = 0;
        byte[] recvBuf;
        UsbDeviceConnection connection = usbData.getConnection();
        UsbEndpoint inEndPoint = usbData.getEndPointIn();
        NLog.func("USB recv thread start Thread Id:" + this.getId(), printerName);

        // Returns at once without a connection; flgThreadEnd stays false in that case.
        if (connection == null) {
            this.NLog.error("Connection is null...", printerName);
            return;
        }
        
        // 受信バッファ生成(USBデバイス対応の場合)
        recvBuf = new byte[inEndPoint.getMaxPacketSize()];      

        // 受信ループ
        while (devData.isFlgStop() == false)
        {
            // 再接続要求があるか
            if (devData.isFlgRetry() == true) {

                // 再接続処理
                switch (usbPort.reconnect(devCtl, printerName, deviceName,devData.getRetryStartTime())) {

                // 再接続OK
                case NCommon.USB_CONNSUCCESS:
                    this.NLog.warn("USB reconnect OK:" + printerName + " ThreadID:" + this.getId());
                    // The local copies are refreshed from usbData because the reads below use
                    // these locals, not the fields.
                    connection = usbData.getConnection();
                    inEndPoint = usbData.getEndPointIn();
                    devData.setFlgOpen(true);
                    devData.setFlgRetry(false);
                    devData.setRetryStartTime(0);
                    break;

                // デバイスがまだ接続されていない
                case NCommon.USB_RETRY:
                    // Device absent: waits 1 s. The retry flag is still set, so the check below
                    // skips the read and tries again on the next pass.
                    NCommon.sleep(1000);
                    break;

                // USB接続再接続NG
                case NCommon.USB_NORETRY:
                default:
                    devData.setFlgOpen(false);
                    // The continue returns to the loop test, which now sees the stop flag and ends
                    // the loop.
                    devData.setFlgStop(true);	//受信ループを抜けるために必要
                    devData.setFlgRetry(false);
                    devData.setRetryStartTime(0);

                    this.NLog.warn("USB retry connect NG!! Thread Id:" + this.getId(), devData.getStrPrinterName());
                    continue;
                }
                // 再接続できるまで反復
                if (devData.isFlgRetry() == true) {
                    // While a retry is pending, reading is skipped until a reconnect succeeds or
                    // ends.
                    continue;
                }
            }

            synchronized (recvLockObj) {
            	// データ受信
                nRet = usbPort.NUSBReadPort(connection, inEndPoint, recvBuf);
            }
            // 再接続処理無しで受信処理
            if (nRet > 0) {     // レスポンスあり

                // Any positive byte count counts as a response. The analysis receives a copy of
                // the bytes read, so clearing recvBuf below does not affect it.
                devData.setFlgOnline(true);
                // 受信データ解析
                nStatus = NCommon.AnalysisRecvData(devData, Arrays.copyOfRange(recvBuf, 0, nRet), devData.getExtendInfArray());  
                
                this.NLog.write("USB recv data size=" + nRet, Arrays.copyOfRange(recvBuf, 0, nRet),4);
                // 受信バッファクリア処理
                Arrays.fill(recvBuf, (byte) 0);
                // 受信データ解析処理後のステータスをデバイスのステータスに登録
                devData.setStatus(nStatus);

            } else {	// nRet <= 0  レスポンスなし
                // A result of 0 or less, including the 0 NUSBReadPort returns on an exception, is
                // treated as a disconnect.
                this.NLog.error("Offline detection! recv size:" + nRet, printerName);
                devData.setFlgOnline(false);
                devData.setFlgOpen(false);
                devData.setStatus(255);

                // fFull false closes the connection without waiting for the threads, since this
                // thread's own end flag is set only after the loop.
                usbPort.NUSBClosePort(devData, false);
                devData.setFlgRetry(true);		
                // Starts the 300-second window that NUSBPort.reconnect measures from this time.
                devData.setRetryStartTime(System.currentTimeMillis());
            }

            // 50msec待機

            NCommon.sleep(50);
        }

        // Set only after the loop ends; NUSBClosePort with fFull waits for this flag.
        flgThreadEnd = true;
        devData.setFlgOnline(false);

        this.NLog.func("USB recv thread end... Thread Id:" + this.getId());
    }

    /**
     * スレッドの終了状態を取得
     * 
     * @return boolean
     */
    public boolean getThreadEnd() {
        return flgThreadEnd;
    }

    /**
     * デストラクタ
     */
    @Override
    protected void finalize() {
    }
    
}
