/*
 * Drives a USB printer device through Android's UsbManager: it finds and opens the device, reads
 * status, writes print data in flow-controlled segments, sends a class reset and closes.
 * NUSBOpenPort finds the device by a hex vendor/product string, gets permission, claims interface
 * 0 and hands the connection and endpoints to NDeviceCtl.createUSBDevice; reconnect wraps that
 * call with a 300-second window. NUSBWritePort calls checkBufferRemain before each segment, and
 * that method reads remaining-space data kept in the device's extended info. printerName and
 * deviceName are overwritten on each open, so they describe the last device opened.
 */
package npi.sdk.device.usb;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import npi.sdk.common.NCommon;
import npi.sdk.common.NExData;
import npi.sdk.common.NExDataArray;
import npi.sdk.common.NLogWriter;
import npi.sdk.common.NRet;
import npi.sdk.data.NInt;
import npi.sdk.device.NDeviceCtl;
import npi.sdk.device.NDeviceData;
import npi.sdk.device.NSendData;

/**
 * USBデバイスへのデータ入出力を実行するクラス
 */
public class NUSBPort {

    /** Logクラスのポインタ */
    private NLogWriter NLog;
    
    /** アプリケーションのコンテキスト */
    private Context context;
    /** USBマネメージャー */
    private UsbManager mManager;
    
    /** プリンター名称 */
    private String printerName;

    /** デバイス名称 */
    private String deviceName;

    /** USB再接続リトライ時間(秒数→ミリ秒に変換) */
    private final int RETRY_MILLI_TIME = 300 * 1000;


    /**
     * <pre>
     * Usbクラスのコンストラクタ
     * </pre>
     * 
     */
    public NUSBPort(Context context, NLogWriter NLog, NUsbBase mNUsbBase) {
        this.NLog = NLog;
        this.context = context;
        // Takes the manager from the shared NUsbBase instead of requesting the system service
        // again.
        mManager = mNUsbBase.getManager();
    }

    /**
     * <pre>
     * USBデバイスの印刷ステータスの取得
     * </pre>
     * 
     * @param UsbDeviceConnection connection
     * @param UsbEndpoint inEndPoint
     * @param byte[] recvBuf
     * @return int nRet
     */
    public int NUSBReadPort(UsbDeviceConnection connection, UsbEndpoint inEndPoint, byte[] recvBuf) {
        int nRet = 0;
        try {
            // Uses the endpoint's polling interval as the timeout. Returns the byte count, or a
            // negative value when the transfer fails or times out. The receive thread treats any
            // result of 0 or less as the device going offline.
            nRet = connection.bulkTransfer(inEndPoint, recvBuf, recvBuf.length, inEndPoint.getInterval());

        } catch (Exception e) {
            this.NLog.error("USB recv error :" + e.getMessage());
            // An exception is reported as 0 bytes, which the receive thread also handles as
            // offline.
            nRet = 0;
        }
        return nRet;
    }
    
    /**
     * USBケーブル再接続メソッド
     * 
     * @param NDeviceCtl devCtl		
     * @param String strPrinterName
     * @param String strDeviceName
     * 
     * @return int  0:成功、1:デバイスがリストに無い、2:デバイスオープン失敗
     */
    public int reconnect(NDeviceCtl devCtl, String strPrinterName, String strDeviceName, long retryStartTime) {

        int iRet;
        // The window is measured from the retryStartTime the receive thread records when it
        // detects the device offline. With a start at t, attempts continue until t + 300000 ms;
        // after that, USB_NORETRY ends reconnecting.
        if(retryStartTime + RETRY_MILLI_TIME <= System.currentTimeMillis()) {
        	this.NLog.warn("USB reconnect time out!");
        	return NCommon.USB_NORETRY;
        } else {         	
        	// Before the deadline the open result is passed through unchanged, so USB_RETRY keeps
        	// the caller polling.
        	iRet = NUSBOpenPort(devCtl, strPrinterName, strDeviceName);
        	return iRet;
        }

    }

    /**
     * <pre>
     * USBデバイスのオープン
     * </pre>
     *
     * @param NDeviceCtl devCtl		
     * @param String strPrinterName
     * @param String strDeviceName
     * 
     * @return int  0:成功、1:デバイスがリストに無い、2:デバイスオープン失敗
     */
    public int NUSBOpenPort(NDeviceCtl devCtl, String strPrinterName, String deviceName) {

        this.printerName = strPrinterName;
        this.deviceName = deviceName;
        UsbDevice mUsbDevice = null;
        UsbInterface intf = null;
        UsbEndpoint ep, epIn = null, epOut = null;

        // A missing or empty device list returns USB_RETRY, so a cable that is not yet plugged in
        // keeps the reconnect loop waiting instead of giving up.
        HashMap<String, UsbDevice> mDeviceMap = mManager.getDeviceList();
        if (mDeviceMap == null || mDeviceMap.size() == 0) {
            return NCommon.USB_RETRY;
        }

        boolean flgDevExists = false;

        // 接続されているデバイスからデバイス名称一致するデバイスを検索
        Iterator<String> mDeviceKeyIter = mDeviceMap.keySet().iterator();
        while (mDeviceKeyIter.hasNext()) {
            String key = mDeviceKeyIter.next();
            mUsbDevice = mDeviceMap.get(key);
            // Name format is the lowercase hex vendor id followed directly by the hex product id,
            // unpadded. For example, vendor 0x1a2 and product 0x3 give "1a23". The first match in
            // map iteration order is used.
            String strTmp = Integer.toHexString(mUsbDevice.getVendorId()) + Integer.toHexString(mUsbDevice.getProductId());
            if (this.deviceName.equals(strTmp)) {
                flgDevExists = true;
                break; // 一致するデバイスを見つけたのでループ終了
            }
        }

        // mUsbDevice still points at the last device examined, so this flag, not the variable,
        // decides whether a match was found.
        if(flgDevExists == false) {
            return NCommon.USB_RETRY;
        }

        // 	デバイスへのアクセスを得ているかを確認
        if (!mManager.hasPermission(mUsbDevice)) {

            // 許可イベント作成
        	NPrmsReceiver mPermissionReceiver = new NPrmsReceiver(context, NLog);
            // Broadcast for NPrmsReceiver. The receiver is registered just below, before the
            // permission request is made.
            PendingIntent mPermissionIntent = PendingIntent.getBroadcast(this.context, 0, new Intent("npi.sdk.usb.USB_PERMISSION"), 0);
            IntentFilter filter = new IntentFilter();
            filter.addAction("npi.sdk.usb.USB_PERMISSION");
            context.registerReceiver(mPermissionReceiver, filter);

            // アクセス許可要求
            devCtl.setUSBState(printerName, NRet.USBAUTHORITY_MID);
            mManager.requestPermission(mUsbDevice, mPermissionIntent);

            // 許可ダイアログの回答待ち時間 (0:回答待ち、1:許可)
            int state = 0;
            // Blocks the calling thread and polls every 100 ms while the receiver still reports
            // USB_PMS_NONE. There is no timeout, so an unanswered dialog holds the caller here.
            do {
                state = mPermissionReceiver.getPermission();
                if (state == NCommon.USB_PMS_NONE) {
                    NCommon.sleep(100);
                }
            } while (state == NCommon.USB_PMS_NONE);
            // Unregistered on both outcomes, before the result is checked.
            context.unregisterReceiver(mPermissionReceiver);

            // Denial returns USB_NORETRY, which stops the receive thread's reconnect loop instead
            // of asking again.
            if (state != NCommon.USB_PMS_OK) {
                devCtl.setUSBState(printerName, NRet.USBAUTHORITY_NG);
                this.NLog.error("USB Authority NG!");
                return NCommon.USB_NORETRY;
            }
        }

        // アクセス許可要求OKの場合
        devCtl.setUSBState(printerName, NRet.USBAUTHORITY_OK);

        // Only interface 0 is used, so a device without interfaces cannot be opened.
        if (mUsbDevice.getInterfaceCount() < 1) {
            return NCommon.USB_NORETRY;
        }

        intf = mUsbDevice.getInterface(0);

        // Fewer than two endpoints cannot supply both an IN and an OUT endpoint.
        if (intf.getEndpointCount() < 2) {
            this.NLog.error("I / O port of the USB device[" + deviceName + "] could not be retrieved");
            return NCommon.USB_NORETRY;
        }

        // Each IN endpoint overwrites epIn and every other endpoint overwrites epOut. When there
        // are several in one direction, the last one listed wins.
        for (int i = 0; i < intf.getEndpointCount(); i++) {
            ep = intf.getEndpoint(i);

            if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                epIn = ep;
            } else {
                epOut = ep;
            }
        }

        UsbDeviceConnection mConnection = mManager.openDevice(mUsbDevice);
        // claimInterface is called with force true, which lets Android detach a kernel driver
        // bound to the interface. The device is registered with the controller only when both the
        // open and the claim succeed.
        if (mConnection != null && mConnection.claimInterface(intf, true)) {

            // USBデバイスクラス生成してListに登録
            devCtl.createUSBDevice(strPrinterName, deviceName, intf, mConnection, epIn, epOut);

        } else {
            this.NLog.error("Failed to connect USB devices [" + deviceName + "]");
            return NCommon.USB_NORETRY;
        }

        return NCommon.USB_CONNSUCCESS;
    }

    /**
     * <pre>
     * USBデバイスへのデータ送信
     * </pre>
     * 
     * @param byte[] sendBuf
     * @param int nDataSize
     * @param NInt intSize
     * @param NDeviceUSBData pUSBData
     * 
     * @return boolean
     */
    public boolean NUSBWritePort(byte[] sendBuf, int nDataSize, NInt intSize, NDeviceUSBData pUSBData) {

        int nSegmentSize = 0;
        int nOutSize = 0;
        int nAllOutSize = 0;
        int RemainSize = 0;         //Recv Remain Size

        try {
            // Sends in segments until nDataSize reaches 0; nAllOutSize is the offset in sendBuf of
            // the next unsent byte. Example with mode 1 and 20000 bytes: the first segment is
            // 15000 bytes and the second is 5000.
            while (nDataSize > 0) {
                RemainSize = checkBufferRemain(pUSBData);
                if(RemainSize == -1) {          //対応していないプリンター、ネットワーク印刷の場合
                    RemainSize = 15000;
                } else if(RemainSize == -2) {   //対応しているが読み取りエラーの場合
                    this.NLog.error("Recv remain size error.", printerName);
                    return false;
                } else if(RemainSize == 0) {    //対応していてバッファがいっぱいの時
                    // When the device buffer is full, waits 50 ms and asks again without sending
                    // anything, so the loop paces itself to the printer.
                    Thread.sleep(50);
                    continue;
                }

                //バッファが空いている場合
                nSegmentSize = RemainSize;
                // The segment is the smaller of the data still to send and the space the device
                // reports. For example, 7000 reported with 4000 left gives a 4000-byte segment.
                nSegmentSize = (nDataSize < nSegmentSize) ? nDataSize : nSegmentSize;

                // 送信データ領域作成
                byte[] sendData = new byte[nSegmentSize];
                System.arraycopy(sendBuf, nAllOutSize, sendData, 0, sendData.length);

                // Locks the connection object, the same lock NUSBResetPort takes, so a write and a
                // reset never overlap on it.
                synchronized (pUSBData.getConnection()) {
                    // A timeout of 0 waits without limit. The offset advances by the bytes
                    // actually accepted, so a short transfer resumes from where it stopped on the
                    // next pass.
                    nOutSize = pUSBData.getConnection()
                    .bulkTransfer(pUSBData.getEndPointOut(), sendData, sendData.length, 0);
                }
                this.NLog.write("USB send data size=" + nOutSize, Arrays.copyOfRange(sendData, 0, nOutSize), NCommon.LOG_TYPE_DATAOUT);
                nDataSize -= nOutSize;
                nAllOutSize += nOutSize;
            }
        } catch (Exception e) {
            this.NLog.error(e);
            return false;
        }

        if(intSize != null) {
            // Receives only the byte count of the final segment, not the total sent.
            intSize.setValue(nOutSize);
        }
        return true;
    }
    
    /**
    * USB受信バッファがいっぱいかチェック
    * @param pUSBData 接続デバイス情報
    * @return 送信可能サイズ（-1：未対応プロトコル、-2：読み取りエラー）
    */
   private int checkBufferRemain(NDeviceUSBData pUSBData) {

       int retSize = 0;

       // Mode 1 skips the device query and returns -1, which the caller turns into 15000-byte
       // segments.
       if(pUSBData.getRemainChk() == 1) {
           return -1;
       }
       retSize = -2;

       if(retSize == -2) {
           // 最大3秒間チェック 50msecインターバル
           long start = System.currentTimeMillis();
           // Polls for up to 3000 ms in 50 ms steps. If no entry newer than start arrives in that
           // time, the -2 set above is returned.
           while(start + 3000 > System.currentTimeMillis()){	        

               // 拡張データ取得
               NExDataArray exData = pUSBData.getExtendInfo();
               // A missing extended-info array ends the wait at once with -2, which makes the
               // write fail.
               if(exData == null) {
                   retSize = -2;
                   break;
               }
               
               // データ領域をNExDataArrayから取得(0はステータス,1は残りバッファデータ)
               NExData remainData = exData.getData(1);
               
               // カウンタ測定開始が共通データを保存した時間より古ければデータ更新があったと判断
               if(start < remainData.getTimeStamp()) {
                   // 残りデータ数をバイトデータから抽出（下位4bitのみ）
                   retSize = (remainData.getBuffer()[3] & 0x0f) * 1000;
                   // Reached only when the entry's timestamp is later than the start of this call,
                   // so a value stored before the call began is never used. The size is the low
                   // four bits of byte 3 times 1000; for example, 0x27 gives 7 × 1000 = 7000.
                   break;
               }

               try {
                   Thread.sleep(50);
               } catch (InterruptedException e) {}
           }
       }

       // Returns -1 for mode 1, -2 when there is no data or no fresh update within 3 s, and
       // otherwise 0 to 15000 in steps of 1000.
       return retSize;
   }

    /**
     * <pre>
     * USBデバイスのリセット
     * </pre>
     * 
     * @param NDeviceUSBData usbData
     * 
     * @return boolean
     */
    public boolean NUSBResetPort(NDeviceUSBData usbData) {

    	boolean flgRet = false;
        try {
            byte[] dummy = new byte[1];
            // Uses the same connection lock as NUSBWritePort, so the reset cannot interleave with
            // a bulk write.
            synchronized (usbData.getConnection()) {
            	/* UsbDeviceConnectionクラスのcontrolTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout)
            	 *  リクエストタイプ RequestType
            	 *  リクエストコード Request
            	 *  値　wValue
            	 *  インデックス（コマンド引数） wIndex
            	 *  データ配列　data
            	 *  データ数　length
            	 *  タイムアウト timeout
            	 *  requestType = 0x21は、
            	 *  ０：リクエスト送信方向（host to device）、
            	 *  ０１：リクエストタイプ（Class）、
            	 *  ００００１：Interface
            	 * */
                usbData.getConnection().controlTransfer(33, 2, 0, 0, dummy, 0, 100);
                // The result shows only that no exception was thrown; controlTransfer's return
                // value plays no part. With a length of 0, the one-byte buffer carries no data.
                flgRet = true;
            }
        } catch (Exception e) {
            this.NLog.error(e);
            flgRet = false;
        }
        
        return flgRet;
    }

    /**
     * <pre>
     * USBデバイスのクローズ
     * </pre>
     * 
     * @param NSPrinterCtl.NDeviceData usbData
     * @param boolean fFull
     */
    public synchronized boolean NUSBClosePort(NDeviceData usbData, boolean fFull) {
        boolean flgRet = false;
        long timeStamp = System.currentTimeMillis();
        
        NDeviceUSBData pUSBData = usbData.getUSBData();
        UsbInterface intf = pUSBData.getIntf();
        UsbDeviceConnection connection = pUSBData.getConnection();
        
        LinkedList<NSendData> sendList = usbData.getSendQueue();
        // Queued send data is discarded first, under the queue lock that the send thread also
        // takes.
        if (sendList != null) {
            synchronized (sendList) {
                sendList.clear();
            }
        }

        // スレッド終了があるか
        if (fFull == true) {
            // スレッド終了フラグを立てる
        	usbData.setFlgStop(true);

            // スレッド終了待ち
            while (true) {
                // Polls continuously, without sleeping, until both threads report their end flag
                // or 10 s pass. On a timeout it returns false and leaves the connection open.
                if ((timeStamp + 10 * 1000) <= System.currentTimeMillis()) {
                	flgRet = false;
                    break;
                }
                
                // 強制終了スレッド監視用
                if (pUSBData.getUsbRecvThread().getThreadEnd() == true &&
                        pUSBData.getUsbSendThread().getThreadEnd() == true) {
                	
                	flgRet = true;
                    break;
                }
            }
        } else {
        	// Without fFull the threads are neither stopped nor awaited. The receive thread uses
        	// this form from inside its own loop, where its own end flag is set only after the
        	// loop ends.
        	flgRet  = true;
        }

        if(flgRet == false) {
            this.NLog.error("USB thread stop error", usbData.getStrPrinterName());
        } else {
            if (connection != null) {
                if (intf != null) {
                    // Releases the interface before closing the connection. The NDeviceUSBData
                    // fields are not cleared here.
                    connection.releaseInterface(intf);
                }
                connection.close();
            }
        }
        
        return flgRet;
    }
    
    /**
     * <pre>
     * プリンター名取得
     * </pre>
     */
    public String getPrinterName() {
        // Name given to the most recent NUSBOpenPort call on this instance.
        return printerName;
    }

    /**
     * <pre>
     * ログクラス取得
     * </pre>
     */
    public NLogWriter getLogObj() {
        return this.NLog;
    }

    /**
     * <pre>
     * デストラクタ
     * </pre>
     */
    @Override
    protected void finalize() {
    }
}
