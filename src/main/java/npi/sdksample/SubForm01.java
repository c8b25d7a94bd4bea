/*
 * Runs the printer library's printer-management calls from one screen, using the shared
 * NPrinterLib instance taken from the application in onCreate. Each button makes one call and
 * shows its int result, in black for 0 and in red otherwise. Scanning and Bluetooth pairing report
 * back asynchronously: the activity registers itself in onStart, and onFinished forwards the
 * result as a Message to mCallBackHandler for display. Other buttons show prebuilt dialogs or copy
 * bundled configuration and image resources into the library's storage folder.
 */
package npi.sdksample;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import npi.sdk.NCallback;
import npi.sdk.NCarryLibrary;
import npi.sdk.NPrinterLib;
import npi.sdk.common.NCommon;
import npi.sdk.data.NInt;
import npi.sdk.data.NString;

/**
 * Acts as the click listener for every button and as the library's callback target; onClick tells
 * the buttons apart by object reference.
 */
public class SubForm01 extends Activity implements View.OnClickListener ,NCallback {
	//NPIライブラリ
	private NPrinterLib objLib;
	// Button
	private Button btnScanPrinter; 			// NScanPrinter
	private Button btnBtPairing;			// NBtPairing
	private Button btnEnumPrinter;			// NEnumPrinter
	private Button btnGetPrinterFromID;		// NGetPrinterFromID
	private Button btnDeletePrinter;		// NDeletePrinter
	private Button btnRenamePrinter;		// NRenamePrinter
	private Button btnGetPrtInf;			// NGetPrinterInf
	private Button btnFilePathCheck;		// ファイルパスの確認用
	private Button btnSettingCreate;		// 設定ファイル作成
	private Button btnVersionCheck;			// バージョンの確認用
	private Button btnBack01;
	// EditText
	private EditText edtBtAddr;					// Bluetoothデバイスアドレス
	private EditText edtEnumData;				// NEnumPrinters Result
	private EditText edtSerialID;				// NGetPrinterFromID Input
	private EditText edtPrtFromID;				// NGetPrinterFromID Result
	private EditText edtDeletePrtName;			// NDeletePrinter Input
	private EditText edtBeforePrtName;			// BeforeName
	private EditText edtAfterPrtName;			// AfterName
	private EditText edtGetPrtInf;				// Result
	private EditText edtInputPrt;				// InpurPrinter
	
	//　テキスト
	private TextView txtBtPairingRet;		// NBtPairing Result
	private TextView txtScanRet;            // NScanPrinter Result
	private TextView txtEnumRet;			// NEnumPrinter Result
	private TextView txtGetPrinterFromIDRet;// NGetPrinterFromID Result
	private TextView txtDeletePrinterRet;	// NDeletePrinter Result
	private TextView txtRenameRet;			// NRenamePrinter Result
	private TextView txtGetPrtInfRet;		// NGetPrinterInf Result
	private TextView txtDeviceType;			// DeviceType by NGetPrinterInf Result

	// ダイアログ
	private AlertDialog.Builder dlgFilepath;	//ファイルパスダイアログ
	private AlertDialog.Builder dlgSetting;		//設定作成完了ダイアログ
	private AlertDialog.Builder dlgVerCheck;	//バージョン確認用ダイアログ

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//スタート時ソフトキーボード自動非表示
		setContentView(R.layout.sub_form01);

		//NPIライブラリのインスタンス取得
		objLib = ((NCarryLibrary)getApplication()).getLibrary();

		//// NScanPrinter ////
		btnScanPrinter = findViewById(R.id.btnNScanPrinters);// ボタン設定
		btnScanPrinter.setOnClickListener(this);
		txtScanRet = findViewById(R.id.ScanRet);// 結果表示用
		
		//// NBtPairing ////
		btnBtPairing = findViewById(R.id.btnBtPairing);// ボタン設定
		btnBtPairing.setOnClickListener(this);
		edtBtAddr = findViewById(R.id.edtBtAddr); // Bluetoothデバイスアドレス入力
		txtBtPairingRet = findViewById(R.id.txtBtPairingRet);// 結果表示

		//// NEnumPrinter ////
		btnEnumPrinter = findViewById(R.id.btnNEnumPrinters);// ボタン設定
		btnEnumPrinter.setOnClickListener(this);
		txtEnumRet = findViewById(R.id.EnumRet);// 結果表示
		edtEnumData = findViewById(R.id.EnumData); // 取得データ表示
	
		//// NGetPrinterFromID ////
		btnGetPrinterFromID = findViewById(R.id.btnNGetPrinterFromID);// ボタン設定
		btnGetPrinterFromID.setOnClickListener(this);
		txtGetPrinterFromIDRet = findViewById(R.id.txtPrinterFromIDRet);// 結果表示
		edtSerialID = findViewById(R.id.edtInputID); // プリンターID入力
		edtPrtFromID = findViewById(R.id.edtPrtDataFromID); // 取得プリンタ表示
		
	    //// NDeletePrinter ////
		btnDeletePrinter = findViewById(R.id.btnNDeletePrinter);// ボタン設定
		btnDeletePrinter.setOnClickListener(this);
		txtDeletePrinterRet = findViewById(R.id.txtDeletePrinterRet); // 結果表示
		edtDeletePrtName = findViewById(R.id.edtDeletePrt); // プリンター名入力
		
		//// NRenamePrinter ////
		btnRenamePrinter = findViewById(R.id.btnNRenamePrinter);// ボタン設定
		btnRenamePrinter.setOnClickListener(this);
		txtRenameRet = findViewById(R.id.txtRenameRet); // 結果表示
		edtBeforePrtName = findViewById(R.id.edtBefPrtName); // 変更前プリンター名入力
		edtAfterPrtName = findViewById(R.id.edtAftPrtName); // 変更後プリンター名入力
		
		//// NGetPrinterInf ////
		btnGetPrtInf = findViewById(R.id.btnNGetPrinterInf);// ボタン設定
		btnGetPrtInf.setOnClickListener(this);
		txtGetPrtInfRet = findViewById(R.id.txtGetPrtInfRet); // 結果表示
		edtGetPrtInf = findViewById(R.id.edtPrtInfData); // 取得データ表示
		edtInputPrt = findViewById(R.id.edtInputPrt); // プリンター名入力
		txtDeviceType= findViewById(R.id.txtDeviceType); // デバイスタイプ 表示

		//// ファイルパス確認用ボタン ////
		btnFilePathCheck = findViewById(R.id.btnFilePathCheck);// ボタン設定
		btnFilePathCheck.setOnClickListener(this);
		// The three dialogs are built once here and reused by show() in onClick.
		createFilePathDialog();//ダイアログ作成
		btnSettingCreate = findViewById(R.id.btnSettingCreate);// ボタン設定
		btnSettingCreate.setOnClickListener(this);
		createSettingFileDialog();//ダイアログ作成
		
		//// バージョン確認用ボタン ////
		btnVersionCheck = findViewById(R.id.btnVersion);// ボタン設定
		btnVersionCheck.setOnClickListener(this);
		createVersionDialog();//ダイアログ作成

		btnBack01 = findViewById(R.id.btnBack01);
		btnBack01.setOnClickListener(this);
		btnBack01.setTextColor(Color.RED);
		
		// 変更前プリンター名は英数字のみ入力可
		InputFilter ff = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source,
					int start, int end, Spanned dest, int dstart, int dend) {
				// The whole inserted chunk must consist of letters and digits, or none of it is
				// inserted: pasting "ab-c" adds nothing. Deletions still work, because their empty
				// source and the returned "" both mean no inserted text.
				if (source.toString().matches("^[0-9a-zA-Z]+$"))
					return source;
				return "";
			}
		};
		// setFilters replaces any filters already set on the field, including any defined in the
		// layout.
		edtBeforePrtName.setFilters(new InputFilter[]{ff});
	}

	@Override
	protected void onStart() {
		// Registering on every start makes this activity the receiver of library results each time
		// it comes back to the foreground.
		objLib.NSetCallback(this);
		super.onStart();
	}

	//ファイルパスダイアログ作成
	private void createFilePathDialog() {
		// ダイアログの部品を生成
		dlgFilepath = new AlertDialog.Builder(this);

		//ダイアログを設定
		dlgFilepath.setIcon(R.drawable.nichipuri);//アイコン
		// The path is read when the dialog is built in onCreate, so the message shows the value
		// NCommon.getStoragePath returned at that moment.
		dlgFilepath.setTitle("File path check");
		// ファイルパスのチェック
		String sMessage = "NCommon.getStoragePath(this) = " + "\n" + NCommon.getStoragePath(this);
		// メッセージ設定
		dlgFilepath.setMessage(sMessage);
		// OKボタンの設定
		dlgFilepath.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	        // OK only dismisses the dialog.
	        public void onClick(DialogInterface dialog, int whichButton) {
	    	}
	    });
	}

	//設定ファイル作成後ダイアログ作成
	private void createSettingFileDialog() {
		// ダイアログの部品を生成
		dlgSetting = new AlertDialog.Builder(this);

		//ダイアログを設定
		dlgSetting.setIcon(R.drawable.nichipuri);//アイコン
		// This dialog is shown only by defaultSettingfileCreate, after every folder and file
		// exists.
		dlgSetting.setTitle("Default setting file create");
		// メッセージ
		String sMessage = "In order to reload the configuration file, " + "\n" + "and then restart the application.";
		// メッセージ設定
		dlgSetting.setMessage(sMessage);
		// OKボタンの設定
		dlgSetting.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	    	}
	    });
	}
	
	//バージョン確認ダイアログ作成 ++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	private void createVersionDialog() {
		String appVersionName = "Error";
		try {
			// Looks the package up by its fixed name; on any failure the exception is swallowed
			// and the version text stays "Error".
			PackageInfo packageInfo = getPackageManager().getPackageInfo("npi.sdksample",PackageManager.GET_META_DATA);
			// Yields versionCode, a newline and a VersionName line, so the dialog reads "App
			// Version : <code>" followed by "VersionName : <name>".
			appVersionName = "" + packageInfo.versionCode +"\nVersionName : "+ packageInfo.versionName;
		} catch (Exception e) {}		

		// ダイアログの部品を生成
		dlgVerCheck = new AlertDialog.Builder(this);

		//ダイアログを設定
		dlgVerCheck.setIcon(R.drawable.nichipuri);//アイコン
		dlgVerCheck.setTitle("Version check");
		// バージョンのチェック
		StringBuilder sbMessage = new StringBuilder();
		sbMessage.append("SDK Version   : "+NCommon.SDKVERSION).append("\n").append("App Version   : "+appVersionName);
		// メッセージ設定
		dlgVerCheck.setMessage(sbMessage);
		// OKボタンの設定
		dlgVerCheck.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	    	}
	    });
	}

	//ダイアログ結果表示+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	private void showResultDlg(String Title,String msg){
    	// Builds and shows a new dialog on each call; used for the asynchronous scan and pairing
    	// results.
    	AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
		dlgAlert.setIcon(R.drawable.nichipuri);//アイコン
		dlgAlert.setTitle(Title);
		dlgAlert.setMessage(msg);
		dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	//OKが押された場合の処理
            	return;
            }
        });
		dlgAlert.show();
    }
	
	
	@Override
	public void onClick(View v) {

		//// NBtPairing ////
		if(v == btnBtPairing){
			// A nonzero return means the request failed at once and is shown in red. On zero, the
			// label is left for the CALLNO_BTPAIRING callback to fill.
			int iRet = objLib.NBtPairing(edtBtAddr.getText().toString());
			if(iRet != 0) {
				txtBtPairingRet.setText(Integer.toString(iRet));
				txtBtPairingRet.setTextColor(Color.RED);
			}
		}

		//// NScanPrinters ////
		else if(v == btnScanPrinter){
			// The return value is not read; the result code and printer count arrive later through
			// onFinished with CALLNO_SCAN.
			objLib.NScanPrinters(3000);	// プリンタサーチ（Bluetooth）
		}

		//// NEnumPrinters ////
		else if(v == btnEnumPrinter){
			NString szData = new NString();
			NInt iNdata = new NInt();			
			// szData and iNdata are out-parameters filled by the library; only szData is
			// displayed, and only when the call returns 0.
			int iRet = objLib.NEnumPrinters(szData,iNdata);
			txtEnumRet.setText(Integer.toString(iRet));
			if(iRet == 0){
				txtEnumRet.setTextColor(Color.BLACK);
				edtEnumData.setText(szData.getValue());
			}else{
				txtEnumRet.setTextColor(Color.RED);
				edtEnumData.setText("");
			}
		}
		
		//// NGetPrinterFromID ////
		else if(v == btnGetPrinterFromID){
			NString szGetPrtFromID = new NString();
			// On failure the output field is cleared, so data from an earlier lookup is not left
			// next to a red code.
			int iRet = objLib.NGetPrinterFromID(edtSerialID.getText().toString(), szGetPrtFromID);
			txtGetPrinterFromIDRet.setText(Integer.toString(iRet));
			if(iRet == 0){
				txtGetPrinterFromIDRet.setTextColor(Color.BLACK);
				edtPrtFromID.setText(szGetPrtFromID.getValue());
			}else{
				txtGetPrinterFromIDRet.setTextColor(Color.RED);
				edtPrtFromID.setText("");
			}
		}
		
		//// NDeletePrinter ////
		else if(v == btnDeletePrinter){
			int iRet = objLib.NDeletePrinter(edtDeletePrtName.getText().toString());	
			txtDeletePrinterRet.setText(Integer.toString(iRet));
			if(iRet == 0){
				txtDeletePrinterRet.setTextColor(Color.BLACK);
			}else{
				txtDeletePrinterRet.setTextColor(Color.RED);
			}
		}
		
		//// NRenamePrinter ////
		else if(v == btnRenamePrinter){
			// The old name field accepts only letters and digits because of the filter set in
			// onCreate; the new name field has no filter.
			int iRet = objLib.NRenamePrinter(edtBeforePrtName.getText().toString(),edtAfterPrtName.getText().toString());
			txtRenameRet.setText(Integer.toString(iRet));
			if(iRet == 0){
				txtRenameRet.setTextColor(Color.BLACK);
			}else{
				txtRenameRet.setTextColor(Color.RED);
			}
		}
		
		//// NGetPrinterInf ////
		else if(v == btnGetPrtInf){
			NString szPrinterInf = new NString();
			NInt extraInt = new NInt();
			int iRet = objLib.NGetPrinterInf(edtInputPrt.getText().toString(),szPrinterInf, extraInt);
			txtGetPrtInfRet.setText(Integer.toString(iRet));		
			if(iRet == 0){
				txtGetPrtInfRet.setTextColor(Color.BLACK);
				edtGetPrtInf.setText(szPrinterInf.getValue());

				// デバイスタイプを表示
				int itpDevice;
				try {
					// The device type is the first character of the info string, read as a digit.
					// An empty string throws from substring and a non-digit throws from parseInt,
					// and both end in "---". A digit that matches none of the NCommon.TYPE_
					// constants also gives "---".
					itpDevice = Integer.parseInt(szPrinterInf.getValue().substring(0,1));
					switch(itpDevice) {
					case NCommon.TYPE_USB :
						txtDeviceType.setText("USB");
						break;
					case NCommon.TYPE_BLUETOOTH :
						txtDeviceType.setText("Bluetooth");
						break;
					case NCommon.TYPE_SERIAL :
						txtDeviceType.setText("Serial");
						break;
					case NCommon.TYPE_ETHERNET :
						txtDeviceType.setText("Ethernet");
						break;
					default :
						txtDeviceType.setText("---");
					}
				} catch (Exception e) {
					txtDeviceType.setText("---");
				}
			}else{
				txtGetPrtInfRet.setTextColor(Color.RED);
				edtGetPrtInf.setText("");
				// Failure clears all three result fields.
				txtDeviceType.setText("---");
			}
		}
		
		//// ファイルパス確認用ダイアログを表示 ////
		else if(v == btnFilePathCheck) {
			dlgFilepath.show();
		}
		
		//// 設定ファイル作成 ////
		else if(v == btnSettingCreate){
			// Creates only the missing folders and files; failures are reported by toasts from
			// inside.
			defaultSettingfileCreate();
		} 

		//// バージョン確認用ダイアログを表示 ////
		else if(v == btnVersionCheck) {
			dlgVerCheck.show();
		}
		
		//// MainFormへ戻る ////
		else if(v == btnBack01){
			finish();
		}
	}

	// デフォルトの設定ファイルと画像ファイルを作成します。
	private void defaultSettingfileCreate(){
		// Every path below is built from NCommon.getStoragePath plus "/npi/". The steps run in a
		// fixed order: folders, then .inf settings, then images. Each item is created only when
		// missing, so a later run fills only the gaps. The first failure returns without showing
		// the completion dialog.
		String sStoragePath = NCommon.getStoragePath(this) + "/npi/";
		File fNpi;
		File fLog;
		File fImage;
		File fInf;
		
		// 設定ファイル・画像ファイルの元データ取得用
		Resources r = this.getResources();
		
		//npiフォルダが存在しない場合は、フォルダ作成
		fNpi = new File(sStoragePath);
		if(!fNpi.exists()) {
			// mkdir creates a single level, so it fails if the storage path itself does not exist.
			if(!fNpi.mkdir()) {
				MessageBox("NPI folder create NG :" + sStoragePath);
				return;
			}
		}
		
		// log フォルダ作成
		fLog = new File(sStoragePath + "log");
		// The log and image folders sit inside the npi folder, which must already exist at this
		// point.
		if(!fLog.exists()) {
			if(!fLog.mkdir()) {
				MessageBox("Log folder create NG :" + sStoragePath + "log");
				return;
			}
		}

		// image フォルダ作成
		fImage = new File(sStoragePath + "image");
		if(!fImage.exists()) {
			if(!fImage.mkdir()) {
				MessageBox("Image folder create NG :" + sStoragePath + "image");
				return;
			}
		}
		
		// Log設定ファイル作成
		fInf = new File(sStoragePath + "NLogInf.inf");
		if(!fInf.exists()) {
			// createFileWithInputStream already toasts the file name on failure, so this step only
			// stops.
			if(!createFileWithInputStream(r.openRawResource( R.raw.logsetting),fInf)) {
				return;	// 設定ファイル作成失敗
			}
		}
		
		// バーコード設定ファイル作成
		fInf = new File(sStoragePath + "NBarcodeInf.inf");
		if (!fInf.exists()) {
			if (!createFileWithInputStream(r.openRawResource(R.raw.barcodesetting), fInf)) {
				return;	// 設定ファイル作成失敗
			}
		}

		//イメージファイル作成
		//printer.jpgファイル作成
		fInf = new File(sStoragePath + "printer.jpg");
		// The images are opened as raw streams from drawable ids, so the files are copied byte for
		// byte. They go into the npi folder itself, not into its image subfolder.
		if(!fInf.exists()) {
			if(!createFileWithInputStream(r.openRawResource(R.drawable.test),fInf)) {
				return;
			}
		}
		//npilogo.jpgファイル作成
		fInf = new File(sStoragePath + "npilogo.jpg");
		if(!fInf.exists()) {
			if(!createFileWithInputStream(r.openRawResource(R.drawable.npilogo),fInf)) {
				return;
			}
		}
		//barcode2D.jpgファイル作成
		fInf = new File(sStoragePath + "barcode2D.jpg");
		if(!fInf.exists()) {
			if(!createFileWithInputStream(r.openRawResource(R.drawable.barcode2d),fInf)) {
				return;
			}
		}
		//npilogo_2inch.bmpファイル作成
		fInf = new File(sStoragePath + "npilogo_2inch.bmp");
		if(!fInf.exists()) {
			if(!createFileWithInputStream(r.openRawResource(R.drawable.npilogo_2inch),fInf)) {
				return;
			}
		}
		//barcode2d_2inch.bmpファイル作成
		fInf = new File(sStoragePath + "barcode2d_2inch.bmp");
		if(!fInf.exists()) {
			if(!createFileWithInputStream(r.openRawResource(R.drawable.barcode2d_2inch),fInf)) {
				return;
			}
		}
		//ticket02.bmpファイル作成
		fInf = new File(sStoragePath + "ticket02.bmp");
		if(!fInf.exists()) {
			if(!createFileWithInputStream(r.openRawResource(R.drawable.ticket02),fInf)) {
				return;
			}
		}
		
		// Reached only when every folder and file exists or was just created.
		dlgSetting.show();

		return;
	}

	/** 指定のInputStreamを指定のファイルに作成 */
	private boolean createFileWithInputStream(InputStream is,File f) {
		// Copies the stream into the file in 1 KB chunks, replacing any existing content. Any
		// exception during opening or copying shows a toast naming the file and returns false.
		// Both streams are closed in finally on success and on failure, and errors from close are
		// ignored.
		FileOutputStream fos = null;
		try {
			int iRead;
			byte[] bBuf = new byte[1024];
			fos = new FileOutputStream(f);
			// read returns -1 at the end of the stream, which ends the loop.
			while((iRead = is.read(bBuf)) > 0) {
				fos.write(bBuf,0,iRead);
			}
			
		} catch (Exception e){
			MessageBox("file create NG : " + f.getName());
			return false;
		} finally {
			if(fos != null) {
				try { fos.close(); } catch (IOException e) { }
			}
			if(is != null) {
				try { is.close();  } catch (IOException e) { }
			}
		}
		return true;
	}

	// メッセージ表示
	private void MessageBox(String message) {
		// Short-duration toast built with the application context.
		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(
				getApplicationContext(), message, duration);
		toast.show();
	}

	/**************************************
	 * コールバック処理
	 * 
	 * printer　戻り文字列 
	 * id　コールバックID
	 * arg1　数値１ 
	 * arg2　数値２
	 **************************************/
	@Override
	public void onFinished(String printer, int id, int arg1, int arg2) {
		// Only scan and pairing callbacks are forwarded; other ids are dropped. The callback can
		// come from a library thread, so views are not touched here.
		if(id == NCommon.CALLNO_BTPAIRING || id == NCommon.CALLNO_SCAN){			//NBtPairing / NScanPrintersの結果
			Message msg = new Message(); // メッセージの作成
			msg.what = id;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			// sendMessage queues the message on mCallBackHandler's looper, where handleMessage
			// updates the views.
			mCallBackHandler.sendMessage(msg);
	    }
	}
	
	//サブスレッドからのコールバックを受取るendポイント
	private Handler mCallBackHandler = new Handler(){
		// The handler is created along with the activity and bound to the looper of the thread
		// that constructs it, so handleMessage runs on that thread.
		@Override
		public void handleMessage(Message msg) {
			int iRet;
			int iRet2;

			// 画面の再表示
			if (msg.what == NCommon.CALLNO_SCAN) {
				iRet = msg.arg1; // Scan result
				iRet2 = msg.arg2; // Scaned printer count
				txtScanRet.setText(Integer.toString(iRet));
				if(iRet==0){
					txtScanRet.setTextColor(Color.BLACK);
				}else{
					txtScanRet.setTextColor(Color.RED);
				}
				// For a scan, arg1 carries the result code and arg2 the number of printers found;
				// both are also shown in a popup.
				showResultDlg("NScanPrinter count", "Result:"+iRet+"  Printer count:"+iRet2);
			} else {
				iRet = msg.arg1; // Bluetooth pairing result
				txtBtPairingRet.setText(Integer.toString(iRet));
				if(iRet==0){
					txtBtPairingRet.setTextColor(Color.BLACK);
				}else{
					txtBtPairingRet.setTextColor(Color.RED);
				}
				showResultDlg("NBtPairing result", "Result:"+iRet);
			}
		}
	};
}
