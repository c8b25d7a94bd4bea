/*
 * Runs a polling loop that keeps calling recvUDP on the shared NUDPSocket, logs any result other
 * than 0 or a receive timeout, and pauses 50 ms per round. stopThread clears the loop flag, then
 * waits up to 3 seconds in 100 ms steps for run to set the end flag, which checkThreadEnd also
 * reports.
 */
package npi.sdk.device.ethernet;

import npi.sdk.common.NCommon;
import npi.sdk.common.NLogWriter;
import npi.sdk.common.NRet;

/**
 * 「Class Detail」
 * 接続したEthernetプリンタのUDPデータ受信処理を行うクラス。
 */
public class NUDPRecvThread extends Thread {

	/** UDPソケット */
	private NUDPSocket udpSock;

	/** Logクラス */
	private NLogWriter NLog;

	/** ループフラグ */
	private boolean flgLoop;

	/** 終了フラグ */
	private boolean flgEnd;

	/** 
	 * コンストラクタ
	 * 
	 * @param NLog Logクラス
	 * @param udpSock UDPソケット
	 */
	public NUDPRecvThread(NLogWriter NLog, NUDPSocket udpSock) {
		this.NLog = NLog;
		this.udpSock = udpSock;
		this.flgLoop = true;
	}

	/**
	 * ファイナライザ
	 */
	protected void finalize() {
		flgLoop = false;
		flgEnd = false;
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * スレッド停止処理
	 */
	public boolean stopThread() {
		flgLoop = false;
		long timeout = System.currentTimeMillis() + 3000;

		while (timeout > System.currentTimeMillis()) {
			if (flgEnd) {
				return true;
			}
			NCommon.sleep(100);
		}

		return false;
	}

	/**
	 * スレッド終了判定
	 * @return true=終了済み/false=未終了
	 */
	public boolean checkThreadEnd() {
		return flgEnd;
	}

	@Override
	public void run() {
		NLog.func("Ethernet UDP recv thread start.");
		// The host's own address is captured before the loop so that recvUDP can drop datagrams
		// this host sent itself.
		udpSock.setMyIPAddr();

		while (flgLoop) {
			int iResult = udpSock.recvUDP();
			switch (iResult) {
			case 0:
			case NRet.N_ERR_SOCKRECVTIMEOUT:	// 受信タイムアウト
				break;
			default:
				NLog.func("Ethernet udp recv error :" + iResult);
				break;
			}

			NCommon.sleep(50);
		}

		NLog.func("Ethernet UDP recv thread end.");
		flgEnd = true;
	}
}
