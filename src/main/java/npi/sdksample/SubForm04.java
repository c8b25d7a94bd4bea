/*
 * Provides a screen of printer maintenance operations: reset, TCP port lock, buffer clear,
 * block-send setting, firmware download and firmware checksum check. onStart registers this
 * activity as the library callback, and onClick starts each operation using the selected spinner
 * values. Reset and firmware check write their return codes directly. The port-lock, buffer-clear,
 * block-send and firmware-download views are filled only through the callback path: onFinished
 * forwards the call number and result to mCallBackHandler, which picks the view by call number. A
 * finished firmware download also shows a dialog with its result.
 */
package npi.sdksample;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import npi.sdk.NCallback;
import npi.sdk.NCarryLibrary;
import npi.sdk.NPrinterLib;
import npi.sdk.common.NCommon;
import npi.sdk.data.NShort;

public class SubForm04 extends Activity implements OnClickListener, NCallback {
	private NPrinterLib			objLib;
	private String				strPrinterName;
	
	private Button				btnNResetPrinter;
	private TextView			txtResetRet;

	private Button				btnNTCPPortLock;
	private Spinner				spnPortLock;
	private TextView			txtTCPPortLockRet;
	
	private Button				btnNBufferClear;
	private TextView			txtBufferClearRet;
	
	private Button				btnNBlockSend;
	private TextView			txtBlockSendRet;
	private Spinner				spnBlockSend;

	private Button				btnNFirmwareDL;
	private TextView			txtFirmwareDLRet;
	private EditText			edtFwfFileName;

	private Spinner				spnErrCheck;
	private Button				btnNFirwareCheck;
	private TextView			txtFirmwareCheckRet;
	private EditText			edtCheckSum;
	
	private Button				btnBack04;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.sub_form04);

		objLib = ((NCarryLibrary)getApplication()).getLibrary();
		Intent objIntent = getIntent();
		strPrinterName = objIntent.getStringExtra("PRTNAME");

		// NResetPrinter
		btnNResetPrinter = findViewById(R.id.btnNResetPrinter);
		btnNResetPrinter.setOnClickListener(this);
		txtResetRet = findViewById(R.id.txtNResetRet);

		// NTCPPortLock
		btnNTCPPortLock = findViewById(R.id.btnNTCPPortLock);
		btnNTCPPortLock.setOnClickListener(this);
		spnPortLock = findViewById(R.id.spnTCPLockType);
		txtTCPPortLockRet = findViewById(R.id.txtNTCPPortLockRet);
		
		// NBufferClear
		btnNBufferClear = findViewById(R.id.btnNBufferClear);
		btnNBufferClear.setOnClickListener(this);
		txtBufferClearRet = findViewById(R.id.txtNBufferClearRet);
		
		// NBlockSend
		btnNBlockSend = findViewById(R.id.btnNBlockSendSetting);
		btnNBlockSend.setOnClickListener(this);
		spnBlockSend = findViewById(R.id.spnBlockSendType);
		txtBlockSendRet = findViewById(R.id.txtNBlockSendSettingRet);
		
		// NFirmwareDL
		btnNFirmwareDL = findViewById(R.id.btnNFirmwareDL);
		btnNFirmwareDL.setOnClickListener(this);
		txtFirmwareDLRet = findViewById(R.id.txtNFWDLRet);
		edtFwfFileName = findViewById(R.id.edtFwfFileName);

		// NFirmwareCheck(NFirmwareDL)
		spnErrCheck = findViewById(R.id.spnErrCheck);
		btnNFirwareCheck = findViewById(R.id.btnFirmwareCheck);
		btnNFirwareCheck.setOnClickListener(this);
		txtFirmwareCheckRet = findViewById(R.id.txtFirmwareCheckRet);
		edtCheckSum = findViewById(R.id.edtCheckSum);

		// Back button
		btnBack04 = findViewById(R.id.btnBack04);
		btnBack04.setOnClickListener(this);
		btnBack04.setTextColor(Color.RED);
	}
	
    @Override
    protected void onStart() {
    	// Registered each time the activity starts, so the library reports completions to this
    	// activity's onFinished.
    	objLib.NSetCallback(this);
    	super.onStart();
    }

	
	@Override
	public void onClick(View v) {
		// A fresh checksum holder is made for each click; the download branch passes it empty,
		// while the check branch fills it from the edit field first.
		NShort sumOut = new NShort();
		String strErrCheck = (String)spnErrCheck.getSelectedItem();
		// The error-check setting is parsed from the spinner label before dispatch because both
		// firmware branches pass it to NFirmwareDL.
		byte errCheckData = Byte.parseByte(strErrCheck);
		
		// NResetPrinter
		if(v==btnNResetPrinter) {
			// The code shown here may be overwritten later when the CALLNO_RESET callback arrives
			// with its own result.
			int iRet = objLib.NResetPrinter(strPrinterName);
			
			txtResetRet.setText(Integer.toString(iRet));
			if(iRet != 0)	txtResetRet.setTextColor(Color.RED);
			else			txtResetRet.setTextColor(Color.BLACK);

			
		// NTCPPortLock
		} else if(v==btnNTCPPortLock) {
			// Only the exact label "Lock" selects locking; any other label unlocks.
			boolean bLock = ((String) spnPortLock.getSelectedItem()).equals("Lock");
			
			// The return value is not used here; the result view is filled by the CALLNO_TCPPORT
			// callback.
			objLib.NTCPPortLock(strPrinterName, bLock? NCommon.TCPPORT_LOCK:NCommon.TCPPORT_UNLOCK);

			
		// NBufferClear
		} else if(v==btnNBufferClear) {
			objLib.NBufferClear(strPrinterName);
			
			
		// NBlockSendSetting
		} else if(v==btnNBlockSend) {
			boolean bBlock = ((String) spnBlockSend.getSelectedItem()).equals("ON");
			
			// Only "ON" turns block send on, and the result view is set in the CALLNO_BLKSEND
			// callback.
			objLib.NBlockSendSetting(strPrinterName, (bBlock)? NCommon.BLOCKSEND_ON:NCommon.BLOCKSEND_OFF);
			
			
		// NFirmwareDL
		} else if(v==btnNFirmwareDL) {
			// The download's result appears only when the CALLNO_FWDL callback reaches the
			// handler, which updates the view and opens a dialog.
			objLib.NFirmwareDL(strPrinterName, edtFwfFileName.getText().toString(), errCheckData, sumOut);
			
			
		// NFirmwareCheck(NFirmwareDL)
		} else if(v==btnNFirwareCheck) {
			try {
				// The checksum is read as hexadecimal and only its low 16 bits are kept. "1A2B"
				// gives 6699, "FFFF" gives 65535, which becomes -1 as a short, and "12345" keeps
				// 0x2345, which is 9029. Non-hex or empty text shows a toast and stops before the
				// library call.
				long sum = Long.parseLong(edtCheckSum.getText().toString(), 16);
				sumOut.setValue((short) sum);
			} catch(Exception e) {
				MessageBox("Incorrect checksum. Please re-enter. Error:" + e.getMessage());
				return;
			}
			
			// Called with a null file name and the preset checksum, unlike the download branch.
			// This return code is shown immediately, and the handler has no case for it.
			int iRet = objLib.NFirmwareDL(strPrinterName, null, errCheckData, sumOut);
			
			txtFirmwareCheckRet.setText(Integer.toString(iRet));
			if(iRet != 0)	txtFirmwareCheckRet.setTextColor(Color.RED);
			else			txtFirmwareCheckRet.setTextColor(Color.BLACK);		
			

		// Back button
		} else if(v==btnBack04) {
			finish();
		}
			
	}

	
	@Override
	public void onFinished(String strPrinterName, int iMsgNo, int prm1, int prm2) {
		Message objMsg = new Message();
		objMsg.what = iMsgNo;
		objMsg.arg1 = prm1;
		objMsg.arg2 = prm2;
		mCallBackHandler.sendMessage(objMsg);
	}

	
	/**
	 * Created with the activity on the main thread, so handleMessage runs on the main looper,
	 * where views can be changed.
	 */
	private Handler mCallBackHandler = new Handler() {
		// Calls to setResult inside this handler resolve to this helper, not to
		// Activity.setResult.
		private void setResult(TextView txtTextField, int iRet) {
			txtTextField.setText(Integer.toString(iRet));
			if(iRet != 0)	txtTextField.setTextColor(Color.RED);
			else			txtTextField.setTextColor(Color.BLACK);
		}
		
		@Override
		public void handleMessage(Message msg) {
			int prm1 = msg.arg1;
			
			// Call numbers without a case fall through the switch and are ignored.
			switch(msg.what) {
			// NResetPrinter
			case NCommon.CALLNO_RESET:
				setResult(txtResetRet, prm1);
				break;
				
			// NTCPPortLock
			case NCommon.CALLNO_TCPPORT:
				setResult(txtTCPPortLockRet, prm1);
				break;
				
			// NBufferClear
			case NCommon.CALLNO_BUFCLEAR:
				setResult(txtBufferClearRet, prm1);
				break;
				
			// NBlockSendSetting
			case NCommon.CALLNO_BLKSEND:
				setResult(txtBlockSendRet, prm1);
				break;
				
			// NFirmwareDL
			case NCommon.CALLNO_FWDL:
				setResult(txtFirmwareDLRet, prm1);
				// The dialog text carries the raw callback result, for example "Result:0".
				showResultDlg("NFirwwareDL finish", "Result:" + prm1);
				break;
			}
		}
	};
	
    private void showResultDlg(String strTitle, String strMessage) {
    	AlertDialog.Builder dlg = new AlertDialog.Builder(SubForm04.this);
		dlg.setIcon(R.drawable.nichipuri);
		dlg.setTitle(strTitle);
		dlg.setMessage(strMessage);
		dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		dlg.show();		
	}
    
	/**
	 * Shows a short toast on the application context for input errors.
	 */
	private void MessageBox(String strMsg) {
        Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_SHORT).show();
	}

	
}
