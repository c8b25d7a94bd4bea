/*
 * On each timer tick, builds one print job, sends it with NPrint and posts a Message to the
 * handler. arg1 is the run count. arg2 is the negative NPrint code on failure, 1 when the last
 * requested print is done, or 0 to go on. A failed run still reports its incremented count in arg1
 * but then undoes it, so only successful prints count toward the limit and the next tick retries.
 */
package npi.sdksample.timer;

import android.os.Handler;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

import npi.sdk.NPrinterLib;

public class RepeatPrintTimerTask extends TimerTask
{
	private final String DATA_2INCH_NML = "\"HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH\"0A";
	private final String DATA_3INCH_NML = "\"HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH\"0A";
	private final String DATA_3INCH_MEGA = "\"HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH\"0A";
	private final SimpleDateFormat sdf = new SimpleDateFormat("[yyyy/MM/dd HH:mm:ss.SSS]");
	private final SimpleDateFormat sdf2 = new SimpleDateFormat("[HH:mm:ss.SSS]");

	private String mStrPrinter;
	private Timer mTimer;
	private int mCount;
	private int mMaxCount;
	private int mLine;
	private NPrinterLib mObjLib;
	private Handler mHandler;
	private boolean flgCutON;

	private int numInch;

	private final String FEED = "1B4A50";
	private final String FULLCUT = "1B69";
	private final String MEGAFONT_CMD = "1B2102";

	// コンストラクタ
	public RepeatPrintTimerTask(RepeatPrintBean param)
	{
		this.mTimer = param.getTimer();
		this.mObjLib = param.getObjLib();
		this.mStrPrinter = param.getStrPrinter();
		this.mHandler = param.getHdl();
		this.mLine = param.getLine();
		this.mMaxCount = param.getCount();
		this.mCount = 0;
		this.flgCutON = param.isFlgCutON();

		this.numInch = param.getInch();
	}

	/**
	 * タイマー呼び出しイベント
	 *
	 * @see java.util.TimerTask#run()
	 */
	@Override
    public void run()
	{
		Message msg = new Message();		// 処理結果通知用Message
		// タイマー通過回数加算
		mCount++;

		StringBuilder sb = new StringBuilder();
		// Selects the per-line data by paper width.
		String strData = (numInch == 2) ? DATA_2INCH_NML : DATA_3INCH_NML;

		// With mLine 3 the job is three data lines, then FEED, then FULLCUT if enabled.
		for (int i = 0; i < mLine; i++) {
			sb.append(strData);
		}
		sb.append(FEED);

		// The cut command goes after the feed.
		if (flgCutON) {
			sb.append(FULLCUT);
		}

		// 送信実行。
		int rtnPrint = mObjLib.NPrint(mStrPrinter, sb.toString(), sb.toString().length(), null);

		// 処理通過回数のセット
		msg.arg1 = mCount;

		// 印字エラーを通知
		if (rtnPrint < 0) {
			// 表示用メッセージのセット：送信エラー
			msg.arg2 = rtnPrint;
			// メッセージチャレンジ
			mHandler.sendMessage(msg);

			// タイマー通過回数相殺
			mCount--;

			// メソッドを抜ける。
			return;
		}

		// With mMaxCount 3, the third successful run posts arg2 1 and cancels the timer; with 0 it
		// never stops here.
		if (mMaxCount != 0 && mCount >= mMaxCount) {
			// 処理の繰返しを終了するならば、タイマーを止める。

			// メッセージ＝処理終了
			msg.arg2 = 1;
			// タイマー停止
			mTimer.cancel();
		} else {
			// メッセージ＝処理継続
			msg.arg2 = 0;
		}
		// メッセージチャレンジ
		mHandler.sendMessage(msg);
	}
}
