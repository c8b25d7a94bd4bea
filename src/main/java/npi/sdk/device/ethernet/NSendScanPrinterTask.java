/*
 * Runs device discovery in the background. It sends the enumeration request to the broadcast
 * address on the maintenance port, waits numWait ms while the UDP socket collects replies, then
 * reports how many devices it holds through the callback and as the task result. Without a
 * broadcast address it reports N_ERR_BRDADDR with a count of 0 and sends nothing.
 */
package npi.sdk.device.ethernet;

import android.os.AsyncTask;

import npi.sdk.common.NCommon;
import npi.sdk.common.NLogWriter;
import npi.sdk.common.NRet;
import npi.sdk.data.NInt;

/**
 * 【ファイル説明】
 * デバイス(Ethernet用)検索用非同期Java
 */
public class NSendScanPrinterTask extends AsyncTask<NInt, NInt, NInt> {

    private NUDPSocket udpSock;

    private int numWait;

    private NLogWriter nLog;

    public NSendScanPrinterTask(NUDPSocket udpSock, int numWait, NLogWriter nLog) {
        this.udpSock = udpSock;
        this.numWait = numWait;
        this.nLog = nLog;
    }

    @Override
    protected NInt doInBackground(NInt... params) {
        int cntPrinter = 0;
        int ret = 0;
        String strBroadCastAddr = null;

        try {
            // An exception here leaves the address null and falls into the error branch below.
            strBroadCastAddr = udpSock.getBroadCastAddress();
        } catch (Exception ex) {
            nLog.error(ex);
        }

        if ((strBroadCastAddr == null) || (strBroadCastAddr.equals(""))) {
            nLog.error("Broadcast address could not be obtained.");
            if (udpSock.getCallback() != null) {
                udpSock.getCallback().onFinished(null, NCommon.CALLNO_SCAN, NRet.N_ERR_BRDADDR, 0);
            }
            return new NInt(0);
        }

        ret = udpSock.sendPacket(strBroadCastAddr, NCommon.MAINTENANCE_PORT, NCommon.REQ_ENUMPRT_BUF);

        // The count is read only when the send returned 0. Any other code is passed to the
        // callback with a count of 0.
        if (ret == 0) {
            /* 送信後、NDAT受信間隔ウェイト後処理 */
            NCommon.sleep(numWait);
            /* デバイス検出数取得 */
            cntPrinter = udpSock.getEthernetDeviceSet().size();

        }

        if (udpSock.getCallback() != null) {
            udpSock.getCallback().onFinished(null, NCommon.CALLNO_SCAN, ret, cntPrinter);
        }

        return new NInt(cntPrinter);

    }
}
