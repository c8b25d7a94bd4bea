/*
 * Holds the per-printer state shared by the controller and the worker threads: the connection type
 * and its USB, Bluetooth or network handle, the last status, open and online flags, send and UDP
 * queues, retry timing and the current document. setStatus reports each change of status to the
 * controller's callback before storing it. getJobID hands out job numbers, taken from the document
 * when one is set or from a wrapping counter otherwise.
 */
package npi.sdk.device;

import java.util.LinkedList;

import npi.sdk.NCallback;
import npi.sdk.common.NCommon;
import npi.sdk.common.NDocumentData;
import npi.sdk.common.NExDataArray;
import npi.sdk.common.NLogWriter;
import npi.sdk.data.NBoolean;
import npi.sdk.device.bluetooth.NDeviceBthData;
import npi.sdk.device.ethernet.NDeviceNetData;
import npi.sdk.device.usb.NDeviceUSBData;

public class NDeviceData {
	private NDeviceCtl devCtl;
	private int numType;
	private String strPrinterName;
	private int numStatus;
	private NExDataArray extendInfArray;
	private boolean flgOpen;
	private LinkedList<NSendData> sendQueue;
	private LinkedList<NSendData> udpQueue;
	private boolean flgOnline;
	private boolean flgStop;
	private NDeviceUSBData usbData;
	private NDeviceBthData bthData;
	private NDeviceNetData netData;
	private NLogWriter NLog;
	private NBoolean flgSendRetry;
	private boolean flgRetry;
	private long retryStartTime;
	private NDocumentData docData;		// ドキュメントデータ.
	private Object syncDocObj;			// ドキュメント単位の同期用.
	private int numJobID;				// ジョブID.
	private Object jobLock;				// ジョブID同期用.
	private int numOpenStatus;

	/**
	 * Status starts at 255, which NCheckStatusThread treats as no status yet; the open status
	 * starts at 100, the value NOpenThread passes to setOpenResult before opening.
	 */
	public NDeviceData(NLogWriter logWriter, NDeviceCtl obj) {
		this.NLog = logWriter;
		this.devCtl = obj;
		this.numType = 0;
		this.strPrinterName = null;
		this.numStatus = 255;
		this.extendInfArray = new NExDataArray();
		this.flgOpen = false;
		this.sendQueue = new LinkedList<NSendData>();
		this.udpQueue = new LinkedList<NSendData>();
		this.flgOnline = false;
		this.flgStop = false;
		this.usbData = null;
		this.bthData = null;
		this.netData = null;
		this.flgRetry = false;
		this.retryStartTime = 0;
		this.docData = null;
		this.syncDocObj = new Object();
		this.numJobID = 1;
		this.jobLock = new Object();
		this.numOpenStatus = 100;
	}
	
	/**
	 * Only the handle for the current type counts: a USB type needs a connection object, and
	 * Bluetooth and network types need a socket; a type set through setNumType to any other value
	 * gives false.
	 */
	public boolean checkConnect() {
		switch(this.numType) {
		case NCommon.TYPE_USB:
			if (this.usbData != null && this.usbData.getConnection() != null) {
				return true;
			}
			break;
		case NCommon.TYPE_BLUETOOTH:
			if (this.bthData != null && this.bthData.getSocket() != null) {
				return true;
			}
			break;
		case NCommon.TYPE_ETHERNET:
			if (this.netData != null && this.netData.getSocket() != null) {
				return true;
			}
			break;
		}
		return false;
	}

	public int getOpenStatus() {
		return numOpenStatus;
	}

	public void setOpenStatus(int status) {
		this.numOpenStatus = status;
	}

	public LinkedList<NSendData> getUDPQueue() {
		return udpQueue;
	}

	/**
	 * With no document set, the counter is advanced under jobLock and the new value returned, so
	 * the first ID is 2 and the call after 99999 returns 1; the counter stays unchanged while a
	 * document supplies the ID.
	 */
	public int getJobID() {
		if (this.getDocData() != null) {
			return this.getDocData().getJobID();
		} else {
			synchronized (jobLock) {
				if (numJobID >= 99999) {
					numJobID = 1;
				} else {
					numJobID++;
				}
				return numJobID;
			}
		}
	}

	public Object getSyncDocObj() {
		return syncDocObj;
	}

	public void setSyncDocObj(Object syncDocObj) {
		this.syncDocObj = syncDocObj;
	}
	
	public NDocumentData getDocData() {
		return docData;
	}

	public void setDocData(NDocumentData docData) {
		this.docData = docData;
	}

	public boolean isFlgRetry() {
		return flgRetry;
	}

	public void setFlgRetry(boolean flgRetry) {
		this.flgRetry = flgRetry;
	}

	public long getRetryStartTime() {
		return retryStartTime;
	}

	public void setRetryStartTime(long retryStartTime) {
		this.retryStartTime = retryStartTime;
	}

	public void setExtendInfArray(NExDataArray extendInfArray) {
		this.extendInfArray = extendInfArray;
	}

	public NExDataArray getExtendInfArray() {
		return extendInfArray;
	}

	public boolean isFlgOnline() {
		return flgOnline;
	}

	public void setFlgOnline(boolean flgOnline) {
		this.flgOnline = flgOnline;
	}

	public NDeviceCtl getDeviceCtl() {
		return devCtl;
	}

	/**
	 * Each link setter fixes numType to 1, 2 or 4 and leaves the other handles untouched, so
	 * checkConnect looks only at the handle matching the last type set.
	 */
	public void setUSBData(NDeviceUSBData obj) {
		this.numType = 1;
		this.usbData = obj;
	}

	public void setBthData(NDeviceBthData obj) {
		this.numType = 2;
		this.bthData = obj;
	}

	public void setNetData(NDeviceNetData obj) {
		this.numType = 4;
		this.netData = obj;
	}

	public NLogWriter getLogWriter() {
		return NLog;
	}

	public NDeviceUSBData getUSBData() {
		return this.usbData;
	}

	public NDeviceBthData getBthData() {
		return this.bthData;
	}

	public NDeviceNetData getNetData() {
		return this.netData;
	}
	
	/**
	 * The constructor does not set this, so it returns null until setFlgSendRetry is called.
	 */
	public NBoolean getFlgSendRetry() {
		return this.flgSendRetry;
	}
	
	public void setFlgSendRetry(NBoolean obj) {
		this.flgSendRetry = obj;
	}
	
	public boolean isFlgStop() {
		return flgStop;
	}

	public void setFlgStop(boolean flgStop) {
		this.flgStop = flgStop;
	}
	
	public boolean isFlgOpen() {
		return flgOpen;
	}

	public void setFlgOpen(boolean flgOpen) {
		this.flgOpen = flgOpen;
	}

	public int getNumType() {
		return numType;
	}

	public void setNumType(int numType) {
		this.numType = numType;
	}

	public String getStrPrinterName() {
		return strPrinterName;
	}

	public void setStrPrinterName(String strPrinterName) {
		this.strPrinterName = strPrinterName;
	}

	public int getStatus() {
		return numStatus;
	}

	/**
	 * On a change, the log entry and callback come before the field is updated, so the callback
	 * receives the old status and then the new one; an unchanged value triggers neither.
	 */
	public void setStatus(int numStatus) {
		if (this.numStatus != numStatus) {
			this.NLog.status("Printer status changed. ", numStatus, this.strPrinterName);

			// コールバック関数呼び出し.
			if (this.getCallback() != null) {
				this.getCallback().onFinished(this.strPrinterName, NCommon.CALLNO_STATUS, this.numStatus, numStatus);
			}
		}
		
		this.numStatus = numStatus;
	}
	
	/**
	 * Delegates to the controller on each call, so a callback registered later is still used.
	 */
	public NCallback getCallback() {
		return this.devCtl.getCallback();
	}
	
	public LinkedList<NSendData> getSendQueue() {
		return sendQueue;
	}
}
