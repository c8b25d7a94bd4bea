/*
 * Gets Android's UsbManager once from the context and lists attached devices as strings in the hex
 * vendor-plus-product form that NUSBPort.NUSBOpenPort matches against. NUSBPort takes its manager
 * from here through getManager.
 */
package npi.sdk.device.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import npi.sdk.common.NLogWriter;

/**
 * USBデバイスの取得とデータ入出力を行う親クラス
 */
public class NUsbBase {
    /** アプリケーションのコンテキスト */
    private Context mContext;

    /** USBマネージャ */
    private UsbManager mManager;

    /** DeviceList */
    private HashMap<String, UsbDevice> mDeviceMap;

    /** Logクラスのポインタ */
    private NLogWriter NLog;

    /**
     * <pre>
     * コンストラクタ
     * </pre>
     * 
     * @param Context context
     * @param NLogWriter log
     */
    public NUsbBase(Context context, NLogWriter log) {
        mContext = context;
        NLog = log;
        mManager = (UsbManager)mContext.getSystemService(Context.USB_SERVICE);
    }

    /**
     * <pre>
     * Usbデバイスリスト取得
     * </pre>
     * 
     * @return ArrayList<String>
     */
    public ArrayList<String> getDeviceKeyArray() {

        UsbDevice mUsbDevice;
        ArrayList<String> deviceList = new ArrayList<String>();

        // Stored in the field on each call, replacing any earlier snapshot.
        mDeviceMap = mManager.getDeviceList();
        if (mDeviceMap == null || mDeviceMap.size() == 0) {
            // Returns null, not an empty list, when no devices are attached, so callers must check
            // for null.
            return null;
        }

        Iterator<String> mDeviceKeyIter = mDeviceMap.keySet().iterator();

        while (mDeviceKeyIter.hasNext()) {
            String key = mDeviceKeyIter.next();
            mUsbDevice = mDeviceMap.get(key);
            // Writes each device's identifiers to the log at warn level before adding its entry.
            NLog.warn("debug Key:" + key);
            NLog.warn("debug DeviceName:" + UsbDevice.getDeviceName(0));
            NLog.warn("debug getDeviceName:" + mUsbDevice.getDeviceName());
            NLog.warn("debug getDeviceId:" + mUsbDevice.getDeviceId());
            NLog.warn("debug getDeviceClass:" + mUsbDevice.getDeviceClass());
            NLog.warn("debug getDeviceProtocol:" + mUsbDevice.getDeviceProtocol());
            NLog.warn("debug getDeviceSubclass:" + mUsbDevice.getDeviceSubclass());
            NLog.warn("debug getDeviceSubclass:" + mUsbDevice.getDeviceSubclass());
            // Uses the same unpadded concatenation that NUSBOpenPort compares with; for example,
            // vendor 0x1a2 and product 0x3 give "1a23". Two attached devices of the same model
            // produce duplicate entries.
            String strTmp = Integer.toHexString(mUsbDevice.getVendorId()) + Integer.toHexString(mUsbDevice.getProductId());
            deviceList.add(strTmp);
        }
        return deviceList;
    }

    public UsbManager getManager() {
        return mManager;
    }
}
