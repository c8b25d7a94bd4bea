/*
 * TCP and UDP transport shared by Ethernet devices. NNetOpenPort connects a socket from a device
 * string and hands the socket and its streams to NDeviceCtl.createNetDevice. reconnect calls
 * NNetOpenPort again, but only within a fixed window after the retry began. NNetClosePort empties
 * the send queue, optionally waits for both worker threads to finish, then closes the streams.
 * NNetWritePort writes data in chunks. setUDPQueue queues maintenance commands for
 * NEthernetSendThread to send. syncConnect makes open and close take turns.
 */
package npi.sdk.device.ethernet;

import android.os.StrictMode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.LinkedList;

import npi.sdk.common.NCommon;
import npi.sdk.common.NLogWriter;
import npi.sdk.common.NRet;
import npi.sdk.data.NBoolean;
import npi.sdk.data.NInt;
import npi.sdk.device.NDeviceCtl;
import npi.sdk.device.NDeviceData;
import npi.sdk.device.NSendData;

public class NNetPort {

    private NLogWriter NLog;

    /**
     * 300000 ms, that is 5 minutes, counted from the retry start time that NTCPRecvThread records.
     */
    private final int RETRY_MILLI_TIME = 300000;

    private Object syncTCP;

    /**
     * Held by both NNetOpenPort and NNetClosePort, so a connect and a close never overlap.
     */
    private Object syncConnect;

    private boolean flgDuringSend;

    private long timeStopSend;

    private NBoolean flgSendRetry;

    /**
     * Set through setUDPSock; the send thread and etherRecvForReadPrinter both call it, so it must
     * be set before either runs.
     */
    private NUDPSocket udpSock;

    public NNetPort(NLogWriter NLog) {

        this.NLog = NLog;

        /* 全スレッドポリシーを許可する(メインスレッドでの通信を可能にする) */
        StrictMode.ThreadPolicy policy =
                new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // Thread policies apply to the calling thread only, so this affects whichever thread
        // builds the port.
        StrictMode.setThreadPolicy(policy);

        syncTCP = new Object();

        syncConnect = new Object();

        flgDuringSend = false;

        timeStopSend = 0;
    }

    @Override
    protected void finalize() {
        syncTCP = null;
        timeStopSend = 0;
    }

    /**
     * With retryTime 1000 and a clock of 301000, 1000 + 300000 <= 301000, so the result is
     * LAN_NORETRY and no connect is tried. Before that point the open runs with flgRetry true, so
     * a failure returns LAN_RETRY without logging.
     */
    public int reconnect(NDeviceCtl devCtl, String strPrinterName, String strDevice, long retryTime) {

        int ret = -999;

        NLog.func("Ethernet reconnect start... Device:" + strDevice);

        if (retryTime + RETRY_MILLI_TIME <= System.currentTimeMillis()) {
            NLog.warn("Ethernet reconnect time out!");
            ret = NCommon.LAN_NORETRY;
        } else {
            ret = NNetOpenPort(devCtl, strPrinterName, strDevice, true);
        }

        return ret;
    }

    /**
     * strDevice is split on ':', with field 1 as host and field 2 as port; "X:host:9100" gives
     * host "host" and port 9100. A string with fewer than three fields, or a non-numeric port,
     * throws before the lock is taken.
     */
    public int NNetOpenPort(NDeviceCtl devCtl, String strPrinterName, String strDevice, boolean flgRetry) {
        int intRet = -999;

        String[] strSplit = strDevice.split(":");
        Socket socketS = null;

        if (!flgRetry) {
            NLog.func("Ethernet connect start. [" + strDevice + "]");
        }

        // The UDP receive thread must be running before any TCP connect; otherwise
        // N_ERR_UDPTHREADSTOPPED is returned and no socket is created.
        if (!devCtl.udpThreadStartCheck()) {
            NLog.error("The UDP receive thread has not been started.");
            return NRet.N_ERR_UDPTHREADSTOPPED;
        }

        String serverIp = strSplit[1];
        int ServerPort = Integer.parseInt(strSplit[2]);

        synchronized (syncConnect) {

            InputStream mInStream = null;
            OutputStream mOutStream = null;

            try {
                // The Socket constructor connects at once, so an unreachable host lands in the
                // catch below.
                socketS = new Socket(serverIp, ServerPort);

                socketS.setKeepAlive(true);
            } catch (Exception ex) {
                if (flgRetry) {
                    intRet = NCommon.LAN_RETRY;
                } else {

                    NLog.error("Ethernet connect error!", strDevice);
                    NLog.error(ex);
                    intRet = NCommon.LAN_NORETRY;
                }

                if (socketS != null) {
                    try {
                        socketS.close();
                    }
                    // When the socket does not close.
                    catch (IOException e1) {
                        // NOP
                    }
                }
                return intRet;
            }

            try {
                // A 100 ms read timeout keeps NTCPRecvThread's blocking read returning often
                // enough to check its stop and retry flags.
                socketS.setSoTimeout(100);

                mOutStream = socketS.getOutputStream();
                mInStream = socketS.getInputStream();

                // Ownership of the socket and streams passes to the device here. Only if this call
                // or stream setup throws are they closed in the catch below.
                devCtl.createNetDevice(strPrinterName, strDevice, socketS, mInStream, mOutStream);

                intRet = NCommon.LAN_CONNSUCCESS;
            } catch (Exception ex) {
                if (flgRetry) {
                    intRet = NCommon.LAN_RETRY;
                } else {

                    NLog.error("Ethernet stream object error!", strDevice);
                    NLog.error(ex);
                    intRet = NCommon.LAN_NORETRY;
                }

                if (mInStream != null) {
                    try {
                        mInStream.close();
                    } catch (Exception e1) {
                        // NOP
                    } finally {
                        mInStream = null;
                    }

                }

                if (mOutStream != null) {
                    try {
                        mOutStream.close();
                    } catch (Exception e1) {
                        // NOP
                    } finally {
                        mOutStream = null;
                    }

                }
                if (socketS != null) {
                    try {
                        socketS.close();
                    } catch (Exception e1) {
                        // NOP
                    } finally {
                        socketS = null;
                    }
                }

            }

            NLog.func("Ethernet connect success. [", strDevice + "]");

        }

        return intRet;

    }

    /**
     * The TCP send queue is cleared first; the UDP queue is left alone. delThread true sets the
     * stop flag and waits up to 10 s for both worker end flags, returning false without closing if
     * they stay unset. NTCPRecvThread passes false because it cannot wait on its own end flag.
     */
    public boolean NNetClosePort(NDeviceData devData, boolean delThread) {

        boolean bRet = false;
        long timeStart = 0;
        NDeviceNetData devNet = null;
        timeStart = System.currentTimeMillis();
        devNet = devData.getNetData();

        LinkedList<NSendData> sendQueue = devData.getSendQueue();
        if (sendQueue != null) {
            synchronized (sendQueue) {
                sendQueue.clear();
            }
        }

        synchronized (syncConnect) {
            if (delThread) {
                devData.setFlgStop(true);

                while (true) {
                    //10秒間スレッドが落とせない場合を想定
                    if (timeStart + 10000L <= System.currentTimeMillis()) {
                        NLog.error("Ethernet thread stop error", devData.getStrPrinterName());
                        return false;
                    }

                    // Both worker threads must exist here, because their end flags are read
                    // directly.
                    if ((!devNet.getNetRecvThread().getFlgThreadEnd()) || (!devNet.getNetSendThread().getFlgThreadEnd())) {
                        continue;
                    }
                    break;
                }
            }

            bRet = true;

            // Streams and socket are closed while syncConnect is held, so a concurrent
            // NNetOpenPort cannot install new ones in between.
            devNet.close();

            devData.setFlgOpen(false);
            devData.setFlgOnline(false);
        }

        return bRet;
    }

    /**
     * Writes in chunks of at most NCommon.sendSize, flushing each and pausing NCommon.sendInterval
     * ms between chunks. For example, size 2500 with sendSize 1000 writes 1000, 1000, 500 with two
     * pauses.
     * resultSizes gets 0 on any failure and the full size on success, never a partial count.
     */
    public boolean NNetWritePort(byte[] data, int size, NInt resultSizes, NDeviceNetData devNet) {
        boolean bRet = false;
        OutputStream mOutStream = devNet.getOutStream();
        NDeviceData devData = devNet.getDeviceData();

        int offset = 0;
        int writeSize = 0;
        int intSize = size;

        // flgDuringSend is true only for the duration of the write loop and is cleared in finally
        // on both paths. A null output stream throws inside the try and gives false.
        try {
            flgDuringSend = true;

            while (0 < intSize) {
                if (NCommon.sendSize < intSize) {
                    writeSize = NCommon.sendSize;
                } else {
                    writeSize = intSize;
                }

                mOutStream.write(data, offset, writeSize);
                mOutStream.flush();
                NLog.write("Ethernet send data size=" + writeSize, Arrays.copyOfRange(data, offset, offset + writeSize), NCommon.LOG_TYPE_DATAOUT);
                intSize = intSize - writeSize;
                offset = offset + writeSize;
                if (0 < intSize) {
                    NCommon.sleep(NCommon.sendInterval);
                }

            }
        } catch (Exception ex) {
            NLog.error(ex);
            if (resultSizes != null) {
                resultSizes.setValue(0);
            }
            bRet = false;
            return bRet;
        } finally {
            flgDuringSend = false;
        }

        if (resultSizes != null) {
            resultSizes.setValue(size);
        }

        bRet = true;

        return bRet;

    }

    public void setTimeStopSend(long timeStopSend) {
        this.timeStopSend = timeStopSend;
    }

    public long getTimeStopSend() {
        return timeStopSend;
    }

    public NBoolean getFlgSendRetry() {
        return flgSendRetry;
    }

    /**
     * A result of 0 from recvUDP passes through; any other value becomes N_ERR_PRTINPUT.
     */
    public int etherRecvForReadPrinter(byte[] rcvBuf, int size, NInt resultSize) {

        int errCode = udpSock.recvUDP();
        if (errCode != 0) {
            errCode = NRet.N_ERR_PRTINPUT;
        }

        return errCode;
    }

    public NUDPSocket getUDPSock() {
        return udpSock;
    }

    public void setUDPSock(NUDPSocket udpSock) {
        this.udpSock = udpSock;
    }

    /**
     * Only queues the reset command; the packet actually goes out later from NEthernetSendThread.
     * false means the queue refused the item, which also triggers the CALLNO_RESET callback.
     */
    public boolean NNetResetPort(NDeviceData devData) {
        boolean ret = setUDPQueue(devData, NCommon.REQ_RESET_CONTACT, NCommon.MNT_RESET);

        if (!ret) {
            NLog.error("Ethernet reset error", devData.getStrPrinterName());
            if (devData.getCallback() != null) {
                devData.getCallback().onFinished(devData.getStrPrinterName(), NCommon.CALLNO_RESET, NRet.N_ERR_PRTOUTPUT, 0);
            }
        }

        return ret;
    }

    /**
     * Uses a default wait of 3000 ms.
     */
    public boolean setUDPQueue(NDeviceData devData, byte[] data, int cmdType) {
        return setUDPQueue(devData, data, cmdType, 3000);
    }

    public boolean setUDPQueue(NDeviceData devData, byte[] data, int cmdType, int timeout) {
        boolean bRet = false;
        LinkedList<NSendData> sendQueue = null;
        NDeviceNetData devNet = null;

        NSendData sendData = new NSendData();
        devNet = devData.getNetData();

        // The target IP is field 1 of the device string, the same layout NNetOpenPort parses, so
        // setStrDevice must have been called already.
        sendData.setStrIPAddr(devNet.getStrDevice().split(":")[1]);
        sendData.setSendBuf(data);
        sendData.setSendSize(data.length);
        sendData.setNumType(cmdType);
        sendData.setWaitmsec(timeout);

        sendQueue = devData.getUDPQueue();

        // Locks the same queue object that NEthernetSendThread polls, so an offer and a poll never
        // overlap.
        synchronized (sendQueue) {
            if (sendQueue.offer(sendData)) {
                bRet = true;
            }
        }

        return bRet;
    }
}
