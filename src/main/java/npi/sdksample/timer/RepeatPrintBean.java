/*
 * Holds repeat-print settings for RepeatPrintTimerTask, which copies the timer, library, printer
 * name, handler, line count, repeat count, paper width and cut flag in its constructor. Setter
 * calls made after a task is built do not affect that task. No setter checks its value.
 */
package npi.sdksample.timer;

import android.os.Handler;

import java.util.Timer;

import npi.sdk.NPrinterLib;

/**
 * リピートプリントBEANクラス
 *
 */
public class RepeatPrintBean {
	/**
	 * The task cancels this timer after the last print, so it should be the timer that schedules
	 * the task.
	 */
	private Timer timer;				// タイマ
	private NPrinterLib objLib;			// NPrinterLib
	private String strPrinter;			// 処理対象プリンタ名
	private Handler hdl;				// 結果通知用ハンドラ
	/**
	 * Data lines per job; zero or less gives a job with only the trailing commands.
	 */
	private int line;					// 印字行数
	/**
	 * Zero means repeat until the timer is cancelled elsewhere.
	 */
	private int count;					// 印字回数
	private int msec;					// 印字間隔（ミリ秒）
	private boolean flgSave;
	/**
	 * Only the value 2 picks 2-inch data; any other value picks the 3-inch data.
	 */
	private int numInch = 2;			// 用紙幅（インチ）
	private boolean flgCutON;

	public int getMsec() {
		return msec;
	}
	public void setMsec(int msec) {
		this.msec = msec;
	}
	public boolean isSave() {
		return flgSave;
	}
	public void setSave(boolean flgSave) {
		this.flgSave = flgSave;
	}
	public int getInch() {
		return numInch;
	}
	public void setInch(int numInch) {
		this.numInch = numInch;
	}
	public boolean isFlgCutON() {
		return flgCutON;
	}
	public void setFlgCutON(boolean flgCutON) {
		this.flgCutON = flgCutON;
	}

	// ************************************************
	// Getter／Setter
	// ************************************************

	public Timer getTimer() {
		return timer;
	}
	public void setTimer(Timer timer) {
		this.timer = timer;
	}
	public NPrinterLib getObjLib() {
		return objLib;
	}
	public void setObjLib(NPrinterLib objLib) {
		this.objLib = objLib;
	}
	public String getStrPrinter() {
		return strPrinter;
	}
	public void setStrPrinter(String strPrinter) {
		this.strPrinter = strPrinter;
	}
	public Handler getHdl() {
		return hdl;
	}
	public void setHdl(Handler hdl) {
		this.hdl = hdl;
	}
	public int getLine() {
		return line;
	}
	public void setLine(int line) {
		this.line = line;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
}
