/*
 * Manages printer connections over USB, Bluetooth and Ethernet, keeping one NDeviceData per
 * printer name in a map and handing open, close and reset to the port object for that transport. A
 * text file under the app storage path holds one "name,type,device" line per known printer:
 * NEnumPorts merges detected devices into it, NGetPortInf reads it back so NOpenPort can choose a
 * transport, and NDeletePort and NRenamePort rewrite it. The createUSBDevice, createBthDevice and
 * createNetDevice methods register a live connection under its key and start its device thread.
 * Print data then goes into per-device send queues, either directly or buffered between
 * startDocument and endDocument. UDP commands and Ethernet discovery depend on the socket and
 * receive thread that udpThreadOperation starts.
 */
package npi.sdk.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Set;
import java.util.Timer;
import java.util.TreeSet;

import npi.sdk.NCallback;
import npi.sdk.common.NCommon;
import npi.sdk.common.NDocumentData;
import npi.sdk.common.NExData;
import npi.sdk.common.NExDataArray;
import npi.sdk.common.NLogWriter;
import npi.sdk.common.NRet;
import npi.sdk.data.NBoolean;
import npi.sdk.data.NInt;
import npi.sdk.data.NLong;
import npi.sdk.data.NShort;
import npi.sdk.data.NString;
import npi.sdk.device.bluetooth.NBthPort;
import npi.sdk.device.bluetooth.NCheckStatusTimer;
import npi.sdk.device.bluetooth.NDeviceBthData;
import npi.sdk.device.ethernet.NDeviceNetData;
import npi.sdk.device.ethernet.NNetPort;
import npi.sdk.device.ethernet.NSendScanPrinterTask;
import npi.sdk.device.ethernet.NUDPRecvThread;
import npi.sdk.device.ethernet.NUDPSocket;
import npi.sdk.device.usb.NDeviceUSBData;
import npi.sdk.device.usb.NUSBPort;
import npi.sdk.device.usb.NUsbBase;
import npi.sdk.image.NImageProcess;

/**
 * The class has no lock of its own. Only NOpenPort holds objConnLock, and queue and document work
 * lock the queue list or the device's document lock, so the maps are otherwise read and changed
 * without locking.
 */
public class NDeviceCtl {

    /**
     * Used to resolve the storage path of the printer information file and passed to the USB
     * objects.
     */
    private Context mContext = null;

    /**
     * Shared with usbPort, and it supplies the USB device keys that NEnumPorts lists.
     */
    private NUsbBase usbBase = null;
    private NLogWriter NLog = null;
    /**
     * Stays null until udpThreadOperation(UDPSOCK_ON). The same object is also handed to netPort,
     * so both use one socket.
     */
    private NUDPSocket udpSock = null;
    /**
     * A new thread object is made each time UDP is switched on, because a finished Java thread
     * cannot be started again.
     */
    private NUDPRecvThread udpRecvThread = null;
    /**
     * Null until setCallback is called; it is passed through to Bluetooth pairing.
     */
    private NCallback mCallback = null;

    /**
     * Each port object is created once in the constructor and shared by every device of that
     * transport.
     */
    private NUSBPort usbPort = null;
    private NBthPort bthPort= null;
    private NNetPort netPort = null;

    /**
     * Maps printer name to its connection data. Entries are added by the create*Device methods on
     * first connection and removed by NClosePort. Most public methods return N_ERR_NOHANDLE when
     * the key is absent.
     */
    private HashMap<String, NDeviceData> mapDeviceData = null;
    /**
     * Last recorded open or close result per printer name. NClosePort stores 100, and
     * getOpenResult returns 100 for names never recorded.
     */
    private HashMap<String, Integer> mapOpenStatus = null;
    /**
     * Held by NOpenPort so that its already-open check and the transport open run as one step with
     * respect to other NOpenPort calls.
     */
    private Object objConnLock = null;
    /**
     * Created empty and handed out through getSendThreadStopSet; this class never adds to it or
     * reads it.
     */
    private HashSet<String> sendThreadStopSet = null;
    private NBoolean flgFirstSecure = null;
    /**
     * A mutable holder shared by reference. create*Device passes it to each device it registers,
     * and NOpenPort passes its current value to the Bluetooth open. Replacing the holder with
     * setFlgSendRetry does not reach devices that were already registered.
     */
    private NBoolean flgSendRetry = null;
    /**
     * Maps an IP address to a printer name. It is filled by createNetDevice and read by
     * getDeviceData, and no method here removes entries, so a mapping outlives NClosePort.
     */
    private HashMap<String, String> mapIPAddrData = null;

    /**
     * Written only by setUSBState; nothing in this class reads it.
     */
    private HashMap<String, Integer> mapUSBState = null;


    @Override
    protected void finalize() {
        // Runs on the finalizer thread whenever the collector gets to this object, so the port
        // cleanup it performs has no guaranteed timing.
        NClosePorts();
        NLog.func("NDeviceCtl end...");
    }

    /**
     * Builds the port objects and empty maps. The UDP socket and receive thread are left null, so
     * Ethernet discovery and UDP queueing wait for udpThreadOperation(UDPSOCK_ON).
     */
    public NDeviceCtl(Context context, NBoolean flgFirstSecure, NLogWriter NLog, NBoolean flgSendRetry) {
        this.mContext = context;
        this.NLog = NLog;
        this.flgFirstSecure = flgFirstSecure;
        NLog.func("NDeviceCtl loading...");
        this.usbBase = new NUsbBase(this.mContext, NLog);
        this.udpSock = null;
        this.udpRecvThread = null;
        this.sendThreadStopSet = new HashSet<>();
        this.mapOpenStatus = new HashMap<>();
        this.mapDeviceData = new HashMap<>();
        this.usbPort = new NUSBPort(this.mContext, this.NLog, this.usbBase);
        this.bthPort = new NBthPort(this.flgFirstSecure, this.NLog);
        this.netPort = new NNetPort(this.NLog);
        this.mapIPAddrData = new HashMap<>();
        this.objConnLock = new Object();
        this.flgSendRetry = flgSendRetry;
        this.mapUSBState = new HashMap<>();
    }

    public void setFlgSendRetry(NBoolean flgSendRetry) {
        this.flgSendRetry = flgSendRetry;
    }

    public boolean udpThreadStartCheck() {
        // True only while both objects exist and the receive thread has not ended. setUDPQueue
        // requires this before it queues anything.
        return (this.udpSock != null && this.udpRecvThread != null && !this.udpRecvThread.checkThreadEnd());
    }

    /**
     * Returns 0 on success. UDPSOCK_OFF stops the thread and then closes the socket; UDPSOCK_ON
     * creates the socket if it is missing and starts a thread unless one is already running. Any
     * other n gives N_ERR_ARGUMENT_01.
     */
    public int udpThreadOperation(int n) {
        switch (n) {
            case NCommon.UDPSOCK_OFF: // UDPHandle Reset
                // Switching off with no running thread fails before anything is touched, so a
                // socket left without a thread is not closed by this path.
                if (this.udpRecvThread == null || this.udpRecvThread.checkThreadEnd()) {
                    return NRet.N_ERR_UDPTHREADSTOPPED;
                }
                // The thread is stopped before the socket is closed, so the receiver is not
                // reading from a socket that has already been closed. If stopping fails, the
                // socket stays open and the error is returned.
                if (!this.udpRecvThread.stopThread()) {
                    return NRet.N_ERR_UDPTHREADSTOP;
                }
                if (this.udpSock != null) {
                    this.udpSock.close();
                    this.udpSock = null;
                    // Clears netPort's reference as well, so the Ethernet port does not keep using
                    // the closed socket.
                    this.netPort.setUDPSock(null);
                }
                break;
            case NCommon.UDPSOCK_ON: // UDPHandle Set
                // An existing socket is reused, so switching on again after a thread that ended by
                // itself keeps the same socket.
                if (this.udpSock == null) {
                    this.udpSock = new NUDPSocket(this, this.NLog);
                    this.netPort.setUDPSock(this.udpSock);
                }
                if (this.udpRecvThread == null || this.udpRecvThread.checkThreadEnd()) {
                    this.udpRecvThread = new NUDPRecvThread(this.NLog, this.udpSock);
                    this.udpRecvThread.start();
                } else {
                    // A second UDPSOCK_ON while the thread runs is reported as an error; the
                    // socket and thread are left as they are.
                    return NRet.N_ERR_UDPTHREADSTARTED;
                }
                break;
            default:
                return NRet.N_ERR_ARGUMENT_01;
        }
        return 0;
    } // udpThreadOperation()


    /**
     * Stores the latest state for a key. A later call for the same key replaces the earlier value.
     */
    public void setUSBState(String key, int state) {
        if (this.mapUSBState.containsKey(key)) {
            this.mapUSBState.remove(key);
        }
        this.mapUSBState.put(key, Integer.valueOf(state));
    }


    //=====================================================
    //
    //  Function  : getEthernetCount
    //  Feature   : Ethernet port count
    //
    //=====================================================
    public int getEthernetCount() {
        // Counts the addresses in the UDP socket's discovered set. It dereferences udpSock
        // directly, so UDP must have been switched on first.
        Set<String> deviceSet = this.udpSock.getEthernetDeviceSet();
        return deviceSet.size();
    }

    public void removeEthernetData() {
        // Clears the set the socket returns, so later counts and NEnumPorts report no Ethernet
        // devices until the socket collects addresses again.
        Set<String> deviceSet = this.udpSock.getEthernetDeviceSet();
        deviceSet.clear();
    }

    //=====================================================
    //
    //  Function  : NEnumPorts
    //  Feature   : all port list enum
    //
    //=====================================================

    public int NEnumPorts(NString enumPort) {
        // Keyed by device name. If the same name comes from two transports, the later loop wins:
        // Bluetooth replaces USB, and Ethernet replaces both.
        HashMap<String, NDeviceInfo> mapPrinterInfo = new HashMap<>();
        ArrayList<String> deviceList = null;

        NDeviceInfo info = null;

        deviceList = this.usbBase.getDeviceKeyArray(); //  USB Printer Port
        if ( deviceList != null) {
            for (String device : deviceList) {
                info = new NDeviceInfo();
                info.setDeviceType(NCommon.TYPE_USB);
                info.setDeviceName(device);
                mapPrinterInfo.put(device, info);
            }
        }

        // Static lookup on NBthPort, so Bluetooth devices are listed without going through the
        // bthPort instance.
        deviceList = NBthPort.getDeviceKeyArray(); //  Bluetooth Port
        if ( deviceList != null) {
            for (String sPrinter : deviceList) {
                info = new NDeviceInfo();
                info.setDeviceType(NCommon.TYPE_BLUETOOTH);
                info.setDeviceName(sPrinter);
                mapPrinterInfo.put(sPrinter, info);
            }
        }

        Set<String> deviceSet = null;
        // Ethernet addresses are included only while a UDP socket exists; otherwise only USB and
        // Bluetooth devices reach the file.
        if ( this.udpSock != null) {
            deviceSet = this.udpSock.getEthernetDeviceSet();
            if ( deviceSet != null) {
                for (String ip : deviceSet) {
                    info = new NDeviceInfo();
                    info.setDeviceType(NCommon.TYPE_ETHERNET);
                    info.setDeviceName(ip);
                    mapPrinterInfo.put(ip, info);
                }
            }
        }

        // Merges the detected devices into the printer information file and fills enumPort with
        // the comma-separated names of all known printers. On error the discovered Ethernet set is
        // kept.
        int nRet = setPrinterInfoFile(mapPrinterInfo,enumPort);
        if ( nRet != 0) {
            return nRet;
        }

        if (deviceSet != null) {
            // Clears the discovered addresses only after a successful file update, so the next
            // enumeration reports only addresses seen since then.
            deviceSet.clear();
        }

        // An empty list is reported as N_ERR_NONE_PRTLIST even though the file has already been
        // rewritten.
        if ( checkStr(enumPort.getValue())) {
            this.NLog.error("NEnumPrinters error [Printer does not exist]");
            return NRet.N_ERR_NONE_PRTLIST;
        }
        return 0;
    }  // NEnumPorts()

    /**
     * Reads the existing file into a map keyed by device, gives every detected device not yet in
     * the file the lowest free PRTnnn name, and rewrites the whole file sorted. The merged name
     * list is returned through sEnumPrinter. For example, a file with PRT001 and PRT003 plus two
     * new devices yields PRT002 and PRT004, and the output "PRT001,PRT002,PRT003,PRT004".
     */
    private int setPrinterInfoFile(HashMap<String, NDeviceInfo> mapPrinterInfo, NString sEnumPrinter) {
        NDeviceInfo prtInfo = null;
        BufferedReader fin = null;
        HashMap<String, NDeviceInfo> mapWrite = new HashMap<>();

        String sFileName = null;
        TreeSet<String> setPrinterName = new TreeSet<>();
        String[] arcData = new String[3];
        int numIndex = -1;
        String sBuffer = null;

        //	Whether the printer information file exists or not is seen.
        sFileName = NCommon.getStoragePath(this.mContext) + NCommon.PRTINF;

        File file = new File(sFileName);
        // The file and its parent directories are created if missing, so the read below starts
        // from an empty file rather than failing.
        if (!file.exists()) {
            File dir = new File(file.getParent());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            try {
                file.createNewFile();
            } catch (Exception e) {
                return NRet.N_ERR_PRTINFO_CREATE;
            }
        }

        try {
            fin = new BufferedReader(new FileReader(sFileName));
            while ((sBuffer = fin.readLine()) != null) {
                int index_1 = 0;
                int index_2 = 0;

                try {
                    numIndex = 0;
                    // The first comma ends the name, the second ends the type, and everything
                    // after it is the device, which may itself contain commas. For example,
                    // "PRT002,5,dev,x" gives "PRT002", "5" and "dev,x". A line with fewer than two
                    // commas makes substring throw, and that line is skipped.
                    numIndex = sBuffer.indexOf(",", numIndex);
                    index_1 = numIndex + 1;
                    index_2 = sBuffer.indexOf(",", index_1);
                    arcData[0] = sBuffer.substring(0, numIndex);
                    arcData[1] = sBuffer.substring(index_1, index_2);
                    arcData[2] = sBuffer.substring(index_2 + 1);
                } catch (Exception e) {
                    continue;
                }

                String sPrinter = arcData[0];
                int nType = 0;
                try {
                    // A line whose type field is not an integer is logged as a warning and
                    // skipped, so it is dropped when the file is rewritten.
                    nType = Integer.parseInt(arcData[1]);
                } catch (NumberFormatException e) {
                    NLog.write("setPrinterInfoFile NumberFormatException:" + arcData[1], NCommon.LOG_TYPE_WARN);
                    continue;
                }
                String device = arcData[2];

                prtInfo = new NDeviceInfo();
                prtInfo.setPrinterName(sPrinter);
                prtInfo.setDeviceType(nType);
                prtInfo.setDeviceName(device);
                setPrinterName.add(sPrinter);
                // Keyed by device so that a detected device already in the file keeps its stored
                // name instead of getting a new one.
                mapWrite.put(device, prtInfo);
            }
        } catch (Exception e) {
            // A read failure returns before anything is written, so the file stays as it was.
            return -137; // PRINTER_FILE_READ_ERROR
        } finally {
            try {
                fin.close();
            } catch (Exception e) {
            }
        }

        // Entries read from the file are kept even if their device was not detected this time, so
        // the file only grows through enumeration.
        for (String deviceInfo : mapPrinterInfo.keySet()) {
            if ( mapWrite.containsKey(deviceInfo)) {
                continue;
            }
            // getNewPrinterName adds the name to the set, so each new device in this loop gets a
            // different name.
            String sPrinterNo = getNewPrinterName(setPrinterName);
            if ( sPrinterNo == null) {
                // When all 999 names are taken, this returns before writing, so the new
                // assignments are not saved.
                return NRet.N_ERR_PRTNAME_ALLOC;
            }
            prtInfo = mapPrinterInfo.get(deviceInfo);
            prtInfo.setPrinterName(sPrinterNo);
            mapWrite.put(deviceInfo, prtInfo);
        }

        // A TreeSet of whole lines sorts the file by printer name, since each line starts with the
        // name, and collapses identical lines.
        TreeSet<String> sbWrite = new TreeSet<>();
        PrintWriter fw = null;
        try {
            // FileOutputStream truncates the file, so the write replaces the whole content with
            // the merged entries.
            fw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(sFileName), "UTF-8"));

            for (String sDeviceKey : mapWrite.keySet()) {
                prtInfo = mapWrite.get(sDeviceKey);
                sBuffer = prtInfo.getPrinterName() + "," + Integer.toString(prtInfo.getDeviceType()) + "," + prtInfo.getDeviceName();
                sbWrite.add(sBuffer);
            }

            for (String swrite : sbWrite) {
                fw.println(swrite);
            }

        } catch (Exception e) {
            NLog.error(e);
            return NRet.N_ERR_PRTINFO_WRITE;
        } finally {
            if (fw != null) fw.close();
        }

        fw.close();
        // Joins the names in TreeSet order, with a comma only between entries; an empty set gives
        // an empty string.
        StringBuilder sbPrinter = new StringBuilder();
        for (String sPrinter : setPrinterName) {
            if (!sbPrinter.toString().equals("")) {
                sbPrinter.append(",");
            }
            sbPrinter.append(sPrinter);
        }
        sEnumPrinter.setValue(sbPrinter.toString());

        return 0;
    }   //  setPrinterInfoFile()

    /**
     * Tries PRT001 to PRT999 in order and returns the first name not in the set; %03d zero-pads,
     * so 7 becomes "PRT007". The padding makes string order match numeric order. The chosen name
     * is added to the set, and null is returned when all are taken.
     */
    private String getNewPrinterName(TreeSet<String> setPrinterName) {
        String printerName = null;
        for (int i = 1; i <= 999; i++) {
            printerName = String.format("PRT%03d", i);
            if (!setPrinterName.contains(printerName)) {
                setPrinterName.add(printerName);
                return printerName;
            }
        }
        return null;
    }   //  getNewPrinterName

    //=====================================================
    //
    //  Function  : NDeletePort
    //  Feature   : Delete printer by printerName.
    //
    //=====================================================
    public int NDeletePort(String sJobPrinter) {
        PrintWriter fw = null;
        BufferedReader fin = null;
        String sBuffer = null;
        ArrayList<String> lstTxt = new ArrayList<>();
        boolean flgFind = false;
        String sFileName = NCommon.getStoragePath(this.mContext) + NCommon.PRTINF;

        File file = new File(sFileName);

        if (!file.exists() || !file.isFile() || file.length() == 0) {
            return -131; //PRINTERID_NOT_FOUND
        }

        if (checkStr(sJobPrinter)) {
            if (new File(sFileName).delete())
                return 0;
            return NRet.N_ERR_PRTINFO_DELETE;
        }

        //  Printer information file is opened.
        try {
            fin = new BufferedReader(new FileReader(sFileName));
            while ((sBuffer = fin.readLine()) != null) {
                // A line without a comma makes substring throw here. This is not caught per line,
                // so the whole delete aborts with -137 and the file is left unchanged.
                int nIndex = sBuffer.indexOf(",", 0);
                String sPrinter = sBuffer.substring(0, nIndex);
                // Every line with the name is dropped, not just the first one, so duplicate
                // entries for a printer all go.
                if (sPrinter.equals(sJobPrinter)) {
                    flgFind = true;
                } else {
                    lstTxt.add(sBuffer);
                }
            }

        } catch (Exception e) {
            NLog.error(e);
            return -137; // PRINTER_FILE_READ_ERROR
        } finally {
            try {
                fin.close();
            } catch (Exception e) {
            }
        }

        // Reached when every line named the printer. The file is deleted rather than left empty.
        if (lstTxt.size() == 0) {
            if (new File(sFileName).delete())
                return 0;

            return NRet.N_ERR_PRTINFO_DELETE;
        }

        // An unknown name returns here, before the file is opened for writing, so it is not
        // touched.
        if (!flgFind) {
            return NRet.N_ERR_PRTINFO_NOTFOUND;
        }

        //	Printer information file is opened.
        try {
            // Truncates and writes back the remaining lines in their original order.
            fw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(sFileName), "UTF-8"));
            for (String sLine : lstTxt) {
                fw.println(sLine);
            }
        } catch (Exception e) {
            NLog.error(e);
            return NRet.N_ERR_PRTINFO_WRITE;
        } finally {
            try {
                fw.close();
            } catch (Exception e) {
            }
        }
        return 0;
    }   //  NDeletePort()

    //=====================================================
    //
    //  Function  : NRenamePort
    //  Feature   : Printer name change
    //
    //=====================================================
    public int NRenamePort(String sBeforePrinter, String sNewPrinter) {
        PrintWriter fw = null;
        BufferedReader fin = null;
        String sBuffer = null;
        LinkedHashMap<String, String> mapTxt = new LinkedHashMap<>();
        boolean flgError = false;
        String[] arcData = new String[3];
        String sFileName = NCommon.getStoragePath(this.mContext) + NCommon.PRTINF;

        // A missing file returns -131 before any read.
        if (!new File(sFileName).exists()) {
            return -131; // PRINTERID_NOT_FOUND
        }

        // Printer information file is opened.
        try {
            fin = new BufferedReader(new FileReader(sFileName));
            while ((sBuffer = fin.readLine()) != null) {

                int numIndex = 0;
                int index_1 = 0;
                int index_2 = 0;

                try {
                    numIndex = 0;
                    numIndex = sBuffer.indexOf(",", numIndex);
                    index_1 = numIndex + 1;
                    index_2 = sBuffer.indexOf(",", index_1);
                    arcData[0] = sBuffer.substring(0, numIndex);
                    arcData[1] = sBuffer.substring(index_1, index_2);
                    arcData[2] = sBuffer.substring(index_2 + 1);
                } catch (Exception e) {
                    continue;
                }

                mapTxt.put(arcData[0], sBuffer);
            }

        } catch (Exception e) {
            NLog.error(e);
            return -137; //  PRINTER_FILE_READ_ERROR
        } finally {
            try {
                fin.close();
            } catch (Exception e) {
            }
        }

        // Both checks run before the file is opened for writing, so a rejected rename leaves it
        // untouched. Renaming a printer to its own name fails here with N_ERR_PRTRENAME_AFTER.
        if (!mapTxt.containsKey(sBeforePrinter)) {
            return NRet.N_ERR_PRTRENAME_BEFORE;
        }
        if (mapTxt.containsKey(sNewPrinter)) {
            return NRet.N_ERR_PRTRENAME_AFTER;
        }

        //	Printer information file is opened.
        try {
            fw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(sFileName), "UTF-8"));

            for (String printer : mapTxt.keySet()) {

                sBuffer = mapTxt.get(printer);

                // Re-splits the stored line and keeps its type and device, so "PRT001,5,dev"
                // renamed to "LABEL1" becomes "LABEL1,5,dev".
                if (sBeforePrinter.equals(printer)){
                    int numIndex = 0;
                    numIndex = sBuffer.indexOf(",", numIndex);
                    int index_1 = numIndex + 1;
                    int index_2 = sBuffer.indexOf(",", index_1);
                    arcData[0] = sBuffer.substring(0, numIndex);
                    arcData[1] = sBuffer.substring(index_1, index_2);
                    arcData[2] = sBuffer.substring(index_2 + 1);
                    sBuffer = sNewPrinter + "," + arcData[1] + "," + arcData[2];
                }

                fw.println(sBuffer);
            }

        } catch (Exception e) {
            NLog.error(e);
            flgError = true;
        } finally {
            if (fw != null) fw.close();
        }

        if (flgError) {
            return NRet.N_ERR_PRTINFO_WRITE;
        }

        return 0;
    } // NRenamePort()


    /**
     * Reuses the device entry for key or makes a new one. If the entry already has USB data, that
     * data is closed and given the new interface, connection and endpoints, and its existing
     * thread is kept. Otherwise new USB data is built, the entry is put in the map, and its thread
     * is started. On reconnect, the printer and device names set at first creation are kept.
     */
    public void createUSBDevice(String key, String name, UsbInterface intf, UsbDeviceConnection conn, UsbEndpoint in, UsbEndpoint out) {

        NDeviceData deviceData = null;
        if (this.mapDeviceData.containsKey(key)) {
            deviceData = this.mapDeviceData.get(key);
        } else {
            deviceData = new NDeviceData(this.NLog, this);
        }
        deviceData.setStrPrinterName(key);
        deviceData.setNumType(NCommon.TYPE_USB);
        deviceData.setFlgSendRetry(this.flgSendRetry);

        final NDeviceUSBData UsbData = deviceData.getUSBData();
        if (UsbData != null ) {
            // The old connection is closed before the new handles are stored, so the device never
            // holds both.
            UsbData.close();
            UsbData.setIntf(intf);
            UsbData.setmConnection(conn);
            UsbData.setmEndPointIn(in);
            UsbData.setmEndPointOut(out);

        } else {
            NDeviceUSBData newUsbData = new NDeviceUSBData(deviceData, this.usbPort);
            newUsbData.setIntf(intf);
            newUsbData.setmConnection(conn);
            newUsbData.setmEndPointIn(in);
            newUsbData.setmEndPointOut(out);
            newUsbData.setStrPrtName(key);
            newUsbData.setStrDevice(name);
            deviceData.setUSBData(newUsbData);
            this.mapDeviceData.put(key, deviceData);
            newUsbData.startThread();
        }
        // Marks the device open and clears its retry state. NWriteQueue queues data only while the
        // device is open and not retrying, so this enables queueing again.
        deviceData.setFlgOpen(true);
        deviceData.setRetryStartTime(0L);
        deviceData.setFlgRetry(false);
    }

    /**
     * Same registration pattern as createUSBDevice, for a Bluetooth socket. The device string is
     * "name/mac". Returns N_ERR_PRTOPEN if the socket's streams cannot be obtained; on a first
     * connection that happens before the entry is put in the map, so no thread is started.
     */
    public int createBthDevice(String key, String name, String mac, BluetoothDevice device, BluetoothSocket socket) {

        NDeviceData deviceData = null;
        if (this.mapDeviceData.containsKey(key)) {
            deviceData = this.mapDeviceData.get(key);
        } else {
            deviceData = new NDeviceData(this.NLog, this);
        }
        deviceData.setStrPrinterName(key);
        deviceData.setNumType(NCommon.TYPE_BLUETOOTH);
        deviceData.setFlgSendRetry(this.flgSendRetry);

        final NDeviceBthData bthData = deviceData.getBthData();
        if (bthData != null) {
            // Closes the previous streams before taking new ones from the socket. The device,
            // address and names stored at first creation are kept.
            bthData.close();
            try {
                bthData.setInStream(socket.getInputStream());
                bthData.setOutStream(socket.getOutputStream());
            } catch (Exception e) {
                NLog.error(e);
                return NRet.N_ERR_PRTOPEN;
            }
            bthData.setSocket(socket);

        } else {
            NDeviceBthData newBthData = new NDeviceBthData(deviceData, this.bthPort);
            newBthData.setStrPrtName(key);
            newBthData.setStrDevice(name + "/" + mac);
            newBthData.setSerialAddr(mac);
            newBthData.setPairDeviceName(name);
            newBthData.setDevice(device);
            newBthData.setSocket(socket);
            try {
                newBthData.setInStream(socket.getInputStream());
                newBthData.setOutStream(socket.getOutputStream());
            } catch (Exception e) {
                NLog.error(e);
                return NRet.N_ERR_PRTOPEN;
            }
            deviceData.setBthData(newBthData);
            this.mapDeviceData.put(key, deviceData);
            newBthData.startThread();
        }
        deviceData.setFlgOpen(true);
        deviceData.setRetryStartTime(0L);
        deviceData.setFlgRetry(false);

        //---- Online monitoring timer start
        Timer timer = new Timer();
        timer.schedule(new NCheckStatusTimer(this.bthPort, deviceData.getBthData()), 1000, 1000); // 1 sec interval

        return 0;
    }

    /**
     * Same registration pattern for an Ethernet socket and its streams. It also records the
     * printer name under the IP address, taken as the second ":"-separated part of name.
     */
    public void createNetDevice(String key, String name, Socket socket, InputStream in, OutputStream out) {

        NDeviceData deviceData = null;
        if (this.mapDeviceData.containsKey(key)) {
            deviceData = this.mapDeviceData.get(key);
        } else {
            deviceData = new NDeviceData(this.NLog, this);
        }
        deviceData.setStrPrinterName(key);
        deviceData.setNumType(NCommon.TYPE_ETHERNET);
        deviceData.setFlgSendRetry(this.flgSendRetry);

        try {
            // For a name like "xxx:addr", element 1 is "addr". A name without ':' makes arcData[1]
            // throw; that is only logged, so the device is still registered without an address
            // mapping.
            String[] arcData = name.split(":");
            String sIPAddr = arcData[1];
            this.mapIPAddrData.put(sIPAddr, key);
        } catch (Exception e) {
            NLog.error(e);
        }

        NDeviceNetData netData = deviceData.getNetData();

        if (netData != null) {
            // Reconnect path: the old streams and socket are closed before the new ones are
            // stored, and the existing thread is kept.
            netData.close();
            netData.setOutStream(out);
            netData.setInStream(in);
            netData.setSocket(socket);

        } else {
            NDeviceNetData newNetData = new NDeviceNetData(deviceData, this.netPort);
            newNetData.setOutStream(out);
            newNetData.setInStream(in);
            newNetData.setSocket(socket);
            newNetData.setStrPrtName(key);
            newNetData.setStrDevice(name);
            deviceData.setNetData(newNetData);
            this.mapDeviceData.put(key, deviceData);
            newNetData.startThread();
        }

        deviceData.setFlgOpen(true);
        deviceData.setRetryStartTime(0L);
        deviceData.setFlgRetry(false);
    }

    public HashMap<String, String> getMapIPAddrdata() {
        // Returns the map itself, so callers see and share later changes.
        return this.mapIPAddrData;
    }

    /**
     * Two-step lookup from IP address to printer name to device entry; null if either step misses.
     * Because address mappings are not removed on close, the second step can miss after
     * NClosePort.
     */
    public NDeviceData getDeviceData(String sIPAddr) {
        if (!this.mapIPAddrData.containsKey(sIPAddr)) {
            return null;
        }

        String key = this.mapIPAddrData.get(sIPAddr);

        if (!this.mapDeviceData.containsKey(key)) {
            return null;
        }
        return this.mapDeviceData.get(key);
    }

    public NDeviceData getPrinterData(String key) {
        // Null when no device is registered under key.
        return this.mapDeviceData.get(key);
    }

    /**
     * Returns true when the string is null or empty, which is how callers test for "no value".
     */
    private boolean checkStr(String sWork) {
        if (sWork == null || sWork.equals("")) {
            return true;
        }
        return false;
    }

    //=====================================================
    //
    //  Function  : NOpenPort
    //  Feature   : Open the port.
    //
    //=====================================================
    public int NOpenPort(String key) {
        int nRet = 0;
        NString sPortInf = new NString();
        nRet = NGetPortInf(key, sPortInf);
        if (nRet != 0) {
            return nRet;
        }

        try {
            String[] arcData = new String[2];
            // Splits at the first comma only, so "5,dev,x" gives type "5" and device "dev,x". A
            // value without a comma, or a non-numeric type, throws and ends up as -137 in the
            // catch below.
            int index_1 = sPortInf.getValue().indexOf(",", 0);
            arcData[0] = sPortInf.getValue().substring(0, index_1);
            arcData[1] = sPortInf.getValue().substring(index_1 + 1);
            int numType = Integer.parseInt(arcData[0]);
            String device = String.valueOf(arcData[1]);

            NDeviceData deviceData = null;
            synchronized (this.objConnLock) {
                deviceData = this.mapDeviceData.get(key);
                if (deviceData != null) {
                    // Only an entry that exists and is flagged open is rejected. An entry that
                    // exists but is not open goes on to a new open.
                    if (deviceData.isFlgOpen()) {
                        return 10; // PRINTER_ALREADY_CONNECT
                    }
                }

                nRet = 0;
                switch (numType) {
                    case NCommon.TYPE_USB:
                        nRet = this.usbPort.NUSBOpenPort(this, key, device);
                        break;
                    case NCommon.TYPE_BLUETOOTH:
                        nRet = this.bthPort.NBthOpenPort(this, key, device, this.flgSendRetry.getValue());
                        break;
                    case NCommon.TYPE_SERIAL:
                        this.NLog.warn("Serial is not supported by Android");
                        nRet = NRet.N_ERR_DEVICE_NOTSUPPORT;
                        break;
                    case NCommon.TYPE_ETHERNET:
                        nRet = this.netPort.NNetOpenPort(this, key, device, false);
                        break;
                    default:
                        this.NLog.error("Illegal printer type:" + numType);
                        nRet = NRet.N_ERR_DEVICE_NOTSUPPORT;
                }
                if (nRet != NRet.N_ERR_DEVICE_NOTSUPPORT && nRet != NRet.N_ERR_UDPTHREADSTOPPED) { // regular
                    if (nRet != 0) {
                        nRet = NRet.N_ERR_PRTOPEN;
                    }
                }
            }

        } catch (Exception e) {
            this.NLog.error(e);
            // Any exception, including parse failures of the stored line, is reported as -137.
            nRet = -137;
        }
        return nRet;
    }   // NOpenPort()


    //=====================================================
    //
    //  Function  : NClosePort
    //  Feature   : Port close
    //
    //=====================================================
    public int NClosePort(String key) {
        NDeviceData deviceData = null;

        deviceData = this.mapDeviceData.get(key);
        if (deviceData == null) {
            return NRet.N_ERR_NOHANDLE;
        }

        if (!deviceData.checkConnect()) {
            return -21; // PRINTER_DISCONNECTED
        }

        // Serial is not listed here, so a serial entry falls to the default branch; NOpenPort
        // never opens one anyway.
        switch (deviceData.getNumType()) {
            case NCommon.TYPE_USB:
                if ( !this.usbPort.NUSBClosePort(deviceData, true)) {
                    return NRet.N_ERR_PRTCLOSE;
                }
                break;
            case NCommon.TYPE_BLUETOOTH:
                if ( !this.bthPort.NBthClosePort(deviceData, true)) {
                    return NRet.N_ERR_PRTCLOSE;
                }
                break;
            case NCommon.TYPE_ETHERNET:
                if ( !this.netPort.NNetClosePort(deviceData, true)) {
                    return NRet.N_ERR_PRTCLOSE;
                }
                break;
            default:
                this.NLog.error("Printer type error:" + deviceData.getNumType(), key);
                return NRet.N_ERR_PRTILLEGAL;
        }

        this.mapDeviceData.remove(key);
        // 100 is also what getOpenResult returns for names never recorded, so a closed printer and
        // an unknown one read the same.
        setOpenResult(key, 100);

        return 0;
    } // NClosePort()


    /**
     * Result codes are ignored, so entries whose close fails or that report disconnected stay
     * registered.
     */
    public void NClosePorts() {
        // NClosePort removes entries, so iterate over a copy of the keys
        for (String key : new ArrayList<>(this.mapDeviceData.keySet())) {
            NClosePort(key);
        }
    }


    /**
     * Checks only the registered transport type, not whether the connection is still up.
     */
    public boolean checkBluetooth(String key) {
        NDeviceData deviceData = null;
        deviceData = this.mapDeviceData.get(key);
        if (deviceData == null) {
            return false;
        }
        if (deviceData.getNumType() != NCommon.TYPE_BLUETOOTH) {
            return false;
        }
        return true;
    }


    /**
     * For a connected printer this returns its transport type constant instead of 0. Otherwise it
     * returns N_ERR_NOHANDLE or -21.
     */
    public int checkConnectType(String key) {
        NDeviceData deviceData = null;
        deviceData = this.mapDeviceData.get(key);
        if (deviceData == null) {
            return NRet.N_ERR_NOHANDLE;
        }
        if (!deviceData.checkConnect()) {
            return -21; // PRINTER_DISCONNECTED
        }

        return deviceData.getNumType();
    }

    //=====================================================
    //
    //  Function  : NWriteQueue
    //  Feature   : print
    //
    //=====================================================
    public int NWriteQueue(String key, byte[] databuf, int size, NInt outLen, int jobID) {
        NDeviceData deviceData = null;
        deviceData = this.mapDeviceData.get(key);
        if (deviceData == null) {
            return NRet.N_ERR_NOHANDLE;
        }

        if (!deviceData.checkConnect()) {
            return -21; // PRINTER_DISCONNECTED
        }

        if (deviceData.isFlgOpen() && !deviceData.isFlgRetry()) {
            queueRegistration(deviceData, databuf, size, outLen, jobID);
        }
        return 0;
    }

    /**
     * Same as the overload above, except that it skips the connection check and tags the data with
     * the device's current job ID.
     */
    public int NWriteQueue(String key, byte[] databuf, int size, NInt outLen) {
        NDeviceData deviceData = null;
        deviceData = this.mapDeviceData.get(key);
        if (deviceData == null) {
            return NRet.N_ERR_NOHANDLE;
        }

        if (deviceData.isFlgOpen() && !deviceData.isFlgRetry()) {
            queueRegistration(deviceData, databuf, size, outLen, deviceData.getJobID());
        }
        return 0;
    }

    /**
     * Appends one entry holding the buffer, its size and its job ID to the device's send queue. A
     * missing queue makes this a silent no-op.
     */
    private void queueRegistration(NDeviceData deviceData, byte[] databuf, int size, NInt outLen, int jobID) {
        LinkedList<NSendData> bufList = deviceData.getSendQueue();
        if (bufList == null) return;

        NSendData sendData = new NSendData();

        sendData.setSendBuf(databuf);
        sendData.setSendSize(size);
        sendData.setNumJobID(jobID);

        // Locks the list object itself, as NDeleteDocument and NEnumDocument do, so queue changes
        // made through those methods do not interleave.
        synchronized (bufList) {
            // LinkedList.offer always returns true, so outLen gets size whenever a queue exists.
            if (bufList.offer(sendData)) {
                outLen.setValue(size);
            }
        }
    }

    /**
     * The key is the printer name the device was registered under; requires a running UDP
     * receive thread, otherwise -112.
     */
    public int setUDPQueue(String sPrinter, byte[] databuf, int cmdType) {
        if (!udpThreadStartCheck()) {
            return NRet.N_ERR_UDPTHREADSTOPPED;
        }

        if (!mapDeviceData.containsKey(sPrinter)) {
            return NRet.N_ERR_NOHANDLE;
        }

        NDeviceData printerData = mapDeviceData.get(sPrinter);
        if (printerData == null) {
            return NRet.N_ERR_NOHANDLE;
        }

        // Delegates to the net port stored with the device's network data; a false result becomes
        // N_ERR_PRTOUTPUT. The device must have been registered through createNetDevice for
        // getNetData to be set.
        if (!printerData.getNetData().getNetPort().setUDPQueue(printerData, databuf, cmdType)) {
            return NRet.N_ERR_PRTOUTPUT;
        }
        return 0;
    }

    //=====================================================
    //
    //  Function  : NReadStatus
    //  Feature   : Status acquisition
    //
    //=====================================================
    public int NReadStatus(String key, NInt outStatus, boolean realTime) {
        int nRet = 0;
        outStatus.setValue(255);

        if (!this.mapDeviceData.containsKey(key)) {
            // An unknown key leaves outStatus at 255 but returns N_ERR_NOHANDLE rather than
            // N_ERR_OFFLINE.
            return NRet.N_ERR_NOHANDLE;
        }

        NDeviceData deviceData = this.mapDeviceData.get(key);
        if (deviceData.isFlgOpen()) {
            outStatus.setValue(deviceData.getStatus());
        }

        if (outStatus.getValue() == 255) {
            nRet = NRet.N_ERR_OFFLINE;
        }
        return nRet;
    }


    //=====================================================
    //
    //  Function  : NReadInfo
    //  Feature   : Extension information reception
    //
    //=====================================================

    public int NReadInfo(String key, byte bytType, byte[] outData, NLong outTimeStamp, boolean realTime) {
        NExData record = null;
        if (!this.mapDeviceData.containsKey(key)) {
            return NRet.N_ERR_NOHANDLE;
        }
        NDeviceData deviceData = this.mapDeviceData.get(key);
        if (deviceData == null) {
            return NRet.N_ERR_NOHANDLE;
        }

        NExDataArray exDataArray = deviceData.getExtendInfArray();
        if (exDataArray == null) {
            return NRet.N_ERR_NOHANDLE;
        }

        if (!deviceData.checkConnect()) {
            return -21; // PRINTER_DISCONNECTED
        }

        // Copies the record under the array lock so a receive thread cannot change it mid-copy;
        // outData may be longer than the record.
        record = exDataArray.getData(bytType);
        synchronized (exDataArray.objLock) {
            // The whole record buffer is copied, so an outData shorter than the record makes
            // System.arraycopy throw IndexOutOfBoundsException. firmwareCheck passes a 2-byte
            // array for type 28.
            System.arraycopy(record.getBuffer(),0, outData,0, record.getBuffer().length);
            if (outTimeStamp != null) {
                outTimeStamp.setValue(record.getTimeStamp());
            }
            return 0;
        }
    }


    //=====================================================
    //
    //  Function  : allOnlineCheck
    //  Feature   : All printer online state acquisition
    //
    //=====================================================

    public boolean allOnlineCheck() {
        NDeviceData deviceData = null;
        for (String key : this.mapDeviceData.keySet()) {
            deviceData = this.mapDeviceData.get(key);
            if ( deviceData != null) {
                if (deviceData.isFlgOnline()) {
                    return true;
                }
            }
        }
        return false;
    }


    //=====================================================
    //
    //  Function  : checkOnline
    //  Feature   : Printer online state acquisition
    //
    //=====================================================
     public boolean checkOnline(String key) {
        NDeviceData deviceData = null;
        if (!this.mapDeviceData.containsKey(key)) {
            return false;
        }
        deviceData = this.mapDeviceData.get(key);
        if (deviceData == null) {
            return false;
        }
        if (!deviceData.checkConnect()) {
            return false;
        }
        return deviceData.isFlgOnline();
    }

    //=====================================================
    //
    //  Function  : checkConnecting
    //  Feature   : Printer connection state check
    //
    //=====================================================
    public int checkConnecting(String key) {
        NDeviceData deviceData = null;
        if (!this.mapDeviceData.containsKey(key)) {
            return 0;
        }
        deviceData = this.mapDeviceData.get(key);
        if (deviceData == null) {
            return NRet.N_ERR_NOHANDLE;
        }

        if (!deviceData.checkConnect()) {
            return -21; // PRINTER_DISCONNECTED
        }
        return 0;
    }


    //=====================================================
    //
    //  Function  : NResetPort
    //  Feature   : Port reset
    //
    //=====================================================
    public boolean NResetPort(String key) {
        NDeviceData deviceData = null;
        if (!this.mapDeviceData.containsKey(key)) {
            return false;
        }

        cancelDocument(key);

        boolean ret = true;
        deviceData = this.mapDeviceData.get(key);

        switch (deviceData.getNumType()) {
            case NCommon.TYPE_USB:
                ret = this.usbPort.NUSBResetPort(deviceData.getUSBData());
                break;
            case NCommon.TYPE_BLUETOOTH:
                ret = false;
                this.NLog.error("Bluetooth can't be reset.", key);
                break;
            case NCommon.TYPE_ETHERNET:
                ret = this.netPort.NNetResetPort(deviceData);
                break;
            default:
                ret = false;
                this.NLog.error("Unjust connection classification :"
                        + deviceData.getNumType(), key);
                break;
        }
        return ret;
    }


    //=====================================================
    //
    //  Function  : startDocument
    //  Feature   : Start a document
    //
    //=====================================================
    public int startDocument(String key, NInt outJobID) {
        NDeviceData deviceData = null;

        if (!this.mapDeviceData.containsKey(key)) {
            return NRet.N_ERR_NOHANDLE;
        }
        deviceData = this.mapDeviceData.get(key);
        if (deviceData == null) {
            return NRet.N_ERR_NOHANDLE;
        }

        if (!deviceData.checkConnect()) {
            return -21; // PRINTER_DISCONNECTED
        }

        synchronized (deviceData.getSyncDocObj()) {
            if (deviceData.getDocData() != null) {
                return NRet.N_ERR_ALREADYSTARTDOC;
            }
            NDocumentData docData= new NDocumentData();
            int nNowJob = deviceData.getJobID();
            docData.setJobID(nNowJob);
            if (outJobID != null) {
                outJobID.setValue(nNowJob);
            }
            deviceData.setDocData(docData);
        }
        return 0;
    }

    //=====================================================
    //
    //  Function  : endDocument
    //  Feature   : End a document
    //
    //=====================================================
    public int endDocument(String key) {
        NDeviceData deviceData = null;

        if(!this.mapDeviceData.containsKey(key)) {
            return NRet.N_ERR_NOHANDLE;
        }
        deviceData = this.mapDeviceData.get(key);
        if (deviceData == null) {
            return NRet.N_ERR_NOHANDLE;
        }

        if (!deviceData.checkConnect()) {
            return -21; // PRINTER_DISCONNECTED
        }


        synchronized (deviceData.getSyncDocObj()) {
            NDocumentData docData = deviceData.getDocData();
            if (docData == null) {
                return NRet.N_ERR_DOCNOTSTARTED;
            }
            if (docData.getDataBuffer() != null) {
                //	The buffer of a document which accumulated is transmitted.
                NInt outLen = new NInt();
                // The queue call's result is ignored and the document is cleared anyway, so data
                // that NWriteQueue does not queue, for example while the device is retrying, is
                // dropped.
                NWriteQueue(key, docData.getDataBuffer(),docData.getDataBuffer().length, outLen, docData.getJobID());
            }
            deviceData.setDocData(null);
        }
        return 0;
    }

    /**
     * Writes buf as hex text, one NCommon.byteToHexString result per byte with no separators, to a
     * file under "/npi/" named by the current time to the millisecond. An existing file of that
     * name is deleted first. A failure to close turns the result into false.
     */
    private boolean debugCreateSendData(byte[] buf) {
        File savefile = new File(NCommon.getStoragePath(mContext) + "/npi/"+ new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));
        if (savefile.exists()) {
            savefile.delete();
        }

        StringBuilder sb = new StringBuilder();
        for (int n = 0; n < buf.length; n++) {
            sb.append(NCommon.byteToHexString(buf[n]));
        }

        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(savefile));
            bw.write(sb.toString());
            bw.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        finally {
            try {
                bw.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    //=====================================================
    //
    //  Function  : cancelDocument
    //  Feature   : Cancel the document.
    //
    //=====================================================

    public int cancelDocument(String key) {
        NDeviceData deviceData = null;

        if (!this.mapDeviceData.containsKey(key)) {
            return NRet.N_ERR_NOHANDLE;
        }
        deviceData = this.mapDeviceData.get(key);
        if (deviceData == null) {
            return NRet.N_ERR_NOHANDLE;
        }

        if (!deviceData.checkConnect()) {
            return -21; // PRINTER_DISCONNECTED
        }

        if (deviceData.getDocData() == null) {
            return NRet.N_ERR_DOCNOTSTARTED;
        }
        synchronized (deviceData.getSyncDocObj()) {
            deviceData.setDocData(null);
        }
        return 0;
    }

    //=====================================================
    //
    //  Function  : documentWrite
    //  Feature   : Accumulation printing
    //
    //=====================================================
    public int documentWrite(String key, byte[] databuf, int size, NBoolean outAccum) {
        NDeviceData deviceData = null;
        outAccum.setValue(false);

        if (!this.mapDeviceData.containsKey(key)) {
            return NRet.N_ERR_NOHANDLE;
        }

        deviceData = this.mapDeviceData.get(key);

        synchronized (deviceData.getSyncDocObj()) {
            NDocumentData docData = deviceData.getDocData();

            if (docData != null) {
                docData.addDataBuffer(databuf, size);
                outAccum.setValue(true);
            }
            return 0;
        }
    }



    //=====================================================
    //
    //  Function  : imagePrint
    //  Feature   : Image Data acquisition
    //
    //=====================================================
    public byte[] imagePrint(Bitmap inBmp, int numWidth, int numHeight, byte stByte, NInt outRet) {
        byte[] bytHexData = null;

        switch (stByte) {
            case NCommon.IMG_RASTER_LINE:
            case NCommon.IMG_RASTER_BLOCK:
            case NCommon.IMG_RASTER_GRADATION:
                bytHexData = NImageProcess.RasterOutHex(inBmp, numWidth, numHeight, stByte, this.NLog);
                break;
            case NCommon.IMG_BITIMG:
                bytHexData = NImageProcess.BitImageOutHex(inBmp, numWidth, numHeight, this.NLog);
                break;

            default:
                outRet.setValue(NRet.N_ERR_ARGUMENT);
                return null;
        }

        if (bytHexData == null) {
            outRet.setValue(NRet.N_ERR_LOADBITMAP);
            return null;
        }

        outRet.setValue(0);
        return bytHexData;
    }

    /**
     * Sets the USB remain-check mode when mode is 0 or 1 and returns the device's current setting.
     * Any other mode only reads it, so setProtocol(key, 2) returns the value unchanged. Non-USB
     * devices get N_ERR_DEVICE_NOTSUPPORT.
     */
    public int setProtocol(String key, int mode) {

        if (!this.mapDeviceData.containsKey(key)) {
            this.NLog.error("NSetUSBProtocol error (Printer disconnected)", key);
            return NRet.N_ERR_NOHANDLE;
        }
        NDeviceData deviceData = this.mapDeviceData.get(key);
        if (deviceData == null) {
            return NRet.N_ERR_NOHANDLE;
        }

        if (!deviceData.checkConnect()) {
            return -21; // PRINTER_DISCONNECTED
        }

        final NDeviceUSBData UsbData = deviceData.getUSBData();
        if (UsbData == null ) {
            this.NLog.error("NSetUSBProtocol error (Not USB)", key);
            return NRet.N_ERR_DEVICE_NOTSUPPORT;
        }

        if(mode == 0 || mode ==1) {
            UsbData.setRemainChk(mode);
        }
        return UsbData.getRemainChk();
    }

    //=====================================================
    //
    //  Function  : imagePrintFile
    //  Feature   : Read from the image file for image data acquisition
    //
    //=====================================================
    public byte[] imagePrintFile(String key, String sImgPath, byte stByte, NInt outRet) {
        NDeviceBthData bthData = null;
        if ( key != null) {
            if (!this.mapDeviceData.containsKey(key)) {
                outRet.setValue(NRet.N_ERR_NOHANDLE);
                return null;
            }

            NDeviceData deviceData = this.mapDeviceData.get(key);

            bthData = deviceData.getBthData();
        }

        Bitmap image = null;
        try {
            if (bthData != null) {
                // For a Bluetooth device, refuses while the port is sending. Otherwise it sets a
                // send-stop time 100 ms ahead before decoding the file.
                if (this.bthPort.isFlgDuringSend()) {
                    outRet.setValue(NRet.N_ERR_LOADFROMFILE2);
                    return null;
                }
                // Bluetooth monitoring exclusion control.
                bthData.setTimeStopSend(System.currentTimeMillis() + 100L);
            }
            image = BitmapFactory.decodeFile(sImgPath);
        } catch (OutOfMemoryError e) {
            this.NLog.error("decodeFile OutOfMemoryError");
            image = null;
        } catch (Exception e) {
            this.NLog.error(e);
            image = null;
        }

        if ( image == null) {
            outRet.setValue(NRet.N_ERR_LOADFROMFILE);
            return null;
        }
        return imagePrint(image, image.getWidth(), image.getHeight(), stByte, outRet);
    }


    //=====================================================
    //
    //  Function  : NFirmwareDLPort
    //  Feature   : Firmware download
    //
    //=====================================================
    public int NFirmwareDLPort(String key, String sImageFile, boolean boolCheck, String sIniCommand) {
        int nRet = 0;

        byte[] reset = { 0x1D, (byte)0x47, 0x01 };		//1D 47 01
        byte[] status = { 0x1D, (byte)0x47, 0x21 };		//1D 47 21
        byte[] cmd = { 0x1D, 0x64 };					//1D 64

        NInt numStatus = new NInt();
        NInt outLen = new NInt();

        if (boolCheck) {
            long timeStart = 0;
            boolean boolAddSend = true;
            boolean boolAddFilter = false;

            // NReadStatus returns N_ERR_OFFLINE when no status is known, so an offline printer
            // stops the download here.
            nRet = NReadStatus(key, numStatus, true);

            if (nRet != 0) {
                this.NLog.error("status check error in firmware download:" + nRet, key);
                return nRet;
            }

            if (numStatus.getValue() != 0) {
                this.NLog.error("Status found error in firmware download:" + nRet, key);
                return NRet.N_ERR_FWDL_FOUNDERROR;
            }

            timeStart = System.currentTimeMillis();

            nRet = NWriteQueue(key, reset, reset.length, outLen);
            if (nRet != 0) {
                NLog.error("NFirmwareDL send error[1] = ", key);
                return nRet;
            }

            while (true) {
                // On the first pass the status is the 0 read before the reset, so the loop always
                // queries at least once after sending it.
                if ((numStatus.getValue() & 0x80) != 0) {
                    break;
                }

                nRet = NReadStatus(key, numStatus, true);

                // Only an offline result aborts; other read results keep the loop polling until
                // the bit is seen or time runs out.
                if (nRet == NRet.N_ERR_OFFLINE) {
                    NLog.error("NFirmwareDL status error[1] = " + nRet, key);
                    return nRet;
                }
                try {
                    Thread.sleep(1L);
                } catch (InterruptedException e) {
                }

                if (System.currentTimeMillis() >= 3000L + timeStart) {
                    // The first timeout sets boolAddFilter and sends the status command, and the
                    // second one exits with boolAddSend false.
                    if (!boolAddFilter) {
                        boolAddFilter = true;

                    } else {
                        boolAddSend = false;
                        break;
                    }
                    nRet = NWriteQueue(key, status, status.length, outLen);
                    if (nRet != 0) {
                        NLog.error("NFirmwareDL send error[2] = ", key);
                        return nRet;
                    }
                    timeStart = System.currentTimeMillis();
                }
            }

            if (!boolAddSend) {
                NLog.error("NFirmwareDL check error = -82", key);
                return NRet.N_ERR_FWDL_TIMEOUT;
            }

            timeStart = System.currentTimeMillis();

            numStatus.setValue(0);
        }

        // Fails if a document is already open for this printer, since startDocument allows only
        // one.
        nRet = startDocument(key, null);
        if (nRet != 0) {
            NLog.error("NFirmwareDL StartDoc error = " + nRet, key);
            return nRet;
        }

        NBoolean outBln = new NBoolean();

        // [1D 64]
        nRet = documentWrite(key, cmd, cmd.length, outBln);
        if (nRet != 0) {
            NLog.error("NFirmwareDL send error[3] = " + nRet, key);
            return nRet;
        }

        // String.getBytes() uses the platform default charset, which is UTF-8 on Android, so
        // non-ASCII text gives more bytes than characters.
        int imageSize = sIniCommand.getBytes().length;
        nRet = documentWrite(key, sIniCommand.getBytes(), imageSize, outBln);
        if (nRet != 0) {
            NLog.error("NFirmwareDL send error[4] = " + nRet, key);
            return nRet;
        }

        // Queues everything documentWrite buffered as a single send under the document's job ID.
        nRet = endDocument(key);
        if (nRet != 0) {
            NLog.error("NFirmwareDL EndDoc error = " + nRet, key);
            return nRet;
        }
        return 0;
    }


    //=====================================================
    //
    //  Function  : firmwareDLEndCheck
    //  Feature   : Firmware download end check
    //
    //=====================================================
    public int firmwareDLEndCheck(String key) {
        int nRet = 0;

        NInt numStatus = new NInt();
        nRet = NReadStatus(key, numStatus, true);

        if ((nRet == 0) || (nRet == NRet.N_ERR_OFFLINE)) {
            int nbyStatus = numStatus.getValue();
            if (nbyStatus >= 128) {
                return nbyStatus;
            }
        } else {
            NLog.error("NFirmwareDL error = " + nRet, key);
            return nRet;
        }

        return getOpenResult(key);
    }


    //=====================================================
    //
    //  Function  : firmwareCheck
    //  Feature   : Firmware checksum check
    //
    //=====================================================
    public int firmwareCheck(String key, NShort checkSum) {
        byte[] cmd = { 0x1B, 0x73, 0x1C };

        byte[] checkStatus = new byte[2];
        NLong buffTimeStamp = new NLong();

        NDeviceData deviceData = this.mapDeviceData.get(key);

        if (deviceData == null) {
            return NRet.N_ERR_NOHANDLE;
        }

        try {
            byte[] sum = convertCheckSum(checkSum);
            // Taken before the query is queued, so a reply is accepted only if its timestamp is
            // strictly later. A record stamped in the same millisecond counts as old.
            long lngTimeStart = System.currentTimeMillis();
            NInt outLen = new NInt();
            int jobID = getJobID(key);

            int nRet = NWriteQueue(key, cmd, cmd.length, outLen, jobID);
            if (nRet != 0) {
                this.NLog.error("Firmware check send data error:" + nRet ,key);
                return nRet;
            }
            long timeLimit = System.currentTimeMillis();
            while ((3000 + timeLimit) > System.currentTimeMillis()) {
                nRet = NReadInfo(key, (byte) 28, checkStatus, buffTimeStamp, true);
                // Any read error, such as a disconnected printer, ends the check at once with that
                // code.
                if (nRet != 0) {
                    this.NLog.error("Firmware check get extend data error:" + nRet, key);
                    return nRet;
                }
                if (lngTimeStart < buffTimeStamp.getValue()) {
                    if (sum[0] == checkStatus[0]) {
                        if (sum[1] == checkStatus[1]) {
                            return 0;
                        }
                        return NRet.N_ERR_FWF_CHECKSUM;
                    }
                    return NRet.N_ERR_FWF_CHECKSUM;
                }
            }

            if (lngTimeStart >= buffTimeStamp.getValue()) {
                return NRet.N_ERR_FWCHK_TIMEOUT;
            }

            if (sum[0] == checkStatus[0]) {
                if (sum[1] == checkStatus[1]) {
                    return 0;
                }
                return NRet.N_ERR_FWF_CHECKSUM;
            }
            return NRet.N_ERR_FWF_CHECKSUM;
        } catch (Exception e) {
            this.NLog.error(e);
        }
        return NRet.N_ERR_FWCHK_OTHER;
    }   //  firmwareCheck()


    /**
     * Splits the value high byte first. The byte casts keep only the low 8 bits, so 0x12AB becomes
     * {0x12, 0xAB}, and a negative value is also split correctly despite sign extension.
     */
    private byte[] convertCheckSum(NShort checkSum) {
        byte[] checkData = new byte[2];
        checkData[0] = (byte)(checkSum.getValue() >> 8);
        checkData[1] = (byte)(checkSum.getValue());

        return checkData;
    }

    public int getOpenResult(String key) {
        // 100 is the default for names with no recorded result.
        int nRet = 100;
        if (this.mapOpenStatus.containsKey(key)) {
            nRet = this.mapOpenStatus.get(key).intValue();
        }
        return nRet;
    }

    public void setOpenResult(String key, int nRet) {
        // Stores the latest result for a key, replacing any earlier one.
        if (this.mapOpenStatus.containsKey(key)) {
            this.mapOpenStatus.remove(key);
        }
        this.mapOpenStatus.put(key, new Integer(nRet));
    }

    public HashSet<String> getSendThreadStopSet() {
        // Returns the live set, so callers share and change the same object.
        return this.sendThreadStopSet;
    }

    //=====================================================
    //
    //  Function  : NGetPortFromID
    //  Feature   : Management out port acquisition from ID
    //
    //=====================================================
    public int NGetPortFromID(String key, NString outPort) {
        String sFileName = null;

        // Counts bytes, not characters, so an ID with non-ASCII characters falls into a different
        // length rule.
        int nIDLen = key.getBytes().length;

        sFileName = NCommon.getStoragePath(this.mContext) + NCommon.PRTINF;

        if(!new File(sFileName).exists()) {
            return -131;
        }

        // The ID length decides which line suffixes are matched
        String usbPath = key;
        String bluetoothPath = null;
        // An 8-byte ID such as "ABCDEFGH" must follow a comma, so it matches a whole final field.
        // A 12-byte ID is uppercased and may follow ':' or '/'. Any other ID is matched as a bare
        // suffix.
        if (nIDLen == 8) {
            usbPath = "," + key;
        } else if (nIDLen == 12) {
            bluetoothPath = ":" + key.toUpperCase();
            usbPath = "/" + key.toUpperCase();
        }

        BufferedReader fin = null;
        boolean flgExists = false;
        try {
            fin = new BufferedReader(new FileReader(sFileName));

            String sReadTxt = null;
            while ((sReadTxt = fin.readLine()) != null) {
                if (!sReadTxt.endsWith(usbPath) && (bluetoothPath == null || !sReadTxt.endsWith(bluetoothPath))) {
                    continue;
                }
                // The name is the text before the first comma. A matching line without a comma is
                // passed over and the search continues.
                int nPointIndex = sReadTxt.indexOf(",", 0);
                if (nPointIndex >= 0) {
                    String char2 = sReadTxt.substring(0, nPointIndex);
                    outPort.setValue(char2);
                    flgExists = true;
                    break;
                }
            }
        } catch (Exception e) {
            this.NLog.error(e);
            return -137;
        } finally {
            try {
                fin.close();
            } catch (Exception e) {
            }
        }

        if (!flgExists) {
            return NRet.N_ERR_PRTINFO_NOTFOUND;
        }
        return 0;
    } //  NGetPortFromID()


    //=====================================================
    //
    //  Function  : NDeleteDocument
    //  Feature   : Reservation data deletion
    //
    //=====================================================
    public int NDeleteDocument(String key, int nJobID) {

        NDeviceData deviceData = null;

        if (!this.mapDeviceData.containsKey(key)) {
            return NRet.N_ERR_NOHANDLE;
        }

        deviceData = this.mapDeviceData.get(key);
        if (deviceData == null) {
            return NRet.N_ERR_NOHANDLE;
        }

        if (!deviceData.checkConnect()) {
            return -21; // PRINTER_DISCONNECTED
        }

        LinkedList<NSendData> sendQueue = deviceData.getSendQueue();
        if (sendQueue == null) {
            return NRet.N_ERR_NOHANDLE;
        }


        boolean boolExists = false;

        if (nJobID > 0) { // If jobID is specified
            synchronized (sendQueue) {
                for (NSendData sendData : sendQueue) {
                    if (sendData.getNumJobID() == nJobID) {
                        boolExists = true;
                        // Breaking right after the removal ends the for-each loop before its
                        // iterator runs again, which avoids a ConcurrentModificationException. It
                        // also means only one of several entries with the same job ID is removed.
                        sendQueue.remove(sendData);
                        break;
                    }
                }
            }  // sync
        } else {
            synchronized (sendQueue) {
                sendQueue.clear();
            }
            boolExists = true;
        }

        if (boolExists == false) {
            return 11; //	PRINTER_ALREADY_DELETE
        }
        return 0;

    }   //  NDeleteDocument()

    public NCallback getCallback() {
        return this.mCallback;
    }

    /**
     * Used for Bluetooth pairing; it may be set or replaced at any time.
     */
    public void setCallback(NCallback callback) {
        this.mCallback = callback;
    }

    public void NScanPorts(int numCount) {
        // Passes the current udpSock, which is null unless udpThreadOperation has switched UDP on.
        new NSendScanPrinterTask(this.udpSock, numCount, NLog).execute((NInt) null);
    }


    /**
     * Returns 0 for an unregistered key, otherwise the device's current job ID.
     */
    public int getJobID(String key) {
        if (!this.mapDeviceData.containsKey(key)) {
            return 0;
        }
        return this.mapDeviceData.get(key).getJobID();
    }


    //=====================================================
    //
    //  Function  : NEnumDocument
    //  Feature   : Reservation data enum
    //
    //=====================================================
    public int NEnumDocument(String key, NString idList) {

        NDeviceData deviceData = null;

        if (!this.mapDeviceData.containsKey(key)) {
            return NRet.N_ERR_NOHANDLE;
        }
        deviceData = this.mapDeviceData.get(key);
        if (deviceData == null) {
            return NRet.N_ERR_NOHANDLE;
        }

        if (!deviceData.checkConnect()) {
            return -21; // PRINTER_DISCONNECTED
        }

        LinkedList<NSendData> sendQueue = deviceData.getSendQueue();

        if (sendQueue != null) {
            synchronized (sendQueue) {
                StringBuilder jobList = new StringBuilder();
                for (NSendData sendData : sendQueue) {
                    if (!jobList.toString().equals("")) {
                        jobList.append(",");
                    }
                    jobList.append(sendData.getNumJobID());
                }
                idList.setValue(jobList.toString());
            } //  sync
        } else {
            idList.setValue("");
        }
        return 0;
    } //  NEnumDocument()


    //=====================================================
    //
    //  Function  : NGetPortInf
    //  Feature   : Connection information acquisition from ID
    //
    //=====================================================
    public int NGetPortInf(String key, NString outDevice) {
        String[] arcData = new String[3];
        String sFileName = NCommon.getStoragePath(this.mContext) + NCommon.PRTINF;
        BufferedReader fin = null;
        boolean flgFind = false;
        try {
            fin = new BufferedReader(new FileReader(sFileName));

            String sBuffer = null;
            while ((sBuffer = fin.readLine()) != null) {

                int numIndex = 0;
                int index_1 = 0;
                int index_2 = 0;

                try{
                    numIndex = 0;
                    numIndex = sBuffer.indexOf(",", numIndex);
                    index_1 = numIndex + 1;
                    index_2 = sBuffer.indexOf(",", index_1);
                    arcData[0] = sBuffer.substring(0, numIndex);
                    arcData[1] = sBuffer.substring(index_1, index_2);
                    arcData[2] = sBuffer.substring(index_2 + 1);
                } catch (Exception e) {
                    continue;
                }

                if (arcData[0].equals(key)) {
                    outDevice.setValue(arcData[1] + "," + arcData[2]);
                    flgFind = true;
                    break;
                }
            }
        } catch (Exception e) {
            return -137;
        } finally {
            try {
                fin.close();
            } catch (Exception e) {
            }
        }
        if (!flgFind) {
            return NRet.N_ERR_PRTINFO_NOTFOUND;
        }
        return 0;
    }

    //---- Bluetooth functions
    //=====================================================================================================
    //! Bluetooth paring for the Device
    //=====================================================================================================
    public int NBthParingPort(String key, String sPINCode) {
        // Passes the current callback, which is null if setCallback was never called.
        return this.bthPort.NBthPairingPort(key, sPINCode, this.mCallback);
    }

    public int getScanCount() {
        // Same count as getEthernetCount, and it likewise needs a non-null UDP socket.
        Set<String> deviceSet = this.udpSock.getEthernetDeviceSet();
        return deviceSet.size();
    }
}
