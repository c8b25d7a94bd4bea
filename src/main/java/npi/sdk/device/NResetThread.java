/*
 * Resets one printer on a separate thread by calling the controller's NResetPort, then logs and
 * reports 0 on success or N_ERR_RESETPRINTER on failure to the callback under the reset call
 * number.
 */
package npi.sdk.device;

import npi.sdk.common.NCommon;
import npi.sdk.common.NLogWriter;
import npi.sdk.common.NRet;

public class NResetThread extends Thread {
	private NLogWriter NLog;
	private NDeviceCtl devCtl;
	private String strPrt;

	public NResetThread(NDeviceCtl obj, String strPrinterName, NLogWriter logObj) {
		this.NLog = logObj;
		this.devCtl = obj;
		this.strPrt = strPrinterName;
	}

	public void run() {
		if (this.devCtl.NResetPort(this.strPrt)) {
			NLog.func("NResetPrinter success", this.strPrt);
			callback(0);
		} else {
			NLog.error("NResetPrinter error", this.strPrt);
			callback(NRet.N_ERR_RESETPRINTER);
		}
	}

	/**
	 * コールバック関数を呼び出します。
	 * @param rc 戻り値.
	 */
	private void callback(int rc) {
		// Without a registered callback the result is only logged.
		if (this.devCtl.getCallback() != null) {
			this.devCtl.getCallback().onFinished(this.strPrt, NCommon.CALLNO_RESET, rc, 0);
		}
	}
}
