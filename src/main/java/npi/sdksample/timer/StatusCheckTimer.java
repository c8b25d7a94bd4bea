/*
 * Polls the printer on each timer tick: NGetStatus fills an NInt, and a new Message carries the
 * call's return in arg1 and the status code in arg2 to the handler. This class never cancels
 * itself.
 */
package npi.sdksample.timer;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

import npi.sdk.NPrinterLib;
import npi.sdk.data.NInt;

public class StatusCheckTimer extends TimerTask
{
	private NPrinterLib objLib;
	private String strPrinter;
	private Handler mStatusHandler;
	
	// コンストラクタ
	public StatusCheckTimer(
			NPrinterLib lib, String strPrinter, Handler hdlStatus)
	{
		this.objLib = lib;
		this.strPrinter = strPrinter;
		this.mStatusHandler = hdlStatus;
	}
	
	/**
	 * 確認タイマー呼び出しイベント
	 * 
	 * @see java.util.TimerTask#run()
	 */
	@Override
    public void run()
	{
		Message msg = new Message();		// 処理結果通知用Message
		NInt intStatus = new NInt();		// 状態コード受取パラメータ
		
		// arg2 is copied whatever arg1 holds, so the handler must read arg1 first.
		msg.arg1 = objLib.NGetStatus(strPrinter, intStatus);

		// 状態コードの登録
		msg.arg2 = intStatus.getValue();

		// メッセージチャレンジ
		mStatusHandler.sendMessage(msg);
	}
}
