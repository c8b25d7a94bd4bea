/*
 * Polls a printer's device data every 50 ms until its status differs from 0xff (the value device
 * data starts with) or ten seconds pass. It then logs the outcome, stores it as the open result on
 * the controller and reports it to the callback under the open call number. This completes an open
 * begun by NOpenThread.
 */
package npi.sdk.device;

import npi.sdk.common.NCommon;
import npi.sdk.common.NLogWriter;
import npi.sdk.common.NRet;

public class NCheckStatusThread extends Thread {
	private NLogWriter NLog;
	private NDeviceCtl devCtl;
	private String strPrt;
	private NDeviceData devData;

	public NCheckStatusThread(NDeviceCtl devObj, String strPrinterName, NLogWriter logObj) {
		this.NLog = logObj;
		this.devCtl = devObj;
		this.strPrt = strPrinterName;
		this.devData = this.devCtl.getPrinterData(strPrt);
	}

	public void run() {
		long startTime = System.currentTimeMillis();
		int status = 0xff, resultCode = 0;
		
		while(true) {
			// The timeout is checked before each status read, so a status arriving after ten
			// seconds is ignored.
			if ( startTime + (long)(10L*1000L) <= System.currentTimeMillis() ) {
				// タイムアウト.
				resultCode = NRet.N_ERR_STATUSTIMEOUT;
				break;
			}
			status = this.devData.getStatus();
			if (status != 0xff) {
				// ステータス取得成功.
				resultCode = 0;
				break;
			}
			NCommon.sleep(50l);
		}
		
		// Log書き込み.
		if (resultCode == 0) {
			NLog.func("NOpenPrinter success" + " status[" + status + "]", this.strPrt);
		} else {
			NLog.error("NOpenPrinter status check error. Result Code:" + resultCode, this.strPrt);
		}

		// オープン完了を設定.
		this.devCtl.setOpenResult(this.strPrt, resultCode);
		
		callback(resultCode);
	}

	private void callback(int rc) {
		if (this.devCtl.getCallback() != null) {
			this.devCtl.getCallback().onFinished(this.strPrt, NCommon.CALLNO_OPEN, rc, 0);
		}
	}

}
