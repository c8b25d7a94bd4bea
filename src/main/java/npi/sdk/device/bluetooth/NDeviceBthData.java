/*
 * Holds the Bluetooth connection state for one device: the socket and its two streams, the adapter
 * and device handles, name and address strings, send-timing values, and the send and receive
 * worker threads. Other classes fill these fields through the setters and read them back through
 * the getters. startThread creates and starts the two workers. close releases the output stream,
 * then the input stream, then the socket. syncWrite and timeWriteBefore are exposed as a pair, so
 * callers can coordinate writes on one shared monitor.
 */
package npi.sdk.device.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.InputStream;
import java.io.OutputStream;

import npi.sdk.common.NLogWriter;
import npi.sdk.device.NDeviceData;

/**
 * 【ファイル説明】
 * デバイス(Bluetooth)用データ格納Java
 */

public class NDeviceBthData {

    /**
     * Owning device data, fixed at construction; startThread reads its retry flag and hands it to
     * both worker threads.
     */
    private NDeviceData devData;

    /**
     * Port object given at construction and only handed back through getBthPort.
     */
    private NBthPort bthPort;

    private NLogWriter NLog;

    /* ポート名(USB:xxx Ethernet:xxx.xxx.xxx.xxx Bluetooth:xx:xx:xx:xx:xx:xx */
    public String strPrtName;

    /**** ソケット関連 ****/
    /** BtoothのSocket */
    private BluetoothSocket mSocket;
    /** BlutoothOutStream */
    private OutputStream mOutStream;
    /** BlutoothInStream */
    private InputStream mInStream;
    /** BluetoothAdapter*/
    private BluetoothAdapter mBluetoothAdapter;
    /** Bluetoothデバイス */
    private BluetoothDevice mDevice;
    /** ペアリングされている端末名 */
    private String mPairDeviceName;

    /**** スレッド関連 ****/
    /** 送信スレッド */
    public NBlthSendThread bthSendThread;
    /** 受信スレッド */
    public NBlthRecvThread bthRecvThread;
    /** デバイス情報(IP:xxx.xxx.xxx.xxx UDP:deviceid TCP:mac addr) */
    public String strDevice;
    /** Bluetoothアドレス */
    private String mSerialAddr;
    /** 送信停止時間 */
    private long timeStopSend;

    /**
     * Starts false and changes only through setFlgDuringSend; nothing in this class reads it
     * except isFlgDuringSend.
     */
    private boolean flgDuringSend;

    /**
     * Starts at 0 and changes only through setTimeWriteBefore.
     */
    private long timeWriteBefore;

    /**
     * Created once per instance and never reassigned, so every caller that locks the object from
     * getSyncWrite uses the same monitor.
     */
    private Object syncWrite;

    /**
     * devData must be non-null, because the constructor asks it for the log writer straight away.
     */
    public NDeviceBthData(NDeviceData devData, NBthPort bthPort) {

        this.devData = devData;
        this.bthPort = bthPort;
        /* ポート名初期化 */
        strPrtName = null;
        /* デバイス名初期化 */
        strDevice = null;
        /* 受信スレッドクラス初期化 */
        bthRecvThread = null;
        /* 送信スレッドクラス初期化 */
        bthSendThread = null;
        NLog = devData.getLogWriter();

        flgDuringSend = false;

        timeStopSend = 0;

        mInStream = null;
        mOutStream = null;

        syncWrite = new Object();
        timeWriteBefore = 0;

    }

    public NDeviceData getDeviceData() {
        return devData;
    }

    public long getTimeWriteBefore() {
        return timeWriteBefore;
    }

    public void setTimeWriteBefore(long timeWriteBefore) {
        this.timeWriteBefore = timeWriteBefore;
    }

    public Object getSyncWrite() {
        return syncWrite;
    }

    public NBthPort getBthPort() {
        return bthPort;
    }

    /**
     * While the device data reports a retry, nothing is created and the existing thread fields
     * stay unchanged. Otherwise the receive thread is started before the send thread, and both get
     * the same device data.
     */
    public void startThread() {

        if (!devData.isFlgRetry()) {
            /* Bluetooth受信スレッド生成 */
            bthRecvThread = new NBlthRecvThread(devData);
            /* Bluetooth受信スレッドスタート */
            bthRecvThread.start();

            /* Bluetooth送信スレッド生成 */
            bthSendThread = new NBlthSendThread(devData);
            /* Bluetooth送信スレッドスタート */
            bthSendThread.start();
        }

        return;
    }

    public InputStream getInStream() {
        return mInStream;
    }

    public void setInStream(InputStream mInStream) {
        this.mInStream = mInStream;
    }

    public OutputStream getOutStream() {
        return mOutStream;
    }

    public void setOutStream(OutputStream mOutStream) {
        this.mOutStream = mOutStream;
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

    public NBlthRecvThread getBthRecvThread() {
        return bthRecvThread;
    }

    public void setBthRecvThread(NBlthRecvThread bthRecvThread) {
        this.bthRecvThread = bthRecvThread;
    }

    public NBlthSendThread getBthSendThread() {
        return bthSendThread;
    }

    public void setBthSendThread(NBlthSendThread bthSendThread) {
        this.bthSendThread = bthSendThread;
    }

    public BluetoothAdapter getmBluetoothAdapter() {
        return mBluetoothAdapter;
    }

    public void setmBluetoothAdapter(BluetoothAdapter mBluetoothAdapter) {
        this.mBluetoothAdapter = mBluetoothAdapter;
    }

    public BluetoothSocket getSocket() {
        return mSocket;
    }

    public void setSocket(BluetoothSocket mSocket) {
        this.mSocket = mSocket;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public void setDevice(BluetoothDevice mDevice) {
        this.mDevice = mDevice;
    }

    public String getPairDeviceName() {
        return mPairDeviceName;
    }

    public void setPairDeviceName(String mPairDeviceName) {
        this.mPairDeviceName = mPairDeviceName;
    }

    public String getSerialAddr() {
        return mSerialAddr;
    }

    public void setSerialAddr(String mSerialAddr) {
        this.mSerialAddr = mSerialAddr;
    }

    public long getTimeStopSend() {
        return timeStopSend;
    }

    public void setTimeStopSend(long timeStopSend) {
        this.timeStopSend = timeStopSend;
    }

    public boolean isFlgDuringSend() {
        return flgDuringSend;
    }

    public void setFlgDuringSend(boolean flgDuringSend) {
        this.flgDuringSend = flgDuringSend;
    }

    /**
     * 本クラスで使用しているリソースのクローズ
     * @return：なし
     */
    public void close() {
        // Each resource is closed in its own try, so a failure on one still lets the rest close.
        // Each field is nulled in finally, so a second close call does nothing.
        if (mOutStream != null) {
            try {
                mOutStream.close();
            } catch (Exception e) {
                //Do nothing
            } finally {
                mOutStream = null;
            }
        }

        if (mInStream != null) {
            try {
                mInStream.close();
            } catch (Exception e) {
                //Do nothing
            } finally {
                mInStream = null;
            }
        }

        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (Exception e) {
                //Do nothing
            } finally {
                mSocket = null;
            }
        }

    }

}
