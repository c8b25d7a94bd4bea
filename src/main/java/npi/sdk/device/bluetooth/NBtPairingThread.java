/*
 * Pairs with a Bluetooth device on a background thread and reports the result through a callback.
 * It converts the address string with NCommon.devideBtAddress, looks up the device on the default
 * adapter, and calls the device's createBond method by reflection. Any failing step logs and
 * reports N_ERR_BTPAIRING, and success reports 0. On Android, true from createBond only means
 * bonding has started, not that it has finished.
 */
package npi.sdk.device.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

import npi.sdk.NCallback;
import npi.sdk.common.NCommon;
import npi.sdk.common.NLogWriter;
import npi.sdk.common.NRet;

public class NBtPairingThread extends Thread {
    private NCallback objCallback;
    private NLogWriter NLog;
    private String strBtAddr;
    private String strPINCode;

    /**
     * strDevice is passed unchanged to devideBtAddress; with a null callback the result is only
     * logged.
     */
    public NBtPairingThread(NLogWriter log, String strDevice, String PINCode, NCallback callback) {
        NLog = log;
        strBtAddr = strDevice;
        strPINCode = PINCode;
        objCallback = callback;
    }

    @Override
    public void run() {
        //Bluetoothアダプタ取得
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if(btAdapter == null) {
            NLog.error("Bluetooth Adapter error BtAddr:" + strBtAddr);
            returnCallBack(NRet.N_ERR_BTPAIRING);
            return;
        }

        //アドレス分割
        byte[] btAddr = null;

        // null means the address string could not be converted to bytes.
        btAddr = NCommon.devideBtAddress(strBtAddr, NLog);

        if(btAddr == null) {
            returnCallBack(NRet.N_ERR_BTPAIRING);
            return;
        }

        //デバイス開放
        BluetoothDevice btdev = null;
        try {
            // getRemoteDevice throws IllegalArgumentException for an invalid address, which ends
            // here with the pairing error.
            btdev = btAdapter.getRemoteDevice(btAddr);
        } catch (Exception e) {
            NLog.error(e);
            NLog.error("Bluetooth device error. BtAddr:" + strBtAddr);
            returnCallBack(NRet.N_ERR_BTPAIRING);
            return;
        }

        Method method = null;

        try {
            // createBond is found by reflection at run time, and a failed lookup also reports the
            // pairing error.
            method = btdev.getClass().getMethod("createBond");
        } catch (Exception e) {
            NLog.error(e);
            NLog.error("Bluetooth pairing excception!");
            returnCallBack(NRet.N_ERR_BTPAIRING);
            return;
        }

        Boolean objResult = false;
        try {
            objResult = (Boolean)method.invoke(btdev);
        } catch (Exception e) {
            NLog.error(e);
            NLog.error("Bluetooth pairing excception!");
            returnCallBack(NRet.N_ERR_BTPAIRING);
            return;
        }

        // false means the platform refused to start bonding.
        if(objResult == false) {
            NLog.error("Bluetooth pairing error BtAddr:" + strBtAddr);
            returnCallBack(NRet.N_ERR_BTPAIRING);
            return;
        }

        NLog.func("Bluetooth pairing success. BtAddr:" + strBtAddr);

        //コールバック呼び出し
        returnCallBack(0);
    }

    /**
     * Sends the result code as the third argument with a null printer name; nothing is called when
     * no callback was given.
     */
    private void returnCallBack(int errorResult) {
        //コールバック呼び出し
        if(objCallback != null) {
            objCallback.onFinished(null, NCommon.CALLNO_BTPAIRING, errorResult, 0);
        }
    }
}
