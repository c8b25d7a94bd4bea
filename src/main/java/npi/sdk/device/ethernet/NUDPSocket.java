/*
 * Receives maintenance-port UDP datagrams from printers, buffers them per sender address, and
 * parses framed replies to update device data, collect reported addresses and notify callbacks.
 * recvUDP is the entry point, called repeatedly by the receive thread: it reads one datagram under
 * the receive lock, appends it to the sender's buffer, and runs AnalysisUDPData over the whole
 * buffer. udpBufferClear then drops bytes up to the end position the parser reported and keeps any
 * unfinished tail for the next datagram. Each send uses a fresh socket, serialized on the send
 * lock. setMyIPAddr should run before receiving so that the host's own datagrams are ignored.
 */
package npi.sdk.device.ethernet;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import npi.sdk.NCallback;
import npi.sdk.common.NCommon;
import npi.sdk.common.NLogWriter;
import npi.sdk.common.NRet;
import npi.sdk.data.NInt;
import npi.sdk.device.NDeviceCtl;
import npi.sdk.device.NDeviceData;

/**
 * 「Class Detail」
 * Ethernetプリンタとの基本通信（UDPソケット）を行うクラス。
 */
public class NUDPSocket {

	/** コマンドフラグ (REQ) */
	private final int FLAGS_REQ = 0;

	/** コマンドフラグ (RES) */
	private final int FLAGS_RES = 1;

	/** コマンドフラグ (SET) */
	private final int FLAGS_SET = 2;

	/** UDP受信ソケット */
	private DatagramSocket recvSocket;

	/** NLogクラス */
	private NLogWriter NLog;

	/** ログ再出力できるようにするフラグ */
	private boolean mLogOut;

	/** デバイス制御クラス */
	private NDeviceCtl devCtl;

	/** 自身のIPアドレス */
	private String myIPAddr;

	/** UDP受信バッファ（全アドレス分のバッファを保持する） */
	private HashMap<String, byte[]> recvBufMap;

	/** UDP送信Sync処理用オブジェクト */
	private Object syncUDPSend;

	/** UDP受信Sync処理用オブジェクト */
	private Object syncUDPRecv;

	/** 接続されているEthernetプリンタのIPアドレスを保持する。 */
	private HashSet<String> ethernetKeySet;

	/**
	 * コンストラクタ
	 * 
	 * @param devCtl デバイス制御クラス
	 * @param NLog NLogクラス
	 */
	public NUDPSocket(NDeviceCtl devCtl, NLogWriter NLog) {
		this.devCtl = devCtl;	
		this.NLog = NLog;
		this.recvBufMap = new HashMap<String, byte[]>();
		this.syncUDPSend = new Object();
		this.syncUDPRecv = new Object();
		this.ethernetKeySet = new HashSet<String>();

		try {
			// Binds the single receive socket to the maintenance port; the 50 ms timeout makes
			// receive return regularly so the polling loop can see its stop flag. If binding
			// fails, recvSocket stays null and recvUDP returns N_ERR_SOCKET on every call.
			this.recvSocket = new DatagramSocket(NCommon.MAINTENANCE_PORT);
			this.recvSocket.setSoTimeout(50);
		} catch (Exception e) {
			NLog.error(e);
			NLog.error("UDP Socket create error!");
			if (this.recvSocket != null) {
				this.recvSocket.close();
				this.recvSocket = null;
			}
		}

		// Starts true so the first status parse error is logged; it is cleared after logging and
		// set again by the next good status, so a run of bad statuses logs only once.
		this.mLogOut = true;
	}

	/**
	 * 自身のIPアドレス設定
	 */
	public void setMyIPAddr() {
		String localAddress = null;
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			// Takes the first non-loopback IPv4 address in interface enumeration order and stops
			// the outer loop once one is found. If there is none, or enumeration throws, myIPAddr
			// becomes null and no sender will match it.
			while (localAddress == null && interfaces.hasMoreElements()) {
				NetworkInterface n = (NetworkInterface) interfaces.nextElement();
				Enumeration<InetAddress> addresses = n.getInetAddresses();
				while (addresses.hasMoreElements()) {
				    InetAddress address = addresses.nextElement();
				    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
				        localAddress = address.getHostAddress();
				        break;
				    }
				}
			}
		} catch (Exception e) {
			NLog.error(e);
		}
		myIPAddr = localAddress;
	}

	/**
	 * ブロードキャスト用IPアドレス取得
	 * 
	 * @return ブロードキャストアドレス
	 * @throws Exception
	 */
	public String getBroadCastAddress() throws Exception {
		// 自身のIPアドレスを保持し、一致するインタフェースアドレスがあればブロードキャストアドレスに置き換える
		String broadcastAddress = null;
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			// For each interface, first picks its first non-loopback IPv4 address, then looks for
			// an interface address that matches it and rewrites that address from its prefix
			// length. If no interface has an IPv4 address the result is null; if one is found but
			// no interface address matches, the plain host address is returned.
			while (broadcastAddress == null && interfaces.hasMoreElements()) {
				NetworkInterface n = (NetworkInterface) interfaces.nextElement();
				Enumeration<InetAddress> addresses = n.getInetAddresses();
				while (addresses.hasMoreElements()) {
				    InetAddress address = addresses.nextElement();
				    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
				        broadcastAddress = address.getHostAddress();
				        break;
				    }
				}

				List<InterfaceAddress> cidrs = n.getInterfaceAddresses();
				for (InterfaceAddress addr : cidrs) {
					if (broadcastAddress != null && addr.getAddress().getHostAddress().endsWith(broadcastAddress)) {
						byte[] address = addr.getAddress().getAddress();
						if (address.length < 4) {
							NLog.error("getBroadCastAddress error. [The address couldn't be acquired right.]");
							return NCommon.BROADCAST_ADDRESS;
						}
						short u1 = addr.getNetworkPrefixLength();
				
						switch (u1) {
						case 8:
							address[1] = (byte)0xff;
							address[2] = (byte)0xff;
							address[3] = (byte)0xff;
							break;
						case 16:
							address[2] = (byte)0xff;
							address[3] = (byte)0xff;
							break;
						case 24:
							address[3] = (byte)0xff;
							break;
						case 32:
							break;
						default:
							address[0] = (byte)0xff;
							address[1] = (byte)0xff;
							address[2] = (byte)0xff;
							address[3] = (byte)0xff;
							break;
						}
				
						broadcastAddress = "";
						// Rebuilds dotted decimal text; the & 0x00ff mask turns signed bytes such
						// as -1 into 255.
						for (int k = 0; k < address.length; k++) {
							if (!broadcastAddress.equals("")) {
								broadcastAddress += ".";
							}
							int uByte = address[k] & 0x00ff;
							broadcastAddress += Integer.toString(uByte);
						}
					}
				}
			}
		} catch(Exception e) {
			NLog.error("getBroadCastAddress error!");
			NLog.error(e);
			return NCommon.BROADCAST_ADDRESS;
		}

		return broadcastAddress;
	}

	/**
	 * ファイナライザ
	 */
	protected void finalize() {
		close();
	}

	/**
	 * Callbackの取得（非同期）
	 * 
	 * @return 非同期待受Callback
	 */
	public NCallback getCallback() {
		return devCtl.getCallback();
	}

	/**
	 * CallBackへの返却
	 * 
	 * @param data デバイス情報
	 * @param id 実行ID
	 * @param errCode エラーコード
	 */
	private void returnCallBack(NDeviceData data, int id, int errCode) {
		// Only the port lock, block send, buffer clear and reset IDs are mapped to callback
		// numbers. Other IDs, a null device and a device without a callback are ignored silently,
		// and the last callback argument is always 0.
		if (data == null || data.getCallback() == null) {
			return;
		}

		NCallback callback = data.getCallback();
		String printerName = data.getStrPrinterName();

		switch (id) {
		case NCommon.MNT_PORTLOCK:
			callback.onFinished(printerName, NCommon.CALLNO_TCPPORT, errCode, 0);
			break;
		case NCommon.MNT_BLOCKSEND:
			callback.onFinished(printerName, NCommon.CALLNO_BLKSEND, errCode, 0);
			break;
		case NCommon.MNT_BUFFCLEAR:
			callback.onFinished(printerName, NCommon.CALLNO_BUFCLEAR, errCode, 0);
			break;
		case NCommon.MNT_RESET:
			callback.onFinished(printerName, NCommon.CALLNO_RESET, errCode, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * UDP受信ソケットのクローズ
	 */
	public void close() {
		// Takes the receive lock, so the socket cannot be nulled while recvUDP is inside receive;
		// close waits at most about one 50 ms timeout. recvUDP checks again inside the lock and
		// returns N_ERR_WSAENOTCONN once the socket is closed.
		synchronized (syncUDPRecv) {
			if (recvSocket != null) {
				recvSocket.close();
				recvSocket = null;
				NLog.func("UDP socket closing...");
			}
		}
	}

	/**
	 * UDPソケットでの送信処理<br>
	 * 　データ送信（UDPソケット）
	 * 
	 * @param destIPAddress 宛先IPアドレス	
	 * @param destPort 宛先Port
	 * @param sendData 送信させるデータ
	 * @return エラーコード
	 */
	public int sendPacket(String destIPAddress, int destPort, byte[] sendData){
		DatagramSocket socket = null;
		int ret = 0;

		try {
			// Logged before sending, so the data appears in the log even when resolving the host
			// or sending fails. Any such exception returns N_ERR_SOCKET, and the throwaway socket
			// is closed in finally.
			NLog.write("Ethernet UDP send data", sendData, NCommon.LOG_TYPE_DATAOUT);

			// 送信先IPアドレスの取得
			InetAddress destAdr = InetAddress.getByName(destIPAddress);
			// 送信先パケットの設定
			DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, destAdr, destPort);

			socket = new DatagramSocket();

			synchronized (syncUDPSend) {
				// 送信
				socket.send(sendPacket);
			}
		} catch(Exception e) {
			NLog.error(e);
			ret = NRet.N_ERR_SOCKET;	
		} finally {
			if (socket != null) {
				socket.close();
			}
		}

		return ret;
	}

	/**
	 * UDPソケットでの送信処理<br>
	 * 
	 * @param destIPAddress 宛先IPアドレス
	 * @param sendData 送信させるデータ
	 * @return エラーコード
	 */
	private int sendReset(String destIPAddress, byte[] sendData) {
		DatagramSocket socket = null;
		int ret = 0;

		try {
			// 送信先IPアドレスの取得
			InetAddress destAdr = InetAddress.getByName(destIPAddress);
			// 送信先パケットの設定
			DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, destAdr,
					NCommon.MAINTENANCE_PORT);

			// ソケットの生成
			socket = new DatagramSocket();

			synchronized (syncUDPSend) {
				// 送信
				socket.send(sendPacket);
			}
			// Unlike sendPacket, this logs only after a successful send and always targets the
			// maintenance port.
			NLog.write("UDP Reset send data", sendData, NCommon.LOG_TYPE_DATAOUT);
		} catch(Exception e) {
			NLog.error(e);
			ret = NRet.N_ERR_SOCKET;	
		} finally {
			if (socket != null) {
				socket.close();
			}
		}

		return ret;
	}

	/**
	 * UDPバッファへのセット
	 * 
	 * @param key IPアドレス
	 * @param data データ
	 */
	private void setUDPBuffer(String key, byte[] data) {
		// recvUDP's exception path can pass its initial empty sender string, and this guard turns
		// that into a no-op.
		if (key == null || key.equals("")) {
			return;
		}
		recvBufMap.put(key, data);
	}

	/**
	 * UDPバッファへの追加
	 * 
	 * @param key IPアドレス
	 * @param dataSrc 追加するデータ
	 * @param iLen 追加するデータ長
	 */
	private void addUDPBuffer(String key, byte[] dataSrc, int iLen) {
		if (recvBufMap.containsKey(key) && recvBufMap.get(key) != null) {
			byte[] dataBuf = recvBufMap.get(key);
			// Appends by copying into a new array of the old length plus iLen, e.g. 5 buffered
			// bytes plus 10 received gives 15. Only the first iLen bytes of dataSrc are taken,
			// because the receive array is always 2048 bytes long.
			byte[] byNewEntry = new byte[dataBuf.length + iLen];
			System.arraycopy(dataBuf, 0, byNewEntry, 0, dataBuf.length);
			System.arraycopy(dataSrc, 0, byNewEntry, dataBuf.length, iLen);
			recvBufMap.put(key, byNewEntry);
		} else {
			setUDPBuffer(key, Arrays.copyOf(dataSrc, iLen));
		}
	}

	/**
	 * UDPバッファからの取得
	 * 
	 * @param key IPアドレス
	 * @return データ
	 */
	private byte[] getUDPBuffer(String key) {
		return recvBufMap.get(key);
	}

	/**
	 * UDPバッファのクリア
	 * 
	 * @param key IPアドレス
	 * @return すでに存在したか
	 */
	public boolean removeUDPBuffer(String key) {

		// 存在を確認して、削除
		if ((recvBufMap.containsKey(key)) && (recvBufMap.remove(key) != null)) {
			// True only if a non-null buffer existed; udpBufferClear stores null entries, and
			// those count as absent.
			return true;
		}

		return false;
	}

	/**
	 * 文字テキストのByte変換
	 * @param src 16進文字列のデータ
	 * @param start 開始位置
	 * @param iLen 長さ
	 * @return 変換後のデータ
	 */
	private byte[] hexBytesConvert(byte[] src, int start, int iLen) {
		byte[] byTemp = Arrays.copyOfRange(src, start, start + iLen);
		return hexBytesConvert(byTemp);
	}

	/**
	 * 文字テキストのByte変換
	 * @param src 16進文字列のデータ
	 * @return 変換後のデータ
	 */
	private byte[] hexBytesConvert(byte[] src) {
		// Each pair of ASCII hex characters becomes one byte, e.g. "1A2B" gives {0x1A, 0x2B}.
		// Input length must be even. A non-hex character throws NumberFormatException, which
		// reaches the general catch in recvUDP.
		byte[] byHexstr = new byte[src.length / 2];
		String strTemp = "";
		for (int i = 0; i < src.length; i = i + 2) {
			strTemp = new String(src, i, 2);
			byHexstr[i / 2] = (byte)Integer.parseInt(strTemp, 16);
		}
		return byHexstr;
	}

	/**
	 * UDPソケットからのデータ受信（Polling受信）<br>
	 * 受信したデータを送信元IPアドレスごとの受信バッファに追加し、<br>
	 * メタデータを解析して必要な情報を格納する。<br>
	 * 自身およびループバックアドレスからのデータは無視する。
	 * 
	 * @return エラーコード（0は正常）
	 */
	public int recvUDP() {
		if (recvSocket == null) {
			return NRet.N_ERR_SOCKET;
		}

		NInt niEnd = new NInt();
		byte[] recv = new byte[2048];
		DatagramPacket recvPacket = new DatagramPacket(recv, recv.length);
		int result = 0;
		String srcIPAddress = "";
		Arrays.fill(recv, (byte) 0);

		try {
			// -1 means nothing has been consumed; AnalysisUDPData raises it to the index of the
			// last byte it finished with.
			niEnd.setValue(-1);

			synchronized (syncUDPRecv) {
				if (recvSocket == null) {
					return NRet.N_ERR_WSAENOTCONN;
				}

				// Receiving inside the lock keeps close from swapping the socket out mid-call; the
				// 50 ms timeout bounds how long the lock is held.
				recvSocket.receive(recvPacket);
			}

			srcIPAddress = recvPacket.getAddress().getHostAddress();
			// Datagrams from this host's own address or from loopback are dropped with result 0,
			// before any buffering or logging.
			if (srcIPAddress.equals(myIPAddr) || srcIPAddress.equals("::1") || srcIPAddress.equals("127.0.0.1")) {
				return 0;
			}

			NLog.write("Ethernet UDP recv data", recv, recvPacket.getLength(), NCommon.LOG_TYPE_DATAIN);

			//受信バッファ追加処理
			addUDPBuffer(srcIPAddress, recv, recvPacket.getLength());

			//解析処理
			result = AnalysisUDPData(srcIPAddress, niEnd);
			if (result != 0) {
				NLog.error("UDP error data. Result code:" + result);
			}

			// Runs even when parsing returned an error, so the frames already parsed, including a
			// bad one, are discarded instead of being parsed again with the next datagram.
			udpBufferClear(srcIPAddress, niEnd);
		} catch (SocketTimeoutException e) {
			// A timeout leaves the buffers untouched; the receive thread treats this code like 0.
			return NRet.N_ERR_SOCKRECVTIMEOUT;
		} catch (Exception e) {
			NLog.error(e);
			NLog.error("UDP error data!!");
			// Any other exception, including hex or number parse failures inside AnalysisUDPData,
			// trims the buffer up to the last end position recorded and returns N_ERR_SOCKRECV.
			udpBufferClear(srcIPAddress, niEnd);
			return NRet.N_ERR_SOCKRECV;
		}

		return result;
	}
 
	/**
	 * UDPデータバッファのクリア<br>
	 * 解析済みの部分（終端位置まで）をバッファから削除する。
	 *
	 * @param srcIPAddress String型　送信元IPアドレス
	 * @param niEnd NInt型　解析済みの終端位置
	 */
	private void udpBufferClear(String srcIPAddress, NInt niEnd) {
		int iPos = 0;
		int iOldLen = 0;

		if (niEnd.getValue() >= 0) {
			// Keeps everything after the end index. Example: a 20-byte buffer with niEnd 11 keeps
			// bytes 12 to 19 (8 bytes), and niEnd -1 keeps the whole buffer. If nothing is left,
			// the entry is set to null.
			iPos = niEnd.getValue() + 1;
		}

		byte[] byBuf = getUDPBuffer(srcIPAddress);
		if (byBuf != null && byBuf.length > iPos) {
			iOldLen = byBuf.length - iPos;
			byte[] byNewBuf = new byte[iOldLen];
			System.arraycopy(byBuf, iPos, byNewBuf, 0, byBuf.length - iPos);
			setUDPBuffer(srcIPAddress, byNewBuf);
		} else {
			setUDPBuffer(srcIPAddress, null);
		}
	}

	/**
	 * Ethernetデータ解析
	 * 
	 * @param ipAddress IPアドレス
	 * @param niEnd 終端確認
	 * @return エラーコード
	 */
	private int AnalysisUDPData(String ipAddress, NInt niEnd) {
		// Scans the buffer for frames: header bytes 16, 22, 1, then a flags byte, a two-character
		// QID, a command byte that must be 'N', optional parameter bytes and a 0 terminator. Each
		// terminator closes the frame that starts at stNum, and niEnd records the last consumed
		// index for udpBufferClear. Bytes after the final terminator stay buffered. Many error
		// returns stop the scan, so later frames remain unparsed but are still trimmed.
		boolean flgN = false;

		int stNum = 0;
		String QID = "";
		NDeviceData data = null;
		int cdata = 0;
		byte[] byQParam = null;
		byte flags = 0;

		data = devCtl.getDeviceData(ipAddress);
		byte[] byBuf = getUDPBuffer(ipAddress);
		// The buffer was just filled by addUDPBuffer, so it is non-null here.
		int iBufLen = byBuf.length;

		for (int i = 0; i <= iBufLen - 1; i++) {
			if (((i + 2) < iBufLen) &&
				(byBuf[i] == 16) &&
				(byBuf[i + 1] == 22) &&
				(byBuf[i + 2] == 1)
				) {
				// 終端前に次のヘッダが来た場合は開始位置を更新する
				if (flgN) {
					// A second header before any terminator abandons the earlier partial frame.
					// Example: a header at 0 and another at 5 with no 0 in between give stNum 5
					// and niEnd 4.
					niEnd.setValue(i - 1);
					stNum = i;
				}
				flgN = true;
			}
			if (byBuf[i] == 0) {
				niEnd.setValue(i);									//Metadataの終端文字を設定
				//ヘッダ確認
				if (byBuf[stNum] == 16 &&
					byBuf[stNum + 1] == 22 &&
					byBuf[stNum + 2] == 1) {
					flags = byBuf[stNum + 3];

					//Flagsが0x80の場合は正常終了とする
					if (flags == (byte)0x80) {
						return 0;
					}

					//QID(実効ID)を把握
					QID = new String(Arrays.copyOfRange(byBuf, stNum + 4, stNum + 6));

					//プロトコルのCMDを確認
					if (byBuf[stNum + 6] != 'N') {
						return NRet.N_ERR_MNT_QR;
					}
					//CDATAを確認
					if (stNum + 7 < i) {
						byQParam = Arrays.copyOfRange(byBuf, stNum + 7, i);
					} else {
						byQParam = null;
					}

					if (QID.equals("00")) {
						//Enthernet IP address Get
						int iResult = flagsCheck(flags, FLAGS_RES);
						if (iResult != 0) {
							return iResult;
						}
						// The parameter text is added to the set returned by getEthernetDeviceSet;
						// repeated replies collapse into one entry.
						String value = new String(Arrays.copyOfRange(byBuf, stNum + 7, i));
						ethernetKeySet.add(value);

					} else if (QID.equals("10") || QID.equals("11")) {
						//プリンタステータス
						NLog.write("UDP Printer status recv data", byBuf, NCommon.LOG_TYPE_DATAIN);

						// The parameter must be exactly two hex characters. Example: "1F" sets
						// status 31 and marks the device online, while "FF" marks it offline.
						// Replies from an address without device data are parsed but not stored.
						if (byQParam != null && byQParam.length == 2) {
							int iResult = flagsCheck(flags, FLAGS_RES);
                            if (iResult != 0) {
            					NLog.write("UDP Printer status recv data (Flags error)", byBuf, NCommon.LOG_TYPE_WARN);
                            	return iResult;
                            }

							String value = new String(Arrays.copyOfRange(byBuf, stNum + 7, stNum + 9));
							try {
								int qStatus = Integer.parseInt(value, 16);
								if (data != null) {
									data.setStatus(qStatus);
									if (qStatus != 0xFF) {
										data.setFlgOnline(true);
									} else {
										data.setFlgOnline(false);
									}
								}
								mLogOut = true;
							} catch (Exception e) {
								if (mLogOut) {
									NLog.error(e);
									NLog.error("UDP status error:" + value);
									mLogOut = false;
								}
							}
						} else {
							NLog.write("UDP Printer status recv data (QPARAM error)", byBuf, NCommon.LOG_TYPE_WARN);
							return NRet.N_ERR_MNT_QPARAM;
						}

					} else if (QID.equals("12")) {
						//Get Extend Information
						int iResult = flagsCheck(flags, FLAGS_RES);
                        if (iResult != 0) {
                        	return iResult;
                        }

						String value = new String(Arrays.copyOfRange(byBuf, stNum + 7, stNum + 9));
						try {
							// The first two parameter characters give the extended-information
							// number in hex, e.g. "0B" is 11; it indexes EXTEND_DATA_SIZE to size
							// a zero-filled destination.
							cdata = Integer.parseInt(value, 16);
						} catch (Exception e) {
							NLog.error(e);
							NLog.error("UDP extend information extend number error:" + value);
							return NRet.N_ERR_MNT_OTHER;
						}

						int iExInfoSize = NCommon.EXTEND_DATA_SIZE[cdata];
						byte[] byEI = new byte[iExInfoSize];
                        Arrays.fill(byEI, (byte)0);
                        // Numbers 11 and 32 to 34 decode hex text from offset 11, numbers 2 to 4
                        // copy raw bytes from offset 9, and other numbers from 1 to 40 decode hex
                        // from offset 9; anything else returns N_ERR_MNT_OTHER. The payload must
                        // fit the destination, otherwise arraycopy throws into recvUDP's general
                        // catch. stNum changes here but is reset after the frame.
                        switch (cdata) {
                        // 拡張情報受信（11バイト目以降の16進文字列）
                        case 11:
                        case 32:
                        case 33:
                        case 34:
                            stNum += 11;
                            byte[] byHex = hexBytesConvert(byBuf, stNum, i - stNum);
                            System.arraycopy(byHex, 0, byEI, 0, byHex.length);
                            break;

                        // 拡張情報受信（9バイト目以降をそのまま取得）
                        case 2:
                        case 3:
                        case 4:
                            stNum += 9;
                        	//すべての拡張情報を取得
							System.arraycopy(byBuf, stNum, byEI, 0, i - stNum);
                            break;

                        // 拡張情報受信（9バイト目以降の16進文字列）
                        default:
                    		if (cdata >= 1 && cdata <= 40) {
	                            stNum += 9;
                                byte[] byTemp = hexBytesConvert(byBuf, stNum, i - stNum);
                                System.arraycopy(byTemp, 0, byEI, 0, byTemp.length);
                            } else {
                                NLog.error("UDP extend information extend number error:" + cdata);
                                return NRet.N_ERR_MNT_OTHER;
                            }
                            break;
                        }

                        data = devCtl.getDeviceData(ipAddress);
                        if (data != null) {
                            String printerName = (String) devCtl.getMapIPAddrdata().get(ipAddress);

                            //拡張情報のセット
                            data.getExtendInfArray().setData(cdata, byEI, System.currentTimeMillis());	//単一情報のセット
							if (cdata != 1) {
                                //APPでの告知
                                NLog.exinfo("Extend information received.", cdata, printerName);
                                if (data.getCallback() != null) {
                                	data.getCallback().onFinished(printerName, NCommon.CALLNO_EXINFO, cdata, 0);
                                }
                            }
                        }

					} else if (QID.equals("20")) {
						NLog.write("UDP Port lock recv data", byBuf, NCommon.LOG_TYPE_FUNC);

						//QPARAMが付いていればエラー
						if (byQParam != null) {
       						NLog.write("UDP Port lock recv data (QPARAM error)", byBuf, NCommon.LOG_TYPE_WARN);
							returnCallBack(data, NCommon.MNT_PORTLOCK, NRet.N_ERR_MNT_QPARAM);
                            return NRet.N_ERR_MNT_QPARAM;
                        }

						int iResult = flagsCheck(flags, FLAGS_RES);
                        if (iResult != 0) {
        					NLog.write("UDP Port lock recv data (Flags error)", byBuf, NCommon.LOG_TYPE_WARN);
                        	returnCallBack(data, NCommon.MNT_PORTLOCK, iResult);
                            return iResult;
                        }

						returnCallBack(data, NCommon.MNT_PORTLOCK, 0);

					} else if (QID.equals("21")) {
						NLog.write("UDP Block send recv data", byBuf, NCommon.LOG_TYPE_FUNC);

						//QPARAMが付いていればエラー
						if (byQParam != null) {
        					NLog.write("UDP Block send recv data (QPARAM error)", byBuf, NCommon.LOG_TYPE_WARN);
							returnCallBack(data, NCommon.MNT_BLOCKSEND, NRet.N_ERR_MNT_QPARAM);
                            return NRet.N_ERR_MNT_QPARAM;
                        }

						int iResult = flagsCheck(flags, FLAGS_RES);
                        if (iResult != 0) {
                            NLog.write("UDP Block send recv data (Flags error)", byBuf, NCommon.LOG_TYPE_WARN);
                            returnCallBack(data, NCommon.MNT_BLOCKSEND, iResult);
                            return iResult;
                        }

						returnCallBack(data, NCommon.MNT_BLOCKSEND, 0);

					} else if (QID.equals("25")) {
						NLog.write("UDP Buffer clear recv data", byBuf, NCommon.LOG_TYPE_FUNC);

						//QPARAMが付いていればエラー
						if (byQParam != null) {
        					NLog.write("UDP Buffer clear recv data (QPARAM error)", byBuf, NCommon.LOG_TYPE_WARN);
							returnCallBack(data, NCommon.MNT_BUFFCLEAR, NRet.N_ERR_MNT_QPARAM);
                            return NRet.N_ERR_MNT_QPARAM;
                        }

						int iResult = flagsCheck(flags, FLAGS_RES);
                        if (iResult != 0) {
        					NLog.write("UDP Buffer clear recv data (Flags error)", byBuf, NCommon.LOG_TYPE_WARN);
                        	returnCallBack(data, NCommon.MNT_BUFFCLEAR, iResult);
                            return iResult;
                        }

						returnCallBack(data, NCommon.MNT_BUFFCLEAR, 0);

					} else if (QID.equals("80")) {
						// QIDs 80, 95, 96, 97 and 99 are only logged, and scanning continues with
						// the next frame.
						NLog.write("Error UDP data (QID:80)", byBuf, NCommon.LOG_TYPE_WARN);

					} else if (QID.equals("95")) {
						NLog.write("Error UDP data (QID:95)", byBuf, NCommon.LOG_TYPE_WARN);

					} else if (QID.equals("96")) {
						NLog.write("Error UDP data (QID:96)", byBuf, NCommon.LOG_TYPE_WARN);

					} else if (QID.equals("97")) {
						NLog.write("Error UDP data (QID:97)", byBuf, NCommon.LOG_TYPE_WARN);

					} else if (QID.equals("98")) {
						//リセット
						NLog.write("[UDP]Reset recv data", byBuf, NCommon.LOG_TYPE_FUNC);

						// A reset reply needs exactly 8 parameter bytes. They are placed after the
						// REQ_RESET_SETTING prefix in a zero-filled 16-byte request, so the prefix
						// may be at most 8 bytes long. The request is sent back to the sender's
						// maintenance port and the send result goes to the callback.
						if (byQParam == null) {
							returnCallBack(data, NCommon.MNT_RESET, NRet.N_ERR_MNT_QPARAM);
                            return NRet.N_ERR_MNT_QPARAM;
                        } else if (byQParam.length != 8) {
							returnCallBack(data, NCommon.MNT_RESET, NRet.N_ERR_MNT_QPARAM);
                            return NRet.N_ERR_MNT_QPARAM;
                        }

						int iResult = flagsCheck(flags, FLAGS_RES);
                        if (iResult != 0) {
							returnCallBack(data, NCommon.MNT_RESET, iResult);
                            return iResult;
                        }

						byte[] byResetCMD = new byte[16];
                        Arrays.fill(byResetCMD, (byte)0);
                        System.arraycopy(NCommon.REQ_RESET_SETTING, 0, byResetCMD, 0, NCommon.REQ_RESET_SETTING.length);
						System.arraycopy(byBuf, stNum + 7, byResetCMD, NCommon.REQ_RESET_SETTING.length, 8);  //リセットデータをセットする

                        iResult = sendReset(ipAddress, byResetCMD);
                        if (iResult != 0) {
                            returnCallBack(data, NCommon.MNT_RESET, iResult);
                        	return iResult;
                        } else {
                            returnCallBack(data, NCommon.MNT_RESET, 0);
                        }

					} else if (QID.equals("99")) {
						NLog.write("Error UDP data (QID:99)", byBuf, NCommon.LOG_TYPE_WARN);

					} else {
						NLog.write("Error UDP data", byBuf, NCommon.LOG_TYPE_ERROR);
					}

					// The next frame starts right after this terminator, and the header flag is
					// cleared so the next header does not count as an interruption.
					stNum = i + 1;
					flgN = false;

				} else {
					// A terminator without a header at stNum returns N_ERR_MNT_HEADER, and the
					// bytes up to and including this 0 are dropped.
					niEnd.setValue(i);
					return NRet.N_ERR_MNT_HEADER;
				}
			}
		}

		return 0;
	}

	/**
	 * EthernetプリンターのIPアドレス群取得
	 * 接続されているEthernetプリンタのIPアドレスを取得する。
	 * 
	 * @return 接続されているプリンタのIPアドレス群
	 */
	public HashSet<String> getEthernetDeviceSet() {
		// Returns the field itself, not a copy, so callers see later additions.
		return ethernetKeySet;
	}

	/**
	 * Flagsの確認
	 * 種別を取得し、REQ,RES,SETの種類を取得し、指定されたフラグかどうかを判断する.<br>
	 * 
	 * -------------------------------------------------------------------------------------<br>
	 * 「Flags bit」                                                                            <br>
	 * -------------------------------------------------------------------------------------<br>
	 * 「Target bit」 Bit7： Request / Reponce    ----0:Request 1:Responce                      <br>
	 * 「Type bit」   Bit6-5：種別        ----  0：REQ／1：RES／2：SET           <br>
	 * 「Err bit１」  Bit4：                      ----0:Normal 1:command error    <br>
	 * 「Err bit2」   Bit3：                      ----0:Normal                    <br>
	 * 「Err detail」 Bit2-0：エラーの詳細          ----0:NULL 1:parameter error 2:permit error
	 *							 3:BUSY error 4:offline error     <br>
	 *
	 * @param bytFlag Flags(byte)
	 * @param intType REQ(0),RES(1),SET(2)のどれか
	 * @return エラーコード
	 */
	private int flagsCheck(byte bytFlag, int intType) {
		// Bits are checked in order: bit 7 must be 1, bits 6 to 5 must equal intType, bits 4 and 3
		// must be 0, and bits 2 to 0 select the result. Example: 0xA0 is bit 7 set with type 1
		// (RES) and no error bits, so it returns 0; 0xA3 returns -204. The flags value 0x80 has
		// type 0 and would fail a RES check, but AnalysisUDPData handles 0x80 before calling here.
		int iTemp = bytFlag & 0xff;
		byte b1 = (byte) (iTemp >> 7);

		//フラグ確認
		if (b1 != 1) {
			return NRet.N_ERR_FLAGSOTHER;					//フラグがResponceでない
		}
		b1 = (byte) ((iTemp & 0x60) >> 5);

		//Type確認
		if (b1 != intType) {
			return NRet.N_ERR_FLAGSQR;					//タイプが不正
		}
		b1 = (byte) ((iTemp & 0x08) >> 3);
		byte b2 = (byte) ((iTemp & 0x10) >> 4);

		//エラーチェック
		if (b2 != 0) {
			return NRet.N_ERR_FLAGSOTHER;					//Command Error
		}
		if (b1 != 0) {
			return NRet.N_ERR_FLAGSOTHER;
		}
		b2 = (byte) (iTemp & 0x07);
		switch (b2) {
			case 0:
				return 0;
			case 1:
				return NRet.N_ERR_FLAGSFORMAT;			//Parameter Error
			case 2:
				return -203;		//Permit Error
			case 3:
				return -204;			//BUSY error
			case 4:
				return -205;		//Off line Error
			default:
				return NRet.N_ERR_FLAGSOTHER;				//Flags Error
		}
	}
}
