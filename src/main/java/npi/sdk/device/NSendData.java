/*
 * Plain holder for one send request placed on a device's send or UDP queue: target printer and
 * connection type, optional IP address, job ID, a reset flag, a wait time in milliseconds and the
 * data buffer with its size.
 */
package npi.sdk.device;

/**
 * 送信データを保持するクラス.
 */
public class NSendData {
	private boolean flgReset = false;	// プリンターリセット指示.
	private int numType = -1;			// 接続タイプ.
	private String strPrinter;			// プリンタ名.
	private int waitmsec = 3000;		// Wait時間(msec).
	private String strIPAddr = "";		// IPアドレス.
	private int numJobID = -1;			// ジョブID.
	private byte sendBuf[] = null;		// 送信データバッファ.
	private int sendSize = 0;			// 送信データサイズ.
	
	public String getStrIPAddr() {
		return strIPAddr;
	}
	public void setStrIPAddr(String strIPAddr) {
		this.strIPAddr = strIPAddr;
	}
	public int getWaitmsec() {
		return waitmsec;
	}
	public void setWaitmsec(int waitmsec) {
		this.waitmsec = waitmsec;
	}
	public String getStrPrinter() {
		return strPrinter;
	}
	public void setStrPrinter(String strPrinter) {
		this.strPrinter = strPrinter;
	}
	public byte[] getSendBuf() {
		return sendBuf;
	}
	/**
	 * The array is stored as given, and sendSize is kept separately, so it may describe fewer
	 * bytes than the buffer holds.
	 */
	public void setSendBuf(byte[] buf) {
		this.sendBuf = buf;
	}
	public int getSendSize() {
		return sendSize;
	}
	public void setSendSize(int sendSize) {
		this.sendSize = sendSize;
	}
	public boolean getFlgReset() {
		return flgReset;
	}
	public void setFlgReset(boolean flgReset) {
		this.flgReset = flgReset;
	}
	public int getNumType() {
		return numType;
	}
	public void setNumType(int numType) {
		this.numType = numType;
	}
	public int getNumJobID() {
		return numJobID;
	}
	public void setNumJobID(int numJobID) {
		this.numJobID = numJobID;
	}
}
