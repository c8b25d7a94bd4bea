/*
 * Opens a printer asynchronously: the constructor marks the printer's open result as 100. run then
 * fails early on a null or empty name, fails when NOpenPort returns nonzero, or hands off to
 * NCheckStatusThread, which sets the final result and calls back. flgProcEnd tells a caller when
 * run has finished, not when the open has.
 */
package npi.sdk.device;

import npi.sdk.common.NCommon;
import npi.sdk.common.NLogWriter;
import npi.sdk.common.NRet;

/**
 * プリンタのオープン処理を行うクラス.
 */
public class NOpenThread extends Thread {
	private String prtName;
	private NLogWriter NLog;
	private NDeviceCtl deviceObj;
	private boolean flgProcEnd;
	
	public NOpenThread(String strPrt, NLogWriter logObj, NDeviceCtl obj){
		this.prtName = strPrt;
		this.NLog = logObj;
		this.deviceObj = obj;
		this.flgProcEnd = false;
		this.deviceObj.setOpenResult(this.prtName, 100);
	}
	
	public void run(){
		NLog.func("NOpenPrinter start i_prt:" + this.prtName);
		int rc = 0;

		// プリンタ名チェック.
		if (this.prtName == null || this.prtName.equals("")) {
			rc = NRet.N_ERR_ARGUMENT_01;
			NLog.error("NOpenPrinter error code:" + rc, this.prtName);
			// コールバック呼び出し.
			callback(rc);
			this.deviceObj.setOpenResult(this.prtName, rc);
		} else {
			// プリンタオープン処理.
			rc = deviceObj.NOpenPort(this.prtName);
			
			if (rc != 0) {
				NLog.error("NOpenPrinter error. Result Code:" + rc, this.prtName);
				// コールバック呼び出し.
				callback(rc);
				this.deviceObj.setOpenResult(this.prtName, rc);
			} else {
				// ステータス確認スレッド起動.
				NCheckStatusThread checkStatusThread = new NCheckStatusThread(this.deviceObj, this.prtName, this.NLog);
				// No callback is made here on success; the status thread reports the outcome once
				// the printer answers or ten seconds pass.
				checkStatusThread.start();
			}
		}
		this.flgProcEnd = true;
	}
	
	/**
	 * このインスタンスの処理が終了しているかを取得します。 
	 * @return true:処理完了.
	 */
	public boolean getFlgProcEnd() {
		return this.flgProcEnd;
	}
	
	/**
	 * コールバック処理を呼び出します。
	 * @param rc 戻り値.
	 */
	private void callback(int rc) {
		if (this.deviceObj.getCallback() != null) {
			this.deviceObj.getCallback().onFinished(this.prtName, NCommon.CALLNO_OPEN, rc, 0);
		}
	}

}
