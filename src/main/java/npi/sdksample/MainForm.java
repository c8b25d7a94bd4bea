package npi.sdksample;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Timer;

import npi.sdk.NCallback;
import npi.sdk.NCarryLibrary;
import npi.sdk.NPrinterLib;
import npi.sdk.common.NCommon;
import npi.sdksample.timer.StatusCheckTimer;

/**
 * Main screen: opens and closes the printer named in its field, shows its status, and starts each
 * sub-screen with that name in the "PRTNAME" extra.
 */
public class MainForm extends Activity implements OnClickListener, NCallback {
	private NPrinterLib		objLib;

	private EditText		edtPrinterName;
	private Button			btnOpen;
	private TextView		txtOpenRet;
	private Button			btnClose;
	private TextView		txtCloseRet;
	private TextView		txtStatus;

	private Button			btnSubForm01;
	private Button			btnSubForm02;
	private Button			btnSubForm04;
	private Button			btnSubForm05;
	private Button			btnSubForm06;

	// Status polling while the screen is visible
	private Timer			tmrStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_form);

		// This is the Application's single library instance, which the sub-screens use too.
		objLib = ((NCarryLibrary)getApplication()).getLibrary();
		// The UDP thread serves the scan and the Ethernet printers.
		objLib.NInitializeNetwork(1);

		edtPrinterName = findViewById(R.id.edtPrinterName);
		// Default name; it must match a printer registered in the printer information file.
		edtPrinterName.setText("PRT001");

		// NOpenPrinter
		btnOpen = findViewById(R.id.btnOpen);
		btnOpen.setOnClickListener(this);
		txtOpenRet = findViewById(R.id.txtOpenRet);

		// NClosePrinter
		btnClose = findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);
		txtCloseRet = findViewById(R.id.txtCloseRet);

		// NGetStatus
		txtStatus = findViewById(R.id.txtStatus);

		// Sub screens
		btnSubForm01 = findViewById(R.id.btnSubForm01);
		btnSubForm01.setOnClickListener(this);
		btnSubForm02 = findViewById(R.id.btnSubForm02);
		btnSubForm02.setOnClickListener(this);
		btnSubForm04 = findViewById(R.id.btnSubForm04);
		btnSubForm04.setOnClickListener(this);
		btnSubForm05 = findViewById(R.id.btnSubForm05);
		btnSubForm05.setOnClickListener(this);
		btnSubForm06 = findViewById(R.id.btnSubForm06);
		btnSubForm06.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		// Takes the callback back from the sub-screens that set their own.
		objLib.NSetCallback(this);
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Polling restarts on every resume and is cancelled in onPause, so it stops while the
		// screen is hidden.
		startStatusCheck();
	}

	@Override
	protected void onPause() {
		// tmrStatus is always set by the time this runs, because onResume always runs before
		// onPause.
		tmrStatus.cancel();
		super.onPause();
	}

	// Polls the status of the printer named in the field once a second.
	private void startStatusCheck() {
		// Cancelled first, so an open followed by a resume never leaves two timers polling.
		if(tmrStatus != null) tmrStatus.cancel();
		tmrStatus = new Timer();
		// The name is read once, when the timer is scheduled. Edits to the field only take effect
		// at the next open or resume.
		tmrStatus.schedule(new StatusCheckTimer(objLib, edtPrinterName.getText().toString(), mStatusHandler), 0, 1000);
	}

	@Override
	protected void onDestroy() {
		// Stops the network thread started in onCreate. Start and stop must stay paired, because a
		// second stop returns an error.
		objLib.NInitializeNetwork(0);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		String strPrinterName = edtPrinterName.getText().toString();

		// NOpenPrinter: the result comes through onFinished with ID 5.
		if(v == btnOpen) {
			objLib.NOpenPrinter(strPrinterName);
			// Restarts polling so the status shown follows the name just opened.
			startStatusCheck();

		// NClosePrinter
		} else if(v == btnClose) {
			// Close reports its result directly, unlike open, which answers through onFinished.
			int iRet = objLib.NClosePrinter(strPrinterName);
			txtCloseRet.setText(Integer.toString(iRet));
			if(iRet != 0)	txtCloseRet.setTextColor(Color.RED);
			else			txtCloseRet.setTextColor(Color.BLACK);

		// Sub screens
		} else if(v == btnSubForm01) {
			startSubForm(SubForm01.class, strPrinterName);
		} else if(v == btnSubForm02) {
			startSubForm(SubForm02.class, strPrinterName);
		} else if(v == btnSubForm04) {
			startSubForm(SubForm04.class, strPrinterName);
		} else if(v == btnSubForm05) {
			startSubForm(SubForm05.class, strPrinterName);
		} else if(v == btnSubForm06) {
			startSubForm(SubForm06.class, strPrinterName);
		}
	}

	private void startSubForm(Class<?> cls, String strPrinterName) {
		Intent objIntent = new Intent(this, cls);
		objIntent.putExtra("PRTNAME", strPrinterName);
		startActivity(objIntent);
	}

	@Override
	public void onFinished(String printer, int id, int arg1, int arg2) {
		// Called on a library thread: the open result is shown through the Handler.
		if(id == NCommon.CALLNO_OPEN) {
			// Only the open result is forwarded. Views may be touched only on the main thread, so
			// the values travel in a Message.
			Message msg = new Message();
			msg.what = id;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			mCallBackHandler.sendMessage(msg);
		}
	}

	// Open result
	private Handler mCallBackHandler = new Handler() {
		// Created during activity construction on the main thread, so the no-argument Handler
		// delivers to the main looper.
		@Override
		public void handleMessage(Message msg) {
			txtOpenRet.setText(Integer.toString(msg.arg1));
			if(msg.arg1 != 0)	txtOpenRet.setTextColor(Color.RED);
			else				txtOpenRet.setTextColor(Color.BLACK);
		}
	};

	// Status: arg1 the result of NGetStatus, arg2 the status
	private Handler mStatusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// %02X shows the status as two hex digits: for example, 10 shows as 0A.
			txtStatus.setText("NGetStatus: " + msg.arg1 + "  Status: " + String.format("%02X", msg.arg2));
			if(msg.arg1 != 0)	txtStatus.setTextColor(Color.RED);
			else				txtStatus.setTextColor(Color.BLACK);
		}
	};
}
