/*
 * Sends queued jobs to the Bluetooth printer one at a time. It peeks at the head of the device's
 * send queue and waits while there is no job, while the link is reconnecting or offline, or while
 * the send-stop time is still ahead, then writes the job through NBthPort.NBthWritePort. A job
 * leaves the queue after a successful write, or after a failed write when send retry is off. With
 * retry on, the same job is tried again after a one-second wait, and the tenth failure ends the
 * thread. Queue access is synchronized on the list itself, the same lock NBthClosePort uses to
 * clear it.
 */
package npi.sdk.device.bluetooth;

import java.util.LinkedList;

import npi.sdk.common.NCommon;
import npi.sdk.common.NLogWriter;
import npi.sdk.data.NInt;
import npi.sdk.device.NDeviceData;
import npi.sdk.device.NSendData;

/**
 * Thread for transmission to Bluetooth printers.
 */
public class NBlthSendThread extends Thread {
    private NBthPort bthPort;
    /**
     * Set on every exit from run; volatile so NBthClosePort, waiting in another thread, sees it.
     */
    private volatile boolean flgThreadEnd;
    private NLogWriter NLog;
    private NDeviceData devData;
    private NDeviceBthData bthData;

    public NBlthSendThread(NDeviceData deviceData) {
        NLog = deviceData.getLogWriter();
        devData = deviceData;
        bthData = devData.getBthData();
        bthPort = bthData.getBthPort();
        flgThreadEnd = false;
    }

    public boolean getFlgThreadEnd() {
        return flgThreadEnd;
    }

    @Override
    public void run() {
        NLog.func("Bluetooth send thread start Thread Id:" + this.getId(), devData.getStrPrinterName());

        NInt nSize = new NInt();
        NSendData objSetData = null;
        LinkedList<NSendData> lisSendQue;
        // Counts consecutive failures of the head job and is reset after each job leaves the
        // queue.
        int nRetryCount = 0;

        // The label lets the queue-error path leave both loops at once and reach the shared exit,
        // which sets flgThreadEnd.
        sendLoop:
        while(true) {
            // Polls every 10 ms until a job can be sent, or returns when a stop is requested.
            do {
                //ポートオープンチェック
                if(devData.isFlgStop() == true){
                    //終了要求にてスレッド終了
                    flgThreadEnd = true;

                    NLog.func("Bluetooth send thread end... Thread Id:" + this.getId(), devData.getStrPrinterName());

                    return;
                }

                //キューからデータを取得
                lisSendQue = devData.getSendQueue();
                if(lisSendQue == null) {
                    //Queueエラー
                    NLog.error("Bluetooth send thread queue error", devData.getStrPrinterName());
                    break sendLoop;//スレッドが起動しなおされるまでにすばやく終了
                }

                synchronized (lisSendQue) {
                    // peek leaves the job in place, so a failed write can be tried again with the
                    // same job.
                    objSetData = lisSendQue.peek();
                }

                // Checked in this order: no job, then link state, then the write wait time; the
                // loop breaks to send only when all three pass.
                if(objSetData == null) {
                    //印刷ジョブがない
                    NCommon.sleep(10);//負荷対策のため10ミリ秒待機
                }
                else if(devData.isFlgRetry() || devData.isFlgOnline() == false) {
                    //接続チェック
                    NCommon.sleep(10);//負荷対策のため10ミリ秒待機
                }
                else if(System.currentTimeMillis() < bthData.getTimeStopSend()) {
                    //書き込みウェイトチェック(タイムアウトかタイムアウトに達していない場合)
                    NCommon.sleep(10);//負荷対策のため10ミリ秒待機
                }
                else {
                    break;
                }
            }while(true);

            //データ送信
            if(bthPort.NBthWritePort(objSetData.getSendBuf(), objSetData.getSendSize(), nSize, bthData) == false) {
                // NBthWritePort returns false when the stream write throws or when retryCheck
                // changed the session during the write.
                nRetryCount++;
                if(devData.getFlgSendRetry().getValue() == true) {
                    //送信リトライ処理
                    NLog.error("Bluetooth send data error!! Retry count=" + nRetryCount, devData.getStrPrinterName());

                    // Failures 1 through 9 each wait 1000 ms and try again; the 10th ends the
                    // thread with the job still in the queue.
                    if(nRetryCount >= 10) {
                        NLog.error("Disconnect so failed to 10 times the transmission.", devData.getStrPrinterName());
                        break;
                    }

                    NCommon.sleep(1000);//負荷対策のため1000ミリ秒待機

                    // Goes back through the wait loop, so the job is sent again only once the link
                    // is online and no stop is requested.
                    continue;
                }
                else {
                    //送信エラー
                    NLog.error("Bluetooth send data error!!(No retry)", devData.getStrPrinterName());
                }
            }

            // The removal and the size check share one lock, so the empty-queue callback reflects
            // the queue right after this job left it.
            synchronized (lisSendQue) {
                lisSendQue.poll();
                //Queue空、コールバック登録されている場合、コールバック処理を行う
                if(devData.getCallback() != null) {
                    if(lisSendQue.size() == 0) {
                        devData.getCallback().onFinished( devData.getStrPrinterName(), NCommon.CALLNO_QUEUEEMPTY, 0, 0);
                    }
                }
            }

            // Reached after a job leaves the queue, whether or not its write succeeded.
            nRetryCount = 0;
        }

        //スレッドを終了
        flgThreadEnd = true;

        NLog.func("Bluetooth send thread end... Thread Id:" + this.getId(), devData.getStrPrinterName());
    }

    @Override
    protected void finalize() {
    }
}
