/*
 * Wraps the Android Bluetooth calls for one printer connection: listing bonded devices, opening an
 * RFCOMM socket to a bonded device that offers SPP_UUID, writing and reading through the socket
 * streams, closing them, and starting pairing. NBthOpenPort and NBthClosePort lock the same
 * syncConnect object, so an open and a close never overlap. NBthOpenPort hands the connected
 * socket to NDeviceCtl.createBthDevice. The receive thread calls reconnect, which opens again only
 * within 300000 ms of the retry start. Open returns BLTH_CONNSUCCESS, BLTH_RETRY, BLTH_NORETRY or
 * the nonzero code from device creation.
 */
package npi.sdk.device.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.ParcelUuid;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Set;

import npi.sdk.NCallback;
import npi.sdk.common.NCommon;
import npi.sdk.common.NLogWriter;
import npi.sdk.common.NRet;
import npi.sdk.data.NBoolean;
import npi.sdk.data.NInt;
import npi.sdk.device.NDeviceCtl;
import npi.sdk.device.NDeviceData;
import npi.sdk.device.NSendData;

/**
 * Bluetooth's port operation class.
 */
public class NBthPort {
    /**
     * Five minutes in milliseconds, counted from the retry start time passed to reconnect.
     */
    private final int RETRY_MILLI_TIME = 300000;

    private BluetoothAdapter mBluetoothAdapter;

    private NLogWriter NLog;
    /**
     * True only while NBthWritePort is between its write and its finally block.
     */
    private boolean flgDuringSend;//送信中フラグ

    /**
     * Shared holder that picks which socket type is tried first: true tries secure RFCOMM, false
     * tries insecure, and the other type is the fallback.
     */
    private NBoolean flgFirstSecure;
    /**
     * The lock shared by NBthOpenPort and NBthClosePort.
     */
    private Object syncConnect;

    // Create a BroadcastReceiver for ACTION_FOUND
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Only logs device discovery and ACL link events and changes no connection state.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When discovery finds a device

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Builds one multi-line log entry for each device found.
                String str = "";
                str += "Name : " + device.getName() + "\n";
                str += "Device Class : " + device.getBluetoothClass().getDeviceClass() + "\n";
                str += "MAC Address : " + device.getAddress() + "\n";
                str += "State : " + getBondState(device.getBondState()) + "\n";
                NLog.warn(str);
            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                NLog.warn("ACTION_ACL_CONNECTED:" + device.getName());
            }
            else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                NLog.warn("ACTION_ACL_DISCONNECTED:" + device.getName());
            }
            else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                NLog.warn("ACTION_ACL_DISCONNECT_REQUESTED:" + device.getName());
            }
        }
    };

    public NBthPort(NBoolean flgFirstSecure, NLogWriter log) {
        syncConnect = new Object();

        NLog = log;
        flgDuringSend = false;

        this.flgFirstSecure = flgFirstSecure;
    }

    public NLogWriter getLogObj() {
        return NLog;
    }

    /**
     * Makes one read of up to amountByte bytes into outByteArray at offset 0. With data it sets
     * recvByte and returns 0; on end of stream, zero bytes or an exception it returns
     * N_ERR_PRTINPUT and leaves recvByte unchanged.
     */
    public int blthRecvForReadPrinter(InputStream inStream, byte[] outByteArray, int amountByte, NInt recvByte) {
        int status = NRet.N_ERR_PRTINPUT;

        try {
            int nReceive = inStream.read(outByteArray, 0, amountByte);

            if(nReceive > 0) {
                //デバッグログ出力
                NLog.write("Bluetooth NReadPrinter recv data size=" + nReceive, Arrays.copyOfRange(outByteArray, 0, nReceive), NCommon.LOG_TYPE_DATAIN);

                recvByte.setValue(nReceive);
                status = 0;
            }
        }
        catch(Exception e) {
            //Bluetooth異常切断
            NLog.error(e);
        }

        return status;
    }

    /**
     * Returns a "name/address" entry for each bonded device with the colons removed, e.g. name "P"
     * with address 0A:0B:0C:0D:0E:0F becomes "P/0A0B0C0D0E0F", the format NBthOpenPort splits at
     * the last "/". The list is empty when there is no adapter or it is off.
     */
    public static ArrayList<String> getDeviceKeyArray() {
        ArrayList<String> objReturn = new ArrayList<String>();
        BluetoothAdapter bthObj = BluetoothAdapter.getDefaultAdapter();
        if (bthObj == null || !bthObj.isEnabled()) {
            //Bluetoothアダプタが取得できない場合は空のリストを返す
            return objReturn;
        }

        String strBuff = null;
        Set<BluetoothDevice> pairedDevices = bthObj.getBondedDevices();
        for(BluetoothDevice bt : pairedDevices) {
            strBuff = bt.getAddress();
            strBuff = strBuff.replace(":", "");
            objReturn.add(bt.getName() + "/" + strBuff);
        }
        return objReturn;
    }

    /**
     * nTime is the retry start: with nTime 1,000 and now 301,000, 301,000 <= 301,000 gives
     * BLTH_NORETRY without an attempt, while at 300,999 the port is opened again; flgQuiet hides
     * the open logs.
     */
    public int reconnect(NDeviceCtl devCtl, String strPrtName, String strDevice, boolean flgQuiet, long nTime) {
        //経過時間をチェック
        NLog.func("Bluetooth reconnect start... Addr:" + strDevice);

        long nNow = System.currentTimeMillis();

        if(nTime + RETRY_MILLI_TIME <= nNow) {
            //今回の接続失敗も含めて5分を超えたら失敗にする
            NLog.warn("Bluetooth reconnect time out!");
            return NCommon.BLTH_NORETRY;
        }

        return NBthOpenPort(devCtl, strPrtName, strDevice, flgQuiet);
    }

    /**
     * Returns 0 at once; the pairing result arrives later through the callback with
     * CALLNO_BTPAIRING.
     */
    public int NBthPairingPort(String strDevice, String strPINCode, NCallback objCallback) {
        NBtPairingThread objBtPairingThread = new NBtPairingThread(NLog, strDevice, strPINCode, objCallback);
        objBtPairingThread.start();
        return 0;
    }

    /**
     * Runs entirely under syncConnect. The text before the last "/" in strDevice must equal a
     * bonded device's name, and the text after it must equal that device's address without colons.
     */
    public int NBthOpenPort(NDeviceCtl devCtl, String strPrtName, String strDevice, boolean flgQuiet) {
        //排他制御開始
        synchronized(syncConnect) {
            //デバイス名とアドレスを分割
            int nIndex = strDevice.lastIndexOf("/");
            // lastIndexOf keeps any "/" inside the name; "A/B/0A0B0C0D0E0F" gives the name "A/B".
            String strName = strDevice.substring(0, nIndex);
            String strBtAddr = strDevice.substring(nIndex+1);

            //Bluetoothアダプタを取得
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if(mBluetoothAdapter == null) {
                NLog.error("BluetoothAdapter is null.", strDevice);
                return NCommon.BLTH_NORETRY;
            }

            //Bluetoothアダプタがオンになっているか
            if(mBluetoothAdapter.isEnabled() == false) {
                NLog.error("BluetoothAdapter is not enabled.", strDevice);
                return NCommon.BLTH_NORETRY;
            }

            //Bluetoothデバイスを取得
            BluetoothDevice btDevice = null;
            // Only bonded devices are searched, so an unpaired printer leads to BLTH_RETRY below.
            Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();

            // ペアリング済のデバイスを走査
            for (BluetoothDevice device : devices) {
                String strAddr = device.getAddress();
                strAddr = strAddr.replace(":", "");//比較用に":"を抜いた文字列を作る
                if (device.getName().equals(strName) && strAddr.equals(strBtAddr)) {
                    //指定デバイスを取得
                    btDevice = device;
                    break;
                }
            }

            // Not found is returned as BLTH_RETRY without logging, so reconnect keeps trying until
            // its window runs out.
            if (btDevice == null) {
                //デバイス一覧からデバイスがみつからなかった場合
                //(再接続用) リトライするが失敗時のログは吐かない
                return NCommon.BLTH_RETRY;
            }

            //UUIDチェック
            boolean flgUUID = false;
            ParcelUuid[] uuids = btDevice.getUuids();

            // No advertised service UUIDs at all is treated as final, not as a reason to try
            // again.
            if(uuids == null || uuids.length == 0) {
                NLog.error("UUID was not found even one.", strDevice);
                return NCommon.BLTH_NORETRY;
            }

            //UUIDチェック
            for (int i=0; i<uuids.length; i++) {
                ParcelUuid uuid = uuids[i];
                // The device must list the same SPP_UUID that the socket is created for.
                if(uuid.getUuid().equals(NCommon.SPP_UUID)) {
                    flgUUID = true;
                    break;
                }
            }

            if(flgUUID == false) {
                //SPPのUUIDが見つからなかった場合
                NLog.error("UUID of the SPP was not found.", strDevice);
                return NCommon.BLTH_NORETRY;
            }

            BluetoothSocket btSocket = null;

            // If the first socket type throws, the inner catch tries the other type; if that also
            // throws, the outer catch returns BLTH_NORETRY and its log names the fallback type,
            // e.g. "Insecure" when secure was tried first.
            try {
                try {
                    if(flgFirstSecure.getValue() == true) {
                        //TYPE_Secure
                        if(flgQuiet == false) {
                            NLog.func("Secure create socket start", strDevice);
                        }
                        btSocket = btDevice.createRfcommSocketToServiceRecord(NCommon.SPP_UUID);
                    }
                    else {
                        //TYPE_Insecure
                        if(flgQuiet == false) {
                            NLog.func("Insecure create socket start", strDevice);
                        }
                        btSocket = btDevice.createInsecureRfcommSocketToServiceRecord(NCommon.SPP_UUID);
                    }
                } catch (Exception e) {
                    if(flgFirstSecure.getValue() == true) {
                        //TYPE_Secure
                        NLog.error("Secure create socket error!", strDevice);
                        NLog.error(e);
                        btSocket = btDevice.createInsecureRfcommSocketToServiceRecord(NCommon.SPP_UUID);
                    }
                    else {
                        //TYPE_Insecure
                        NLog.error("Insecure create socket error!", strDevice);
                        NLog.error(e);
                        btSocket = btDevice.createRfcommSocketToServiceRecord(NCommon.SPP_UUID);
                    }
                }
            } catch (Exception e) {
                //ソケットが取得できない場合
                if(flgFirstSecure.getValue() == true) {
                    //TYPE_Insecure
                    NLog.error("Insecure create socket error(retry)", strDevice);
                    NLog.error(e);
                }
                else {
                    //TYPE_Secure
                    NLog.error("Secure create socket error(retry)", strDevice);
                    NLog.error(e);
                }
                return NCommon.BLTH_NORETRY;
            }

            // Android advises cancelling discovery before connect because discovery slows
            // connections.
            mBluetoothAdapter.cancelDiscovery();

            // connect blocks until it connects or fails; after a failure the socket is closed and
            // BLTH_RETRY lets the caller try again.
            try {
                //Bluetooth接続開始
                btSocket.connect();
            } catch (Exception e) {
                //Bluetooth接続エラー
                if(flgQuiet == false) {
                    NLog.error("Bluetooth connect error!", strDevice);
                    NLog.error(e);
                }

                try {
                    btSocket.close();
                }
                catch(Exception ex) {
                ;
                }

                //(再接続用) リトライする
                return NCommon.BLTH_RETRY;
            }

            int errCode = 0;

            // An exception from device creation becomes BLTH_NORETRY, while a nonzero code is
            // returned as it is.
            try {
                //開放後のデバイスの作成
                errCode = devCtl.createBthDevice(strPrtName, strName, strBtAddr, btDevice, btSocket);
            } catch(Exception e) {
                NLog.error(e);
                return NCommon.BLTH_NORETRY;
            }

            // The receive thread's switch handles such a code through its default branch and
            // stops.
            if(errCode != 0) {
                //デバイス作成エラー
                NLog.error("Bluetooth device create error:" + errCode, strPrtName);
                return errCode;
            }

            return NCommon.BLTH_CONNSUCCESS;
        }
    }

    /**
     * With flgWaitStop false, used by retryCheck, it clears the queue and closes the streams and
     * socket. With true it also sets the stop flag and waits up to 5000 ms for both threads' end
     * flags before closing output and socket, returning false on a timeout without closing them.
     */
    public boolean NBthClosePort(NDeviceData devData, boolean flgWaitStop) {
        long nNow = System.currentTimeMillis();

        NDeviceBthData bthData = devData.getBthData();
        LinkedList<NSendData> lisSendQue = devData.getSendQueue();

        //Jobキューをクリア
        if(lisSendQue != null){
            synchronized (lisSendQue) {
                lisSendQue.clear();
            }
        }

        //接続処理と排他
        synchronized(syncConnect) {
            if(flgWaitStop == true) {
                devData.setFlgStop(true);
            }

            //受信部解放処理
            if(bthData.getInStream() != null) {
                try {
                    bthData.getInStream().close();
                }
                catch(Exception ex) {
                    ;
                }
                finally {
                    // The reference is cleared even when close throws, so later calls skip this
                    // stream.
                    bthData.setInStream(null);
                }
            }

            if(flgWaitStop == true) {
                //送受信スレッドが終了するまで待つ タイムアウト5000ミリ秒
                while(true) {
                    boolean flgLoop = false;

                    if(nNow + 5000 <= System.currentTimeMillis()) {
                        //タイムアウトの場合
                        flgLoop = false;
                    }
                    else {
                        //受信スレッドと送信スレッドの終了が確認できていたらループを抜ける
                        if(bthData.getBthRecvThread().getFlgThreadEnd() && bthData.getBthSendThread().getFlgThreadEnd()) {
                            NLog.error("Confirmed stop of Bluetooth thread.", devData.getStrPrinterName());
                            flgLoop = true;
                        }
                        //処理が終わっていなかった場合
                        else {
                            continue;//待機する
                        }
                    }

                    //受信スレッド、送信スレッドの終了が確認できてなかった場合
                    if(flgLoop == false) {
                        NLog.error("Bluetooth thread stop error.", devData.getStrPrinterName());
                        return false;
                    }
                    break;
                }
            }

            //送信部解放処理
            if(bthData.getOutStream() != null) {
                try {
                    bthData.getOutStream().flush();
                    bthData.getOutStream().close();
                }
                catch(Exception ex) {
                    ;
                }
                finally {
                    bthData.setOutStream(null);
                }
            }

            if(bthData.getSocket() != null) {
                try {
                    bthData.getSocket().close();
                }
                catch(Exception ex) {
                    ;
                }
                finally {
                    bthData.setSocket(null);
                }
            }
        }

        return true;
    }

    public boolean isFlgDuringSend() {
        return this.flgDuringSend;
    }

    /**
     * Returns true and sets nSendRet to nSize after a write; returns false with nSendRet 0 when
     * the write throws or a session change is detected. nSendRet may be null.
     */
    public boolean NBthWritePort(byte[] byData, int nSize, NInt nSendRet, NDeviceBthData bthData) {
        OutputStream os = bthData.getOutStream();

        final NDeviceData data = bthData.getDeviceData();

        try {
            flgDuringSend = true;

            // The stamp is taken before writing; retryCheck stamps again under getSyncWrite, so a
            // different stamp afterwards means a disconnect was handled during this write.
            bthData.setTimeWriteBefore(System.currentTimeMillis());

            final long timeWriteBefore = bthData.getTimeWriteBefore();

            os.write(byData, 0, nSize);
            os.flush();

            synchronized (bthData.getSyncWrite()) {
                // All three must hold, and retryCheck sets them together: a new stamp, status 0xFF
                // and offline.
                if(timeWriteBefore != bthData.getTimeWriteBefore() && data.getStatus() == 0xFF && data.isFlgOnline() == false) {
                    //セッション変更タイムオーバー検出
                    if(nSendRet != null) {
                        nSendRet.setValue(0);
                    }

                    return false;
                }
            }

            //デバッグログ出力
            NLog.write("Bluetooth send data size=" + nSize, Arrays.copyOfRange(byData, 0, nSize), NCommon.LOG_TYPE_DATAOUT);
        }
        catch(Exception e) {
            NLog.error(e);

            if(nSendRet != null) {
                nSendRet.setValue(0);
            }

            return false;
        }
        finally {
            // Cleared on every exit, including both false returns.
            flgDuringSend = false;
        }

        if(nSendRet != null) {
            nSendRet.setValue(nSize);
        }

        return true;
    }

    /**
     * Returns the count from read, or -1 both at end of stream and when read throws, so callers
     * handle both as a disconnect.
     */
    public int NBthReadPort(InputStream is, byte[] recvBuf) {
        //データを受信
        int nReceive = -1;

        try {
            nReceive = is.read(recvBuf);
        } catch (Exception e) {
        }

        return nReceive;
    }

    /**
     * Turns a bond state into a Japanese label for the discovery log; an unknown value gives the
     * error label.
     */
    String getBondState(int nBondState) {
        String strBondState = "";
        switch(nBondState){
            case BluetoothDevice.BOND_NONE:
                strBondState = "接続履歴なし";
                break;
            case BluetoothDevice.BOND_BONDING:
                strBondState = "接続中";
                break;
            case BluetoothDevice.BOND_BONDED:
                strBondState = "接続履歴あり";
                break;
            default:
                strBondState = "エラー";
                break;
        }
        return strBondState;
    }

    /**
     * Does no reset and always returns false.
     */
    public boolean resetPrinter(){
        return false;
    }
}
