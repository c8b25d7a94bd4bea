/*
 * Provides a test screen that runs one printer-library call per button and shows its integer
 * return code next to that button, red when nonzero and black when zero. onCreate fetches the
 * library object from the application and the printer name from the launching intent's "PRTNAME"
 * extra, binds every view, and registers this activity as the click listener. onClick then
 * dispatches on which view was clicked. The text-print, image-print and delete branches read their
 * input from edit fields or the image-type spinner, and the enumerate branch writes the returned
 * document IDs to a separate view. Every library call runs synchronously inside onClick, so its
 * result is shown as soon as it returns.
 */
package npi.sdksample;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

import npi.sdk.NCarryLibrary;
import npi.sdk.NPrinterLib;
import npi.sdk.common.NCommon;
import npi.sdk.common.NRet;
import npi.sdk.data.NInt;
import npi.sdk.data.NString;

public class SubForm02 extends Activity implements OnClickListener {
	/**
	 * Library instance, set once in onCreate and used by every button branch.
	 */
	private NPrinterLib		objLib;
	/**
	 * Printer name from the "PRTNAME" intent extra, passed unchanged as the first argument of each
	 * library call; it is null if the extra was absent.
	 */
	private String			strPrinterName;
	
	private EditText			edtPrintData;
	private Button				btnNPrint;
	private TextView			txtNPrintRet;

	private Button				btnNDPrint;
	private TextView			txtNDPrintRet;

	private Button				btnNImagePrintF;
	private TextView			txtNImagePrintFRet;
	private EditText			edtImageFilePath;
	private Spinner				spnImageTypeSelect;

	private Button				btnNStartDoc;
	private TextView			txtNStartDocRet;

	private Button				btnNEndDoc;
	private TextView			txtNEndDocRet;

	private Button				btnNCancelDoc;
	private TextView			txtNCancelDocRet;

	private Button				btnNEnumDoc;
	private TextView			txtNEnumDocRet;
	private TextView			txtDocIDRet;

	private Button				btnNDeleteDoc;
	private TextView			txtNDeleteDocRet;
	private EditText			edtDocID;
	
	
	private Button				btnBack02;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden when the form opens, even though the form has edit fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.sub_form02);

		// The Application object must be an NCarryLibrary; any other type makes this cast throw
		// ClassCastException and onCreate fails.
		objLib = ((NCarryLibrary)getApplication()).getLibrary();
		Intent objIntent = getIntent();
		strPrinterName = objIntent.getStringExtra("PRTNAME");
		
		// NPrint
		btnNPrint = findViewById(R.id.btnNPrint);
		btnNPrint.setOnClickListener(this);
		txtNPrintRet = findViewById(R.id.txtNPrintRet);
		edtPrintData = findViewById(R.id.edtPrintData);

		// NDPrint
		btnNDPrint = findViewById(R.id.btnNDPrint);
		btnNDPrint.setOnClickListener(this);
		txtNDPrintRet = findViewById(R.id.txtNDPrintRet);
		
		// NImagePrintF
		btnNImagePrintF = findViewById(R.id.btnNImagePrintF);
		btnNImagePrintF.setOnClickListener(this);
		txtNImagePrintFRet = findViewById(R.id.txtNImagePrintFRet);
		edtImageFilePath = findViewById(R.id.edtImagePath);
		spnImageTypeSelect = findViewById(R.id.spnImageSelect);
		// Prefills the image path with a file under the library's storage path, so the image-print
		// button can be tried without typing.
		edtImageFilePath.setText(NCommon.getStoragePath(this)+"/npi/printer.jpg");
		
		// NStartDoc
		btnNStartDoc = findViewById(R.id.btnNStartDoc);
		btnNStartDoc.setOnClickListener(this);
		txtNStartDocRet = findViewById(R.id.txtNStartDocRet);
		
		// NEndDoc
		btnNEndDoc = findViewById(R.id.btnNEndDoc);
		btnNEndDoc.setOnClickListener(this);
		txtNEndDocRet = findViewById(R.id.txtNEndDocRet);

		// NCancelDoc
		btnNCancelDoc = findViewById(R.id.btnNCancelDoc);
		btnNCancelDoc.setOnClickListener(this);
		txtNCancelDocRet = findViewById(R.id.txtNCancelDocRet);
		
		// NEnumDoc
		btnNEnumDoc = findViewById(R.id.btnNEnumDoc);
		btnNEnumDoc.setOnClickListener(this);
		txtNEnumDocRet = findViewById(R.id.txtNEnumDocRet);
		txtDocIDRet = findViewById(R.id.txtDocID);

		// NDeleteDoc
		btnNDeleteDoc = findViewById(R.id.btnNDeleteDoc);
		btnNDeleteDoc.setOnClickListener(this);
		txtNDeleteDocRet = findViewById(R.id.txtNDeleteDocRet);
		edtDocID = findViewById(R.id.edtDocID);
		
		// Back button
		btnBack02 = findViewById(R.id.btnBack02);
		btnBack02.setOnClickListener(this);
		// Red text sets the back button apart from the library-call buttons.
		btnBack02.setTextColor(Color.RED);
	}
	
	@Override
	public void onClick(View v) {
		// Read on every click, though only the text-print branch uses it.
		String rtOut = edtPrintData.getText().toString();
		
		// NPrint
		if(v==btnNPrint) {
			NInt nBuffOut = new NInt();
			// Starts as the charset error code, so if the charset name is not supported and
			// getBytes throws, this code is what gets displayed.
			int iRet = NRet.N_ERR_CHARSET;
			
			// An empty charset name means bytes are counted with the platform default encoding;
			// otherwise the library's named charset is used. The length passed is the byte count,
			// not the character count: "abc" gives 3 either way, but "é" gives 2 under UTF-8.
			if(objLib.mStrCharSet.equals("")) {
				iRet = objLib.NPrint(strPrinterName, rtOut, rtOut.getBytes().length, nBuffOut);
				
			} else {
				try {
					iRet = objLib.NPrint(strPrinterName, rtOut, rtOut.getBytes(objLib.mStrCharSet).length, nBuffOut);
				} catch (UnsupportedEncodingException e) {}
			}
			
			// Every branch follows this pattern: show the return code as text, red for any nonzero
			// value and black for zero.
			txtNPrintRet.setText(Integer.toString(iRet));
			if(iRet != 0)	txtNPrintRet.setTextColor(Color.RED);
			else			txtNPrintRet.setTextColor(Color.BLACK);
			
			
		// NDPrint
		} else if(v==btnNDPrint) {
			NInt nBuffOut = new NInt();
			byte[] buff = {0x1b, 0x6d};		// cut paper
			// Sends the two raw bytes directly with their exact length, with no charset
			// conversion, unlike the text-print branch.
			int iRet = objLib.NDPrint(strPrinterName, buff, buff.length, nBuffOut);
			
			txtNDPrintRet.setText(Integer.toString(iRet));
			if(iRet != 0)	txtNDPrintRet.setTextColor(Color.RED);
			else			txtNDPrintRet.setTextColor(Color.BLACK);

			
		// NImagePrintF
		} else if(v==btnNImagePrintF) {
			NInt nBuffOut = new NInt();
			String imgFileName = edtImageFilePath.getText().toString();
			// Turns the spinner label into the library's image-type constant; see
			// checkImagePrintType.
			byte imgPrintType = checkImagePrintType();
			
			int iRet = objLib.NImagePrintF(strPrinterName, imgFileName, imgPrintType, nBuffOut);
			
			txtNImagePrintFRet.setText(Integer.toString(iRet));
			if(iRet != 0)	txtNImagePrintFRet.setTextColor(Color.RED);
			else			txtNImagePrintFRet.setTextColor(Color.BLACK);
			
			
		// NStartDoc
		} else if(v==btnNStartDoc) {
			NInt nBuffOut = new NInt();
			int iRet = objLib.NStartDoc(strPrinterName, nBuffOut);
			
			txtNStartDocRet.setText(Integer.toString(iRet));
			if(iRet != 0)	txtNStartDocRet.setTextColor(Color.RED);
			else			txtNStartDocRet.setTextColor(Color.BLACK);

			
		// NEndDoc
		} else if(v==btnNEndDoc) {
			// End, cancel and delete take no output holder and report only the return code.
			int iRet = objLib.NEndDoc(strPrinterName);
			
			txtNEndDocRet.setText(Integer.toString(iRet));
			if(iRet != 0)	txtNEndDocRet.setTextColor(Color.RED);
			else			txtNEndDocRet.setTextColor(Color.BLACK);

			
		// NCancelDoc
		} else if(v==btnNCancelDoc) {
			int iRet = objLib.NCancelDoc(strPrinterName);
			
			txtNCancelDocRet.setText(Integer.toString(iRet));
			if(iRet != 0)	txtNCancelDocRet.setTextColor(Color.RED);
			else			txtNCancelDocRet.setTextColor(Color.BLACK);

			
		// NEnumDoc
		} else if(v==btnNEnumDoc) {
			NString strOut = new NString();
			// The document list comes back through the NString holder.
			int iRet = objLib.NEnumDoc(strPrinterName, strOut);
			
			txtNEnumDocRet.setText(Integer.toString(iRet));
			if(iRet != 0)	txtNEnumDocRet.setTextColor(Color.RED);
			else			{
				txtNEnumDocRet.setTextColor(Color.BLACK);
				// The ID view is only updated on success, so after a failed call it keeps the list
				// from the last successful call.
				txtDocIDRet.setText(strOut.getValue());
			}

			
		// NDeleteDoc	
		} else if(v==btnNDeleteDoc) {
			String strDocID = edtDocID.getText().toString();
			int iDocID = 0;
			
			try {
				// Any text that is not a plain decimal int, such as "", "3.5" or "99999999999",
				// fails here; the dialog is shown and the method returns without calling the
				// library.
				iDocID = Integer.parseInt(strDocID);
				
			} catch(Exception e) {
				showResultDlg("Error", "Invalid document number");
				return;
			}
				
			int iRet = objLib.NDeleteDoc(strPrinterName, iDocID);
			
			txtNDeleteDocRet.setText(Integer.toString(iRet));
			if(iRet != 0)	txtNDeleteDocRet.setTextColor(Color.RED);
			else			txtNDeleteDocRet.setTextColor(Color.BLACK);

			
		// Back button	
		} else if(v==btnBack02) {
			// finish closes this form and returns to the screen that launched it.
			finish();
		}
	}

	
	/**
	 * Maps the spinner's selected label to an image-type constant by exact string comparison. The
	 * labels here must match the spinner entries exactly, and an unmatched label returns 0.
	 */
	private byte checkImagePrintType() {
		byte rtOut = 0;
		
		String strSelect = (String) spnImageTypeSelect.getSelectedItem();
		if(strSelect.equals("Raster line")) {
			rtOut = NCommon.IMG_RASTER_LINE;
		} else if(strSelect.equals("Raster block")) {
			rtOut = NCommon.IMG_RASTER_BLOCK;
		} else if(strSelect.equals("Raster gradation")) {
			rtOut = NCommon.IMG_RASTER_GRADATION;
		} else if(strSelect.equals("Bit image")) {
			rtOut = NCommon.IMG_BITIMG;
		}
		
		return rtOut;
	}
	
	/**
	 * Builds an alert with a single OK button; the empty listener is enough because AlertDialog
	 * dismisses itself when a button is pressed.
	 */
	private void showResultDlg(String strTitle, String strMessage) {
    	AlertDialog.Builder dlg = new AlertDialog.Builder(SubForm02.this);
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
}
