/*
 * Holds the Ethernet (TCP) connection state for one device: the socket and its streams, the port
 * name and device strings, the shared NNetPort, and the send and receive worker threads. NNetPort
 * fills the socket and streams through the setters, and the worker threads read them back.
 * startThread launches the workers unless the device data is in retry. close releases both streams
 * and then the socket.
 */
package npi.sdk.device.ethernet;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import npi.sdk.common.NLogWriter;
import npi.sdk.device.NDeviceData;

/**
 * 【ファイル説明】
 * デバイス(Ethernet)用情報管理Java
 */

public class NDeviceNetData {

    private NLogWriter NLog;

    /* デバイスステータスチェックスレッド */
    public NTCPRecvThread netRecvThread;

    /**
     * Worker that drains the UDP and TCP send queues; null until startThread runs.
     */
    public NEthernetSendThread netSendThread;

    /* ポート名(USB:xxx Ethernet:xxx.xxx.xxx.xxx Bluetooth:xx:xx:xx:xx:xx:xx */
    private String strPrtName;
    /* デバイス情報(IP:xxx.xxx.xxx.xxx UDP:deviceid TCP:mac addr) */
    private String strDevice;
    /* IPアドレス */
    private String strIPAddr;

    /* オブジェクト */
    private Socket mSocket;

    /**
     * Owning device data; the worker threads and NNetPort reach it through getDeviceData.
     */
    private NDeviceData devData;

    private OutputStream mOutStream;

    private InputStream mInStream;

    /**
     * Shared transport; NEthernetSendThread and NTCPRecvThread take it from here in their
     * constructors.
     */
    private NNetPort netPort;

    /**
     * devData must be non-null, because its log writer is fetched first.
     */
    public NDeviceNetData(NDeviceData devData, NNetPort netPort) {

        NLog = devData.getLogWriter();
        this.devData = devData;
        this.netPort = netPort;
        /* ポート名初期化 */
        strPrtName = null;
        /* デバイス情報初期化 */
        strDevice = null;
        // Starts as an empty string, and nothing in this class assigns it again, so getStrIPAddr
        // returns "" for every instance.
        strIPAddr = "";

        /* オブジェクト */
        mSocket = null;
        /* デバイスステータスチェックスレッド */
        netRecvThread = null;
        netSendThread = null;

        mOutStream = null;
        mInStream = null;
    }

    public String getStrIPAddr() {
        return strIPAddr;
    }

    public NDeviceData getDeviceData() {
        return devData;
    }

    public NTCPRecvThread getNetRecvThread() {
        return netRecvThread;
    }

    public NEthernetSendThread getNetSendThread() {
        return netSendThread;
    }

    /**
     * 本クラスで使用しているリソースのクローズ
     *
     * @return なし
     */
    public void close() {
        // Output stream, then input stream, then socket, each in its own try so one failure does
        // not stop the others. Each field is nulled in finally, so a repeated close does nothing.
        if (mOutStream != null) {
            try {
                mOutStream.close();
            } catch (Exception e) {
                // NOP
            } finally {
                mOutStream = null;
            }
        }

        if (mInStream != null) {
            try {
                mInStream.close();
            } catch (Exception e) {
                // NOP
            } finally {
                mInStream = null;
            }
        }

        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (Exception e) {
                // NOP
            } finally {
                mSocket = null;
            }
        }

    }

    public NNetPort getNetPort() {
        return netPort;
    }

    public String getStrPrtName() {
        return strPrtName;
    }

    public void setStrPrtName(String strPrtName) {
        this.strPrtName = strPrtName;
    }

    public String getStrDevice() {
        return strDevice;
    }

    public void setStrDevice(String strDevice) {
        this.strDevice = strDevice;
    }

    public Socket getSocket() {
        return mSocket;
    }

    public void setSocket(Socket mSocket) {
        this.mSocket = mSocket;
    }

    public OutputStream getOutStream() {
        return mOutStream;
    }

    public void setOutStream(OutputStream mOutStream) {
        this.mOutStream = mOutStream;
    }

    public InputStream getInStream() {
        return mInStream;
    }

    public void setInStream(InputStream mInStream) {
        this.mInStream = mInStream;
    }

    /**
     * Nothing is created while the device data reports a retry, so the existing threads keep
     * running through a reconnect. Otherwise the send thread starts first, then the TCP receive
     * thread. Both constructors read getNetData, so this object must already be attached to
     * devData.
     */
    public void startThread() {

        if (!devData.isFlgRetry()) {
            /* デバイスの送信スレッド生成 */
            netSendThread = new NEthernetSendThread(devData);
            /* 送信スレッドのスタート */
            netSendThread.start();
            /* デバイスの接続確認用スレッド生成 */
            netRecvThread = new NTCPRecvThread(devData);
            /* 受信スレッドのスタート */
            netRecvThread.start();
        }

        return;

    }
}
