/*
 * Watches one TCP connection and drives reconnection. On each pass it exits if the stop flag is
 * set. While in retry mode it calls NNetPort.reconnect and acts on the outcome. Otherwise it does
 * a blocking read, which wakes every 100 ms through the socket timeout. End of stream or a read
 * error closes the port without waiting for threads, marks the device as retrying, offline and
 * closed with status 255, and records the retry start time that reconnect's 5-minute window is
 * measured from. Received bytes are read and thrown away. On exit the device is marked offline and
 * flgThreadEnd is set for NNetClosePort.
 */
package npi.sdk.device.ethernet;

import java.net.SocketTimeoutException;

import npi.sdk.common.NCommon;
import npi.sdk.common.NLogWriter;
import npi.sdk.device.NDeviceCtl;
import npi.sdk.device.NDeviceData;

/**
 * 【ファイル説明】
 * デバイス(Ethernet用)状態取得Java(TCP通信)
 */
public class NTCPRecvThread extends Thread {

    /* ログクラス */
    private NLogWriter NLog;

    /* 切断状態スレッド終了フラグ */
    private volatile boolean flgThreadEnd;
    /* デバイス制御クラス */
    private NDeviceCtl devCtl;
    /* デバイスデータ */
    private NDeviceData devData;
    /* イーサネット用デバイスデータ */
    private NDeviceNetData netData;
    /* イーサネットポートクラス */
    private NNetPort netPort;

    /**
     * コンストラクタ
     *
     * @param devData：デバイスデータ
     */
    public NTCPRecvThread(NDeviceData devData) {
        this.NLog = devData.getLogWriter();

        this.devCtl = devData.getDeviceCtl();
        /* デバイスデータ */
        this.devData = devData;
        // devData must already hold its NDeviceNetData, or the next line fails.
        this.netData = devData.getNetData();
        this.netPort = netData.getNetPort();

        flgThreadEnd = false;

    }

    /**
     * スレッド実行処理
     *
     * @return：なし
     */
    @Override
    public void run() {
        int intRet = 0;
        // Only the read count is checked; the bytes themselves are never inspected.
        byte[] rcvBuf = new byte[1024];

        NLog.func("Ethernet TCP recv thread start. Thread Id:" + getId(), devData.getStrPrinterName());

        while (true) {
            /* スレッド停止フラグが立っていないかチェック */
            if (devData.isFlgStop()) {
                break;
            }

            if (devData.isFlgRetry()) {
                int retryCmd = netPort.reconnect(devCtl, devData.getStrPrinterName(), netData.getStrDevice(), devData.getRetryStartTime());

                switch (retryCmd) {
                    // Clearing retry lets this same pass go on to read from the stream the new
                    // connection installed.
                    case NCommon.LAN_CONNSUCCESS:
                        NLog.warn("Ethernet retry connect OK... Thread Id:" + getId(), devData.getStrPrinterName());
                        devData.setFlgOpen(true);
                        devData.setFlgRetry(false);
                        devData.setRetryStartTime(0);
                        break;
                    // A transient failure waits 1 s; retry stays set, so the check below skips the
                    // read.
                    case NCommon.LAN_RETRY:
                        // No Action
                        NCommon.sleep(1000);
                        break;
                    // Setting the stop flag makes the continue land on the stop check, so the
                    // thread ends on the next pass.
                    case NCommon.LAN_NORETRY:
                        devData.setFlgOpen(false);
                        devData.setFlgStop(true);
                        devData.setFlgRetry(false);
                        devData.setRetryStartTime(0);
                        NLog.warn("Ethernet retry connect NG!! Thread Id:" + getId(), devData.getStrPrinterName());
                        continue;
                    default:
                        break;
                }
                // Still retrying, so there is no stream to read yet.
                if (devData.isFlgRetry()) {
                    continue;
                }
            }

            try {
                intRet = netData.getInStream().read(rcvBuf);
                if (intRet < 0) {
                    NLog.func("Ethernet tcp close detection!");
                    // false because this thread cannot wait for its own end flag, which is only
                    // set after run leaves the loop.
                    netPort.NNetClosePort(devData, false);
                    devData.setFlgRetry(true);
                    devData.setFlgOnline(false);
                    devData.setFlgOpen(false);
                    devData.setStatus(255);
                    // This timestamp starts the 5-minute window that NNetPort.reconnect checks.
                    devData.setRetryStartTime(System.currentTimeMillis());
                    continue;
                }
            } catch (SocketTimeoutException ignored) {

            } catch (Exception ex) {
                NLog.error(ex);
                netPort.NNetClosePort(devData, false);
                devData.setFlgRetry(true);
                devData.setFlgOnline(false);
                devData.setFlgOpen(false);
                devData.setStatus(255);
                devData.setRetryStartTime(System.currentTimeMillis());

                continue;
            }

            // After each read or timeout, waits 500 ms before the next pass.
            NCommon.sleep(500);

        }

        // Marks the device offline on every exit path, including the LAN_NORETRY exit.
        devData.setFlgOnline(false);

        this.flgThreadEnd = true;

        NLog.func("Ethernet TCP recv thread end... Thread Id:" + getId(), devData.getStrPrinterName());

        return;

    }

    /**
     * スレッド終了フラグ
     *
     * @return：終了フラグ
     */
    public boolean getFlgThreadEnd() {
        return flgThreadEnd;
    }

    /**
     * インスタンス破棄処理
     *
     * @return：なし
     */
    @Override
    protected void finalize() {

    }


}
