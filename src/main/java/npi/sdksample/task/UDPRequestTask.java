/*
 * Sends one UDP datagram off the UI thread: the constructor stores the target host, port, buffer
 * and byte count. doInBackground resolves the host and sends the first sendSize bytes of the
 * buffer from a new socket, then closes the socket. It returns an NInt of 0 on success, or -1 if
 * any step throws.
 */
package npi.sdksample.task;

import android.os.AsyncTask;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import npi.sdk.data.NInt;

// **************************************************************************
// UDP送信スレッドクラス
//
// ***************************************************************************
public class UDPRequestTask extends AsyncTask<NInt, NInt, NInt>{

	private String strIPAddr;
	private int numPort;
	private byte[] sendBuf;
	private int sendSize;

	/**
	 * コンストラクタ
	 */
	public UDPRequestTask(String ipAddr, int port, byte[] sendData, int sendSize) {
		strIPAddr = ipAddr;
		numPort = port;
		sendBuf = sendData;
		this.sendSize = sendSize;
	}


	/**
	 * バックグラウンド実行処理
	 *
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected NInt doInBackground(NInt... rtnNum) {
		DatagramSocket socket = null;

        try {
            // Lookup is inside the try, so a bad host name gives -1 instead of escaping the task;
            // an out-of-range sendSize fails the same way.
            InetAddress address = InetAddress.getByName(strIPAddr);

            // 送信
        	DatagramPacket packet = new DatagramPacket(sendBuf, sendSize, address, numPort);
        	socket = new DatagramSocket();
        	socket.send(packet);
        } catch (Exception e) {
			// 接続先のアドレスやポートがおかしい
        	// 送信エラー。
			return new NInt(-1);
        } finally {
			// socket is still null when failure happens before it is created.
			if (socket!=null) {
				socket.close();
			}
		}

		return new NInt(0);
	}
}
