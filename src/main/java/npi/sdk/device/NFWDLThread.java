/*
 * Runs a firmware download for one printer on its own thread. It passes the file name, error-check
 * flag and firmware data to the controller's NFirmwareDLPort, logs success when that returns 0 and
 * the code otherwise, then reports the same code to the callback under the firmware-download call
 * number.
 */
package npi.sdk.device;

import npi.sdk.common.NCommon;
import npi.sdk.common.NLogWriter;

public class NFWDLThread extends Thread {
	private NLogWriter NLog;
	private NDeviceCtl devCtl;
	private String strPrt;
	private String strFile;
	private boolean flgErrCheck;
	private String strFWData;


	public NFWDLThread(NDeviceCtl obj, String strPrinterName, NLogWriter logObj, String strFileName,
					   boolean checkError, String strFirmwareData) {
		this.NLog = logObj;
		this.devCtl = obj;
		this.strPrt = strPrinterName;
		this.strFile = strFileName;
		this.flgErrCheck = checkError;
		this.strFWData = strFirmwareData;
	}

	public void run() {
		int rc;

		// ファームウェアダウンロード.
		rc = this.devCtl.NFirmwareDLPort(strPrt, this.strFile, this.flgErrCheck, this.strFWData);
		
		if (rc == 0) {
			NLog.func("NFirmwareDL success", this.strPrt);
		} else {
			NLog.error("NFirmwareDL error:" + rc, this.strPrt);
		}

		callback(rc);
	}

	/**
	 * コールバック関数を呼び出します。
	 * @param rc 戻り値.
	 */
	private void callback(int rc) {
		// The result is logged a second time only when a callback is registered.
		if (this.devCtl.getCallback() != null) {
            NLog.func("NFirmwareDL callback result:" + rc, this.strPrt);
			this.devCtl.getCallback().onFinished(this.strPrt, NCommon.CALLNO_FWDL, rc, 0);
		}
		
	}
}
