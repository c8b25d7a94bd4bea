/*
 * A worker thread that drains two queues owned by the device data. On each pass it takes at most
 * one UDP packet and sends it to the maintenance port. It then looks at the head of the TCP send
 * queue and writes that item through NNetPort. A TCP item is removed only after a successful
 * write, or after a failure when send retry is off. With retry on, the item stays at the head and
 * is tried again every 500 ms, and the tenth failure in a row ends the thread. The loop stops when
 * the device stop flag is set, and flgThreadEnd then tells NNetPort.NNetClosePort that the thread
 * has finished.
 */
package npi.sdk.device.ethernet;

import java.util.LinkedList;

import npi.sdk.common.NCommon;
import npi.sdk.common.NLogWriter;
import npi.sdk.common.NRet;
import npi.sdk.device.NDeviceData;
import npi.sdk.device.NSendData;

/**
 * 【ファイル説明】
 * デバイス(Ethernet用)送信Java
 */
public class NEthernetSendThread extends Thread {

    private NDeviceData devData;

    /** NLogWriterクラス */
    private NLogWriter NLog;

    private NNetPort netPort;

    /**
     * Volatile because NNetClosePort polls it from another thread while waiting for this worker to
     * end.
     */
    private volatile boolean flgThreadEnd;

    public NEthernetSendThread(NDeviceData devData) {
        this.devData = devData;
        this.NLog = devData.getLogWriter();
        // Requires devData.getNetData() to be non-null when the thread is built.
        this.netPort = devData.getNetData().getNetPort();

        flgThreadEnd = false;

    }

    /**
     * スレッド実行処理
     * @return：なし
     */
    @Override
    public void run() {
        String strPrinterName = devData.getStrPrinterName();

        NLog.func("Ethernet send thread start. Thread Id:" + getId(), strPrinterName);

        LinkedList<NSendData> udpQueue = devData.getUDPQueue();
        LinkedList<NSendData> sendQueue = devData.getSendQueue();

        // Both queues are required; if either is missing, the thread logs and returns before
        // entering the loop.
        if (udpQueue == null || sendQueue == null) {
            NLog.error("Ethernet send thread queue error", strPrinterName);
            return;
        }

        /* 送信失敗の連続回数(送信データを取り出すまで保持) */
        int retryCnt = 0;

        /* スレッド終了フラグが降ろされるまで処理続行 */
        RETRY:
        while (true) {
            NSendData getUDPData = null;
            NSendData getData = null;
            if (devData.isFlgStop()) {
                break;
            }

            // Polled under the queue's own lock, the same one setUDPQueue takes when it offers
            // packets. UDP packets are served even while TCP is offline or reconnecting.
            synchronized (udpQueue) {
                getUDPData = udpQueue.poll();
            }
            if (getUDPData != null) {
                // A sent packet is never put back in the queue; only N_ERR_SOCKET reaches the
                // callback, and any other error code is dropped.
                int errCode = netPort.getUDPSock().sendPacket(getUDPData.getStrIPAddr(), NCommon.MAINTENANCE_PORT, getUDPData.getSendBuf());
                if (errCode == NRet.N_ERR_SOCKET) {
                    NCommon.setCallBackResult(NRet.N_ERR_SOCKET, strPrinterName, getUDPData, devData.getCallback());
                }
            }

            synchronized (sendQueue) {
                // peek, not poll: the item stays queued until the write succeeds or is given up,
                // so a retry resends the same data.
                getData = sendQueue.peek();
            }
            // No data, a reconnect in progress, or an offline device means a 50 ms wait. The next
            // pass still serves UDP.
            if ((getData == null) || (devData.isFlgRetry()) || (!devData.isFlgOnline())) {
                NCommon.sleep(50);
                continue;
            }

            /* デバイスにデータを送信 */
            boolean bErr = netPort.NNetWritePort(getData.getSendBuf(), getData.getSendSize(), null, devData.getNetData());

            if (bErr) {
            } else {
                // With retry on, failures count up without removing the item. The first nine each
                // wait 500 ms; the tenth breaks out, so about 4.5 s of waiting passes before the
                // thread stops.
                if ((devData.getFlgSendRetry().getValue())) {
                    retryCnt++;
                    NLog.error("Ethernet send data error!! Retry count=" + retryCnt, strPrinterName);
                    if (10 <= retryCnt) {
                        NLog.error("Disconnect so failed to 10 times the transmission.", strPrinterName);
                        break RETRY;
                    }
                    NCommon.sleep(500);
                    continue;
                } else {
                    NLog.error("Ethernet send data error!!(No retry)", devData.getStrPrinterName());
                }
            }

            // The item is removed and the emptiness check made under one lock, so the queue-empty
            // callback fires only when nothing was added in between.
            synchronized (sendQueue) {
                sendQueue.poll();

                if (devData.getCallback() != null){
                    if (sendQueue.size()==0){
                        devData.getCallback().onFinished(devData.getStrPrinterName(), NCommon.CALLNO_QUEUEEMPTY, 0, 0);
                    }
                }
            }
            // Reset only after an item leaves the queue, so the count covers consecutive failures
            // on one item.
            retryCnt = 0;

        }

        // Set only when the loop ends; NNetClosePort waits for this flag.
        flgThreadEnd = true;

        NLog.func("Ethernet send thread end... Thread Id:" + getId(), devData.getStrPrinterName());

        return;

    }

    public boolean getFlgThreadEnd() {
        return flgThreadEnd;
    }

    /**
     * オブジェクト破棄処理
     * @return：なし
     */
    @Override
    protected void finalize() {

    }
}
