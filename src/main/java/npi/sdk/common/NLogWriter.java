package npi.sdk.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

/**
 * ログファイル出力管理class
 * <p>ログ種別：1=ERR, 2=WRN, 3=FNC, 4=I N, 5=OUT, 6=CHK, 7=PST</p>
 */
public class NLogWriter {

	/** 出力対象ログ種別 */
	protected HashSet<Integer> setLogType;

	/** ログファイルフルパス */
	private String strFileName;
	/** ログファイル（PrintWriterクラス） */
	private PrintWriter pwObj;
	/** ログファイルの最大サイズ */
	private int nMaxSize;
	
	/** 排他ロック用 */
	private Object syncObj;
	
	/** 時刻フォーマット */
	private final String DATE_PATTERN = "yyyy/MM/dd HH:mm:ss.SSS";
	/** 日時変換 */
	private SimpleDateFormat sdf;
	
	/**
	 * コンストラクタ
	 * @param strFileName ログファイル名称
	 * @param nMaxSize 最大ファイルサイズ（MAX）
	 * @param intPrintMode 出力対象ログ種別の配列
	 */
	public NLogWriter(String strFileName, int nMaxSize, ArrayList<Integer> intPrintMode) {
		super();

		// ログファイルフルパス
		this.strFileName = strFileName;
		// ログファイルの最大サイズ
		this.nMaxSize = nMaxSize;
		
		// 日付変換
		sdf = new SimpleDateFormat(DATE_PATTERN);
		
		// 出力対象ログ種別のHashSetを生成、これが出力ログ種別の取捨選択の基準になる
		this.setLogType = new HashSet<Integer>();
		// A null or empty list leaves the set empty, so every write call returns 0 and nothing is
		// logged.
		if (intPrintMode != null && intPrintMode.size() > 0) {
			for (int i =0; i < intPrintMode.size(); i++){
				setLogType.add(intPrintMode.get(i));
			}
		}

		// 排他ロック用
		syncObj = new Object();
	}


	/**
	 * ログファイルを開け、オブジェクトを保持する
	 * @return	0=成功, 負値=失敗
	 */
	private int open() {
		
		// ログファイル名称がない場合
		if (strFileName == null || strFileName.equals("")) {
			return NRet.N_ERR_FILEOPEN;
		}

		// ログファイルのフォルダ存在しない場合
		File fFile = new File(strFileName);
		// A bare file name has no parent, so strPath is null and new File(null) throws
		// NullPointerException.
		String strPath = fFile.getParent();
		fFile = new File(strPath);
		if (!fFile.exists()) {
			return NRet.N_ERR_FILEOPEN;
		}

		// ログファイルサイズ確認
		if (!checkExistFileSize()) {
			return NRet.N_ERR_FILEOPEN;
		}
		
		try {
			pwObj = new PrintWriter(new OutputStreamWriter(
					new FileOutputStream(strFileName, true),"UTF-8"));
			
			// ファイル権限maskを取り除く(Ownerのみではなく全ユーザ書き込み可能に)
			File file = new File(strFileName);
			// Widens write permission to all users after each open; a false return is ignored.
			file.setWritable(true, false);
		}
		catch (Exception e) {
			e.printStackTrace();
			return NRet.N_ERR_FILEOPEN;
		}
		
		return 0;
	}
	
	/**
	 * ログファイルサイズ確認
	 * @return 結果
	 */
	private boolean checkExistFileSize() {
		File fFile = new File(strFileName);
		if (fFile.exists()) {
			// Rotation happens when the size reaches nMaxSize; the cast truncates lengths over 2
			// GB, which can go negative and skip rotation.
			if (nMaxSize <= (int)fFile.length()) {

				// Only one backup generation is kept: the old .bk is deleted before the current
				// file takes its name.
				File fFileData = new File(strFileName + ".bk");
				if (fFileData.exists()) {
					// Backupファイルがあった場合は削除する
					if (!fFileData.delete()) {
						return false;
					}
				}
				if (!fFile.renameTo(fFileData)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * ログファイルに情報を出力する（Error)
	 * @param strBuf ログ文字列
	 * @return 正否 (0=成功, 負値=失敗)
	 */
	public int error(String strBuf) {
		return write(strBuf, NCommon.LOG_TYPE_ERROR);
	}

	/**
	 * ログファイルに情報を出力する（Warning)
	 * @param strBuf ログ文字列
	 * @return 正否 (0=成功, 負値=失敗)
	 */
	public int warn(String strBuf) {
		return write(strBuf, NCommon.LOG_TYPE_WARN);
	}

	/**
	 * ログファイルに情報を出力する（Function)
	 * @param strBuf ログ文字列
	 * @return 正否 (0=成功, 負値=失敗)
	 */
	public int func(String strBuf) {
		return write(strBuf, NCommon.LOG_TYPE_FUNC);
	}

	/**
	 * ログファイルに情報を出力する（Check)
	 * @param strBuf ログ文字列
	 * @return 正否 (0=成功, 負値=失敗)
	 */
	public int check(String strBuf) {
		return write(strBuf, NCommon.LOG_TYPE_CHECK);
	}

	/**
	 * ログファイルに情報を出力する（Status)
	 * @param strBuf ログ文字列
	 * @return 正否 (0=成功, 負値=失敗)
	 */
	public int status(String strBuf) {
		return write(strBuf, NCommon.LOG_TYPE_STATUS);
	}

	/**
	 * ログファイルに情報を出力する（Error + PrinterName)
	 * @param strBuf ログ文字列
	 * @param strPrinter プリンタ名
	 * @return 正否 (0=成功, 負値=失敗)
	 */
	public int error(String strBuf, String strPrinter) {
		return write(strBuf + " Printer[" + strPrinter + "]", NCommon.LOG_TYPE_ERROR);
	}

	/**
	 * ログファイルに情報を出力する（Warning + PrinterName)
	 * @param strBuf ログ文字列
	 * @param strPrinter プリンタ名
	 * @return 正否 (0=成功, 負値=失敗)
	 */
	public int warn(String strBuf, String strPrinter) {
		return write(strBuf + " Printer[" + strPrinter + "]", NCommon.LOG_TYPE_WARN);
	}

	/**
	 * ログファイルに情報を出力する（Function + PrinterName)
	 * @param strBuf ログ文字列
	 * @param strPrinter プリンタ名
	 * @return 正否 (0=成功, 負値=失敗)
	 */
	public int func(String strBuf, String strPrinter) {
		return write(strBuf + " Printer[" + strPrinter + "]", NCommon.LOG_TYPE_FUNC);
	}

	/**
	 * ログファイルに情報を出力する（Check + PrinterName)
	 * @param strBuf ログ文字列
	 * @param strPrinter プリンタ名
	 * @return 正否 (0=成功, 負値=失敗)
	 */
	public int check(String strBuf, String strPrinter) {
		return write(strBuf + " Printer[" + strPrinter + "]", NCommon.LOG_TYPE_CHECK);
	}

	/**
	 * ログファイルに情報を出力する（Status + Status No + PrinterName)
	 * @param strBuf ログ文字列
	 * @param intStatus ステータス
	 * @param strPrinter プリンタ名
	 * @return 正否 (0=成功, 負値=失敗)
	 */
	public int status(String strBuf, int intStatus, String strPrinter) {
		return write(strBuf + " Status[" + intStatus + "]" + " Printer[" 
				+ strPrinter + "]", NCommon.LOG_TYPE_STATUS);
	}

	/**
	 * ログファイルに情報を出力する（Status + Extend No + PrinterName)
	 * @param strBuf ログ文字列
	 * @param intStatus 拡張データ番号
	 * @param strPrinter プリンタ名
	 * @return 正否 (0=成功, 負値=失敗)
	 */
	public int exinfo(String strBuf, int intStatus, String strPrinter) {
		return write(strBuf + " Extend No[" + intStatus + "]" + " Printer[" 
				+ strPrinter + "]", NCommon.LOG_TYPE_STATUS);
	}
	

	/**
	 * ログファイルに情報を出力する
	 * 出力時間、ログ種別、情報をログファイルに記入する
	 * @param strBuf ログ文字列
	 * @param nLogMode ログ種別
	 * @return 正否 (0=成功, -10=ログファイルが開けない, -120=書き込み失敗)
	 */
	public int write(String strBuf, int nLogMode) {
		
		// 該当ログ種別が対象外の場合
		if (!setLogType.contains(nLogMode)) {
			// Filtered-out kinds report success, so callers cannot tell a skipped message from a
			// written one.
			return 0;
		}

		// ログ種別文字列を生成
		String strLogMode = "[???]";
		// Unknown kinds that are enabled in the set are still logged with the [???] tag.
		switch(nLogMode) {
			case NCommon.LOG_TYPE_ERROR:
				strLogMode = NCommon.LOG_STR_ERROR;
				break;
			case NCommon.LOG_TYPE_WARN:
				strLogMode = NCommon.LOG_STR_WARN;
				break;
			case NCommon.LOG_TYPE_FUNC:
				strLogMode = NCommon.LOG_STR_FUNC;
				break;
			case NCommon.LOG_TYPE_DATAIN:
				strLogMode = NCommon.LOG_STR_DATAIN;
				break;
			case NCommon.LOG_TYPE_DATAOUT:
				strLogMode = NCommon.LOG_STR_DATAOUT;
				break;
			case NCommon.LOG_TYPE_CHECK:
				strLogMode = NCommon.LOG_STR_CHECK;
				break;
			case NCommon.LOG_TYPE_STATUS:
				strLogMode = NCommon.LOG_STR_STATUS;
				break;
		}

		// ファイル出力用文字列を生成
		synchronized (syncObj) {
			// The file is opened, written and closed inside this lock for every line, so rotation
			// checks and appends never interleave between threads.
			int nRet = 0;

			// 現在時刻を取得
			String strDateTime = sdf.format(new Date());

			// Example line: "2024/01/02 03:04:05.678 [ERR] message" for kind 1.
			StringBuilder strMessage = new StringBuilder(255);
			strMessage.append(strDateTime);
			strMessage.append(" ");
			strMessage.append(strLogMode);
			strMessage.append(" ");
			strMessage.append(strBuf);

			try {
				nRet = open();
				if (nRet == 0) {
					pwObj.println(strMessage.toString());
					pwObj.flush();
				}
			} catch(Exception e) {
				// The finally block still closes the writer before this value is returned.
				return NRet.N_ERR_LOGWRITE;
			} finally {
				close();
			}

			// Returns the open() code, so -10 means the line was not written.
			return nRet;
		}
	}

	/**
	 * ログファイルに例外情報を出力する stack trace
	 * @param ex 例外オブジェクト
	 * @return 正否 (0=成功, 負値=失敗)
	 */
	public int error(Exception ex) {
	    int nRet = 0;
	    StringWriter sw = null;
	    PrintWriter pw = null;
	    try
	    {
	        sw = new StringWriter();
	        pw = new PrintWriter(sw);
	        ex.printStackTrace(pw);
	        // The whole stack trace goes out as one entry after one timestamp, with embedded line
	        // breaks.
	        nRet = write(sw.toString(), NCommon.LOG_TYPE_ERROR);
	    }
	    finally
	    {
	        try
	        {
	            if (pw != null)
	            {
	                pw.close();
	            }
	        }
	        catch (Exception ex2)
	        {
	        	// 何もしない
	        }
	        finally
	        {
	            try
	            {
	                if (sw != null)
	                {
	                    sw.close();
	                }
	            }
	            catch (Exception ex3)
	            {
	            	// 何もしない
	            }
	        }
	    }
	    return nRet;
	}

	/**
	 * ログファイルにバイナリデータを出力する
	 * @param strBuf 前に出力するタイトル文字列
	 * @param data 出力データ
	 * @param nMode ログ種別
	 * @return 正否 (0=成功, 負値=失敗)
	 */
	public int write(String strBuf, byte[] data, int nMode) {
		// A null data array throws NullPointerException here before any filtering.
		return write(strBuf, data, data.length, nMode);
	}

	/**
	 * ログファイルにバイナリデータを出力する
	 * @param strBuf 前に出力するタイトル文字列
	 * @param data 出力データ
	 * @param nSize サイズ
	 * @param nMode ログ種別
	 * @return 正否 (0=成功, 負値=失敗)
	 */
	public int write(String strBuf, byte[] data, int nSize, int nMode) {
		
		// 該当ログ種別が対象外の場合
		if (!setLogType.contains(nMode)) {
			return 0;
		}

		int nRet;
		// 文字列出力
		if (nSize > data.length) {
			nSize = data.length;
		}

		// Header results are ignored except the last, whose failure stops the dump before any data
		// rows.
		write("*** DumpLog[" + strBuf + "] ***", nMode);
		write("+0 +1 +2 +3 +4 +5 +6 +7 +8 +9 +A +B +C +D +E +F", nMode);
		nRet = write("------------------------------------------------", nMode);
		if (nRet < 0) {
			return nRet;
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < nSize; i++) {
			sb.append(NCommon.byteToHexString(data[i]));
			sb.append(" ");
			// Flushes after every 16th byte, giving rows aligned with the +0 to +F header; for
			// example 20 bytes produce one full row and one row of 4.
			if (i % 16 == 15) {
				nRet = write(sb.toString(), nMode);
				if (nRet < 0) {
					return nRet;
				}
				sb = new StringBuilder();
			}
		}
		// Writes the trailing partial row, if any.
		if (sb.length() > 0) {
			nRet = write(sb.toString(), nMode);
			if (nRet < 0) {
				return nRet;
			}
		}
		return 0;
	}

	/**
	 * ログファイルを閉じる
	 */
	private void close() {
		if (pwObj != null) {
			try {
				pwObj.flush();
				pwObj.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				// Cleared even after a failed close so the next open() starts with a new writer.
				pwObj = null;
			}
		}		
	}

	/**
	 * デストラクタ
	 */
	@Override
	protected void finalize() {
		// ファイルを閉じる
		this.close();
		// After finalize a further write would throw NullPointerException at the synchronized
		// block.
		syncObj = null;
	}

}
