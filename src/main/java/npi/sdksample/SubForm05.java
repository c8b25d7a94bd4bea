/*
 * Builds a barcode into a bitmap with the printer library and then prints that bitmap as one
 * document. The bcdData table gives sample data for each barcode-type label and is copied into
 * mapBcdData in onCreate; picking a type in the spinner copies its sample into the data field.
 * Pressing the barcode button parses six size and position fields, creates a yellow-filled bitmap
 * and calls NBarcode with it. On success it prints the bitmap inside an NStartDoc and NEndDoc
 * pair, with a text line before and after the image, and shows both return codes, red when
 * nonzero.
 */
package npi.sdksample;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import npi.sdk.NCarryLibrary;
import npi.sdk.NPrinterLib;
import npi.sdk.common.NCommon;
import npi.sdk.data.NInt;

public class SubForm05 extends Activity implements OnClickListener {
	private NPrinterLib			objLib;
	private String				strPrinterName;
	
	private Button				btnNBarcode;
	private TextView			txtBarcodeRet;
	
	private EditText			edtBitmapWidth;
	private EditText			edtBitmapHeight;
	private EditText			edtBcdX;
	private EditText			edtBcdY;
	private EditText			edtBcdWidth;
	private EditText			edtBcdHeight;
	private EditText			edtBcdData;
	private TextView			txtNImagePrintRet;
	private Spinner				spnBcdfontname;
	private Spinner				spnImageTypeSelect;
	
	private Button				btnBack05;
	
	/**
	 * Pairs of spinner label and sample data; the labels must match the barcode-type spinner
	 * entries for the autofill to find them.
	 */
	private final String[][]	bcdData = {
									{"Barcode1", 	"012345678905"
										},
									{"Barcode2", 	"012345000065"
										},									
									{"Barcode3", 	"4912345678904"
										},									
									{"Barcode4", 	"49123456"
										},									
									{"Barcode5", 	"*ABC12*"
										},									
									{"Barcode6", 	"1234567890"
										},									
									{"Barcode7", 	"123456"
										},									
									{"Barcode8", 	"{A{1AB{Bab"
										},									
									{"Barcode9", 	"ABC12"
										},									
									{"Barcode10", 	"012345678905"
										},									
									{"2D-Barcode1",	"1234567890"
										},									
									{"2D-Barcode2",	"pdf417_TEST"
										},									
									{"2D-Barcode3",	"111222333444"
										},									
									{"2D-Barcode4",	"1234567890"
										},									
									{"2D-Barcode5",	"1234567890"
										}
									};
	/**
	 * Built from bcdData in onCreate; a duplicate label would keep the later sample.
	 */
	private HashMap<String, String>	mapBcdData;
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.sub_form05);

		objLib = ((NCarryLibrary)getApplication()).getLibrary();
		Intent objIntent = getIntent();
		strPrinterName = objIntent.getStringExtra("PRTNAME");

		mapBcdData = new HashMap<String, String>();		
		for(int i=0; i<bcdData.length; i++) {
			mapBcdData.put(bcdData[i][0], bcdData[i][1]);
		}
		
		btnNBarcode = findViewById(R.id.btnNBarcode);
		btnBack05 = findViewById(R.id.btnBack05);
		btnNBarcode.setOnClickListener(this);
		btnBack05.setOnClickListener(this);
		btnBack05.setTextColor(Color.RED);
		
		txtBarcodeRet = findViewById(R.id.txtNBarcodeRet);
		txtNImagePrintRet = findViewById(R.id.txtNImagePrintRet);
		edtBitmapWidth = findViewById(R.id.edtBitmapWidth);
		edtBitmapHeight = findViewById(R.id.edtBitmapHeight);
		edtBcdX = findViewById(R.id.edtBcdX);
		edtBcdY = findViewById(R.id.edtBcdY);
		edtBcdWidth = findViewById(R.id.edtBcdWidth);
		edtBcdHeight = findViewById(R.id.edtBcdHeight);
		edtBcdData = findViewById(R.id.edtBcdData);
		spnBcdfontname = findViewById(R.id.spnBcdFont);
		spnImageTypeSelect = findViewById(R.id.spnImageSelect2);
		
		spnBcdfontname.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> spinner, View v, int which, long Id) {
				String strfontname = (String)spinner.getSelectedItem();
				// A label missing from the table yields null from the map.
				edtBcdData.setText(mapBcdData.get(strfontname));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	
	
	@Override
	public void onClick(View vBtn) {
		// One output holder is shared by NStartDoc, both NPrint calls and NImagePrint.
		NInt nBufOut = new NInt();
		
		// NBarcode
		if(vBtn==btnNBarcode) {
			int width, height;
			int x, y, baseWidth, baseHeight;
			Bitmap bmp;
			
			try {
				// All six fields must parse as ints; any blank or non-numeric entry lands in the
				// catch below, which shows a toast and returns before any library call.
				width = Integer.parseInt(edtBitmapWidth.getText().toString());
				height = Integer.parseInt(edtBitmapHeight.getText().toString());
				x = Integer.parseInt(edtBcdX.getText().toString());
				y = Integer.parseInt(edtBcdY.getText().toString());
				baseWidth = Integer.parseInt(edtBcdWidth.getText().toString());
				baseHeight = Integer.parseInt(edtBcdHeight.getText().toString());
				// Width and height must be positive, or createBitmap throws.
				bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				
			} catch(Exception e) {
				MessageBox("Barcode size error:" + e.getMessage());
				return;
			}
			
			String strBarcodeFontName = (String) spnBcdfontname.getSelectedItem();
			
			// The whole bitmap starts yellow before NBarcode receives it.
			bmp.eraseColor(Color.YELLOW);
			
			// Encoded with the platform default charset. The byte count, not the character count,
			// is passed, so "*ABC12*" sends 7 bytes.
			byte[] btData = edtBcdData.getText().toString().getBytes();
			
			// The same bmp object is later sent to NImagePrint with its own width and height.
			int iRet = objLib.NBarcode(strPrinterName, strBarcodeFontName, bmp, x, y, baseWidth, baseHeight, btData, btData.length);
			
			txtBarcodeRet.setText(Integer.toString(iRet));
			if(iRet != 0)	{
				txtBarcodeRet.setTextColor(Color.RED);
				
			} else {
				txtBarcodeRet.setTextColor(Color.BLACK);
				
				// The document is only opened after a successful barcode. If opening fails the
				// method returns, so NEndDoc is not called for a document that never started.
				iRet = objLib.NStartDoc(strPrinterName, nBufOut);
				if(iRet != 0) {
					txtNImagePrintRet.setText("NStartDoc Error:"+iRet);
					txtNImagePrintRet.setTextColor(Color.RED);
					return;
				}
				
				// The length passed counts every byte of the Java string, including the two quote
				// characters: 1 + 20 + 1 + 2 gives 24.
				String strStart = "\"Barcode print start!\"0A";
				objLib.NPrint(strPrinterName, strStart, strStart.getBytes().length, nBufOut);
				
				byte imgType = checkImagePrintType();
				// Only this call's return code is shown; the results of the two NPrint calls are
				// not checked.
				iRet = objLib.NImagePrint(strPrinterName, bmp, bmp.getWidth(), bmp.getHeight(), imgType, nBufOut);
				
				txtNImagePrintRet.setText(Integer.toString(iRet));
				if(iRet != 0)	txtNImagePrintRet.setTextColor(Color.RED);
				else			txtNImagePrintRet.setTextColor(Color.BLACK);
				
				String strEnd = "\"Barcode print end\"0A0A0A0A1B69";
				objLib.NPrint(strPrinterName, strEnd, strEnd.getBytes().length, nBufOut);
				
				// Reached after every successful NStartDoc, even when NImagePrint failed, so the
				// document is closed either way.
				objLib.NEndDoc(strPrinterName);
			}
			
			
		// Back button
		} else if(vBtn==btnBack05) {
			finish();
		}
	}
	
	
	/**
	 * Same mapping as SubForm02's: exact label comparison, returning 0 when no label matches.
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
	 * Shows a short toast on the application context for input errors.
	 */
	private void MessageBox(String strMsg) {
        Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_SHORT).show();
	}
	
}
