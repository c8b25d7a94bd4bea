/*
 * Holds the per-device USB state that NUSBPort and the send and receive threads share: the claimed
 * interface, the open connection, the IN and OUT endpoints, the thread pair and a mode value that
 * decides how NUSBPort sizes outgoing segments. The constructor sets every handle to null, so the
 * connection, interface and endpoints must be set through the setters before startThread or any
 * transfer uses them. getExtendInfo passes through to the owning NDeviceData, which is where
 * NUSBPort reads the buffer-remaining data stored by the receive side.
 */
package npi.sdk.device.usb;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import npi.sdk.common.NExDataArray;
import npi.sdk.common.NLogWriter;
import npi.sdk.device.NDeviceData;

/**
 * <pre>
 * USBデバイスのクラス
 * </pre>
 * 
 */
public class NDeviceUSBData {
    /** USB通信部 */
    private NUSBPort usbPort;
    /** デバイスデータ */
    private NDeviceData devData;
    /** Logクラスのポインタ */
    private NLogWriter NLog;
    /** プリンター識別名称 */
    private String strPrtName;
    /** デバイス識別名称 */
    private String strDevice;
    /** USBデバイスクラス */
    private UsbDevice objDevice;
    /** 受信スレッド */
    private NUsbRecvThread usbRecvThread;
    /** 送信スレッド */
    private NUsbSendThread usbSendThread;
    /** USBインターフェース */
    private UsbInterface mIntf;
    /** 接続デバイスのコネクション */
    private UsbDeviceConnection mConnection;
    /** デバイスのエンドポイント(IN,OUT) */
    private UsbEndpoint mEndPointIn, mEndPointOut;

    /**
     * Buffer-remaining check mode read by NUSBPort.checkBufferRemain. A value of 1 skips querying
     * the device and sends fixed 15000-byte segments. Any other value, including the initial 0,
     * makes each segment wait for fresh remaining-space data.
     */
    private int numUSBRemainChk;
    
    /**
     * <pre>
     * コンストラクタ
     * </pre>
     * 
     * @param NDeviceData usbParam
     */
    public NDeviceUSBData(NDeviceData usbParam, NUSBPort usbPort) {
        devData = usbParam;
        this.usbPort = usbPort;
        strPrtName = null;
        strDevice = null;
        objDevice = null;
        usbRecvThread = null;
        usbSendThread = null;
        // Reads the log writer from usbParam, so usbParam must not be null.
        NLog = devData.getLogWriter();
        mIntf = null;
        mConnection = null;
        mEndPointIn = null;
        mEndPointOut = null;
        
        numUSBRemainChk = 0;
    }
    
    public UsbInterface getIntf() {
        return mIntf;
    }
    
    public void setIntf(UsbInterface mIntf) {
        this.mIntf = mIntf;
    }
    
    public String getStrPrtName() {
        return this.strPrtName;
    }
    
    public void setStrPrtName(String strPrtName) {
        this.strPrtName = strPrtName;
    }
    
    public String getStrDevice() {
        return this.strDevice;
    }
    
    public void setStrDevice(String strDevice) {
        this.strDevice = strDevice;
    }
    
    public NUsbRecvThread getUsbRecvThread() {
        return this.usbRecvThread;
    }
    
    public void setUsbRecvThread(NUsbRecvThread usbRecvThread) {
        this.usbRecvThread = usbRecvThread;
    }
    
    public NUsbSendThread getUsbSendThread() {
        return this.usbSendThread;
    }
    
    public void setUsbSendThread(NUsbSendThread usbSendThread) {
        this.usbSendThread = usbSendThread;
    }

    public UsbDeviceConnection getConnection() {
        return mConnection;
    }

    public void setmConnection(UsbDeviceConnection mConnection) {
        this.mConnection = mConnection;
    }

    public UsbEndpoint getEndPointIn() {
        return mEndPointIn;
    }

    public void setmEndPointIn(UsbEndpoint mEndPointIn) {
        this.mEndPointIn = mEndPointIn;
    }

    public UsbEndpoint getEndPointOut() {
        return mEndPointOut;
    }

    public void setmEndPointOut(UsbEndpoint mEndPointOut) {
        this.mEndPointOut = mEndPointOut;
    }

    public void setUsbPort(NUSBPort usbPort) {
        this.usbPort = usbPort;
    }
    
    public int getRemainChk() {
        return numUSBRemainChk;
    }

    public void setRemainChk(int numUSBRemainChk) {
        this.numUSBRemainChk = numUSBRemainChk;
    }
    
    /**
     * USB送受信スレッド開始
     */
    public void startThread() {
        // Skipped while a reconnect is pending, because the receive thread already running
        // performs the reconnect inside its own loop.
        if (devData.isFlgRetry() == false)  {
            // Both thread constructors read the port, connection and names from devData's USB
            // data, so these must be set before this call.
            usbSendThread = new NUsbSendThread(devData); // 送信スレッド起動
            usbSendThread.start();
            usbRecvThread = new NUsbRecvThread(devData); // 受信スレッド起動
            usbRecvThread.start();
        }
    }

    /**
     * <pre>
     * USB通信部の取得
     * </pre>
     */
    public NUSBPort getUsbPort() {
        return usbPort;
    }

    /**
     * <pre>
     * 拡張データの取得
     * </pre>
     */
    public NExDataArray getExtendInfo() {
        
        return devData.getExtendInfArray();
    }
    
    public void close() {

        if (mConnection != null) {
            if (mIntf != null) {
                // The interface is released before the connection is closed. The field is then
                // nulled, so a second close does nothing.
                mConnection.releaseInterface(mIntf);
            }
            mConnection.close();
            mConnection = null;
        }
    }
}
