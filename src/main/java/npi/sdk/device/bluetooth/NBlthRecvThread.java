/*
 * Runs the receive loop for one Bluetooth printer connection: it reads from the input stream held
 * in the shared device data, logs and parses each chunk, and stores the parsed status. When a read
 * returns nothing or throws, retryCheck closes the link and raises the retry flag. Later passes
 * then call the port's reconnect until it succeeds, asks to wait, or gives up. Flags on the shared
 * device data (stop, retry, open, online) coordinate this thread with the send thread and with
 * closing, and flgThreadEnd tells NBthClosePort that the loop has exited.
 */
package npi.sdk.device.bluetooth;

import java.io.InputStream;
import java.util.Arrays;

import npi.sdk.common.NCommon;
import npi.sdk.common.NLogWriter;
import npi.sdk.device.NDeviceCtl;
import npi.sdk.device.NDeviceData;

/**
 * Thread for receiving Bluetooth.
 */
public class NBlthRecvThread extends Thread {
    private NLogWriter NLog;
    private NDeviceData devData;
    private NDeviceBthData bthData;
    private NBthPort bthPort;
    private NDeviceCtl devCtl;
    /**
     * Set only after run leaves its loop; volatile so NBthClosePort, polling from another thread,
     * sees the write.
     */
    private volatile boolean flgThreadEnd;

    /**
     * Caches the Bluetooth data, port, controller and logger from deviceData, which must already
     * hold its Bluetooth data because getBthPort is called on it here.
     */
    public NBlthRecvThread(NDeviceData deviceData) {
        devData = deviceData;
        bthData = devData.getBthData();
        bthPort = bthData.getBthPort();
        devCtl = devData.getDeviceCtl();
        NLog = deviceData.getLogWriter();
        flgThreadEnd = false;
    }

    @Override
    public void run() {
        if(bthData == null) {
            NLog.error("Bluetooth recv thread error");
            return;
        }

        NLog.func("Bluetooth recv thread start Thread Id:" + this.getId(), bthData.getStrPrtName());

        // Fetched once here and fetched again after each successful reconnect, because a reconnect
        // stores a new stream in bthData.
        InputStream inStream = bthData.getInStream();
        // One read takes at most 1024 bytes, so a longer reply arrives over several passes.
        byte[] byRecvBuf = new byte[1024];

        while(devData.isFlgStop() == false) {
            //再接続処理
            if(devData.isFlgRetry() == true) {
                //再接続実行
                switch (bthPort.reconnect(devCtl, bthData.getStrPrtName(), bthData.getStrDevice(), true, devData.getRetryStartTime())) {
                    // Success means NBthOpenPort found the bonded device, connected, and created
                    // the device, so the retry state is cleared and the next pass reads again.
                    case NCommon.BLTH_CONNSUCCESS:
                        //Bluetooth再接続成功
                        NLog.warn("Bluetooth retry connect OK... Device name:" + bthData.getStrDevice() + " ThreadID:" + this.getId());

                        inStream = bthData.getInStream();
                        devData.setFlgOpen(true);
                        devData.setFlgRetry(false);
                        devData.setRetryStartTime(0);

                        break;
                    // Device not found or connect failed: wait a second and try again on the next
                    // pass, until reconnect's five-minute window from the retry start time runs
                    // out.
                    case NCommon.BLTH_RETRY:
                        //Bluetooth再接続待機
                        NCommon.sleep(1000);//再接続失敗時は1000ミリ秒スリープ
                        break;
                    // Any other result (BLTH_NORETRY, the timeout, or an error code from device
                    // creation) ends the connection; the stop flag also makes the send thread
                    // exit.
                    default:
                        //Bluetooth再接続失敗
                        devData.setFlgOpen(false);
                        devData.setFlgStop(true);//再接続が再度失敗するとこのスレッドも終了
                        devData.setFlgRetry(false);
                        devData.setRetryStartTime(0);

                        NLog.warn("Bluetooth retry connect NG!! Device name:" + bthData.getStrDevice() + " ThreadID:" + this.getId());

                        // Goes back to the while test, which now sees the stop flag and leaves the
                        // loop.
                        continue;
                }
                // A close request can arrive during a reconnect; it is checked here so that no
                // read starts on a port that is being closed.
                if(devData.isFlgStop() == true) {
                    //このスレッドを終了する
                    NLog.warn("Bluetooth close request! Device name:" + bthData.getStrDevice() + " ThreadID:" + this.getId());
                    devData.setFlgRetry(false);
                    break;
                }
                // After BLTH_RETRY the stream is not usable, so the read is skipped for this pass.
                if(devData.isFlgRetry() == true) {
                    //ここまで来ても再接続中の場合
                    continue;
                }
            }

            // NBthReadPort returns -1 both at end of stream and when read throws, so a dropped
            // link usually reaches the else branch rather than the catch.
            try {
                //データを受信
                //##この関数はタイムアウトしないので閉じる
                int nReceive = bthPort.NBthReadPort(inStream, byRecvBuf);

                // Only the received bytes are copied for logging and parsing; for example, 12
                // bytes received gives copyOfRange(byRecvBuf, 0, 12).
                if(nReceive > 0) {
                    //デバッグログ出力
                    NLog.write("Bluetooth recv data size=" + nReceive, Arrays.copyOfRange(byRecvBuf, 0, nReceive), NCommon.LOG_TYPE_DATAIN);

                    devData.setFlgOnline(true);

                    //データ解析
                    int status = NCommon.AnalysisRecvData(devData, Arrays.copyOfRange(byRecvBuf, 0, nReceive), devData.getExtendInfArray());
                    // The log and the parser got separate copies, so clearing the buffer does not
                    // change them.
                    Arrays.fill(byRecvBuf, (byte)0);

                    // -1 from AnalysisRecvData means there is no status to store; any other value
                    // replaces the previous status.
                    if(status != -1) {
                        //本当はsynchronizedが必要だが、そこまでの精度は不要
                        devData.setStatus(status);
                    }
                }
                else {
                    //データ受信失敗
                    NLog.warn("Disconnection was detected with Bluetooth.");

                    //再接続
                    if(retryCheck(null) == false) {
                        // false means a stop was already requested, so the loop ends instead of
                        // reconnecting.
                        break;
                    }
                    // The next pass sees the retry flag that retryCheck set and starts
                    // reconnecting.
                    continue;
                }
            }
            catch(Exception e) {
                //Bluetooth異常切断
                if(retryCheck(e) == false) {
                    break;
                }
                continue;
            }
        }

        flgThreadEnd = true;

        devData.setFlgOnline(false);

        NLog.func("Bluetooth recv thread end... Thread Id:" + this.getId(), bthData.getStrPrtName());
    }

    /**
     * Chooses between ending and reconnecting after a failed read, holding the write lock so that
     * NBthWritePort sees the new time stamp, status 0xFF and offline state together. It returns
     * false when a stop was requested. Otherwise it logs e if one is given, closes the port
     * without waiting for the threads, and sets the retry flag and start time.
     */
    private boolean retryCheck(Exception e) {
        //再接続可能かチェック
        synchronized (bthData.getSyncWrite()) {//ロック二段構え
            // A write that stamped its time before this point finds a different stamp afterwards
            // and reports failure instead of success.
            bthData.setTimeWriteBefore(System.currentTimeMillis());

            if(devData.isFlgStop() == true) {
                //ポートが正常にクローズ依頼されている場合は終了処理に移る
                NLog.func("Bluetooth thread close request detection.", bthData.getStrPrtName());
                return false;
            }

            if(e != null) {
                //例外のエラーを表示
                NLog.error(e);
            }

            //Bluetooth再接続開始
            devData.setFlgOnline(false);
            devData.setFlgOpen(false);
            // 0xFF is the status that NBthWritePort and NCheckStatusTimer treat as no live status.
            devData.setStatus(0xFF);

            //Bluetoothの閉じ処理
            bthPort.NBthClosePort(devData, false);

            //Bluetooth再接続フラグセット
            devData.setFlgRetry(true);
            // reconnect measures its five-minute limit from this start time.
            devData.setRetryStartTime(System.currentTimeMillis());
        }

        return true;
    }

    public boolean getFlgThreadEnd() {
        return flgThreadEnd;
    }

    @Override
    protected void finalize() {
    }
}
