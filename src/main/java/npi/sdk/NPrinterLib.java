package npi.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import npi.sdk.barcode.NBarcodeConvert;
import npi.sdk.common.NBarcodeData;
import npi.sdk.common.NCommon;
import npi.sdk.common.NIniFileOperation;
import npi.sdk.common.NLogWriter;
import npi.sdk.common.NRet;
import npi.sdk.data.NBoolean;
import npi.sdk.data.NInt;
import npi.sdk.data.NLong;
import npi.sdk.data.NShort;
import npi.sdk.data.NString;
import npi.sdk.device.NDeviceCtl;
import npi.sdk.device.NFWDLThread;
import npi.sdk.device.NOpenThread;
import npi.sdk.device.NResetThread;

public class NPrinterLib
{
	public final String SDKVERSION = "3.4.0.0 / 2021.04.21";

	// Network device operation class
	private NDeviceCtl objDevice;
	private Context mContext;

	// Interface class
	private NCallback mCallback;

	// Write Log class
	private NLogWriter NLog;

	// Convert Barcodefont
	private NBarcodeConvert bcdConvert;

	// Barcode font settings
	private HashMap<String,NBarcodeData> mapBcdFontName;
	public String mStrCharSet = "";

	// Network Secure Setting flag
	private NBoolean flgFirstSecure = new NBoolean(false);

	// SendRetry flag
	private NBoolean flgSendRetry = new NBoolean(true);


	/**	
	 *　NPrinterLib constructor
	 * 							
	 * @param context Context
	 * 		
	 */
	public NPrinterLib(Context context){

		// The context must be set first, because the log, barcode and charset setup all read files
		// from its storage path.
		mContext = context;

		//
		// LOG
		//
		setLogFileSetting();
		NLog.func("NPrinterLib loading...");

		// Barcode INI
		setBarcodeSetting();

		// Charset INI
		setCharSet();

		// Instance generation of device control
		objDevice = new NDeviceCtl(context, flgFirstSecure, NLog, flgSendRetry);
		
		// Instance generation of barcode convert
		bcdConvert = new NBarcodeConvert(NLog, context);
	}
	

	/**　
	 * Finalize event.
	 * 
	 * */
	@Override
	protected void finalize(){
		objDevice = null;
	}
	
	
	/**
	 * Search Enumerate port
	 * 
	 * @return Result code
	 * 
	 * */
	public int NScanPrinters(){
		return NScanPrinters(3000);
	}

	/**
	 * Search Enumerate port
	 * @param i_waitmsec wait milliseconds
	 * 
	 * @return Number of device when i_waitmsec is 0, otherwise result code
	 * 
	 * */
	public int NScanPrinters(int i_waitmsec){
		NLog.func("NScanPrinters start. i_waitmsec:" + i_waitmsec);
		// The UDP thread must be running, normally through NInitializeNetwork, before a scan can
		// be sent.
		if(!objDevice.udpThreadStartCheck()){
			NLog.error("NScanPrinters error:" + NRet.N_ERR_UDPTHREADSTOPPED);
			returnCallBack(null, NCommon.CALLNO_SCAN, -112, 0);
			return NRet.N_ERR_UDPTHREADSTOPPED;
		}
		
		// Error Check
		if(i_waitmsec < 0){
			NLog.error("NScanPrinters error:" + NRet.N_ERR_ARGUMENT_01);
			returnCallBack(null, NCommon.CALLNO_SCAN, -91, 0);
			return NRet.N_ERR_ARGUMENT_01;
		}else if (i_waitmsec == 0){
			NLog.func("NScanPrinters count:" + objDevice.getScanCount());

			returnCallBack(null, NCommon.CALLNO_SCAN, 0, objDevice.getScanCount());
			return objDevice.getScanCount();
		}else{
			// Clear 
			objDevice.removeEthernetData();
			
			// Send enumerate port 
			objDevice.NScanPorts(i_waitmsec);
    	}

		NLog.func("NScanPrinters success.");
		return 0;
	}
	
	/**
	 * Get Enumerate port
	 * @param o_printers Get Enumerate port
	 * @param o_size Get buffer length of Enumerate port(Optional)
	 * 
	 * @return Result code(0:Success,-xx:Error)
	 * 
	 * */
	public int NEnumPrinters(NString o_printers, NInt o_size){

		NLog.func("NEnumPrinters start");
		
		int iRet;
		
		if(o_printers == null){
			iRet = NRet.N_ERR_ARGUMENT_01; 
			NLog.error("NEnumPrinters error code:" + iRet);
		}else{
			// Enumerate port
			iRet = objDevice.NEnumPorts(o_printers);
			if(iRet != 0){
				NLog.error("NEnumPrinters get printer name error:" + iRet);
			}else{
				if(o_size != null){
					// The size is the byte length in the default charset, not the character count.
					o_size.setValue(o_printers.getValue().getBytes().length);
					NLog.func("NEnumPrinters o_size:" + o_size.getValue());
				}
				NLog.func("NEnumPrinters success o_printers:" + o_printers.getValue());
			}
		}

		return iRet;
	}

	
	/**
	 * Get Printer name linked with ID
	 * @param i_ID Printer ID
	 * @param o_printers Printer name linked with ID
	 * 
	 * @return Result code
	 * 
	 * */
	public int NGetPrinterFromID(String i_ID, NString o_printers){

		NLog.func("NGetPrinterFromID start i_ID:" + i_ID);
		
		int iRet;
		
		// The byte-length test rejects any character that encodes to more than one byte under the
		// default charset, so only single-byte IDs of 8 or 12 characters pass.
		if(i_ID == null || i_ID.equals("") || i_ID.getBytes().length != i_ID.length()){
			iRet = NRet.N_ERR_ARGUMENT_01; 
			NLog.error("NGetPrinterFromID error:" + iRet);
		}else if(i_ID.getBytes().length != 8 && i_ID.getBytes().length != 12){
			iRet = NRet.N_ERR_ARGUMENT_01; 
			NLog.error("NGetPrinterFromID i_ID length error:" + iRet);
		}else if(o_printers == null){
			iRet = NRet.N_ERR_ARGUMENT_02; 
			NLog.error("NGetPrinterFromID error:" + iRet);
		}else{
			// Search printer from ID
			iRet = objDevice.NGetPortFromID(i_ID, o_printers);
			if(iRet != 0){
				NLog.error("NGetPrinterFromID error:" + iRet);
			}else{
				NLog.func("NGetPrinterFromID success o_printers:" + o_printers.getValue());
			}
		}
		
		return iRet;
	}
	
	/**
	 * Delete Printer Setting
	 * @param i_prt Printer name
	 * 
	 * @return Result code
	 * 
	 * */
	public int NDeletePrinter(String i_prt){

		NLog.func("NDeletePrinter start i_prt:" + i_prt);
		
		int iRet;
		
		// A null or empty name addresses every registered printer, so deletion is refused with 10
		// while any of them is online.
		if(i_prt == null || i_prt.equals("")){
			// para [i_prt] all setting check
			if(objDevice.allOnlineCheck()){
				iRet = NRet.N_WRN_PRTALREADYOPEN; 
				NLog.error("NDeletePrinter error code:" + iRet);
				return iRet;
			}
		}else{
			// Online check
			if(NCheckOnline(i_prt)){
				iRet = NRet.N_WRN_PRTALREADYOPEN; 
				NLog.error("NDeletePrinter Online printer[" + i_prt + "] error code:" + iRet);
				return iRet;
			}
		}
		
		// Delete process
		iRet = objDevice.NDeletePort(i_prt);
		if(iRet != 0){
			NLog.error("NDeletePrinter error:" + iRet);
		}else{
			NLog.func("NDeletePrinter success");
		}

		return iRet;
	}
	
	/**
	 * Change printer port setting
	 * @param i_beforeprt Before printer port setting
	 * @param i_afterprt After printer port setting
	 * 
	 * @return Result code(0:Success,-xx:Error)
	 * 
	 * */
	public int NRenamePrinter(String i_beforeprt, String i_afterprt){

		NLog.func("NRenamePrinter start i_beforeprt:" + i_beforeprt + " i_afterprt:" + i_afterprt);
		
		int iRet;
		
		// Check rename string
		if(!renameStringCheck(i_beforeprt)){
			iRet = NRet.N_ERR_ARGUMENT_01;
			NLog.error("NRenamePrinter error code:" + iRet);
		}else if(!renameStringCheck(i_afterprt) || i_beforeprt.equals(i_afterprt)){
			iRet = NRet.N_ERR_ARGUMENT_02;
			NLog.error("NRenamePrinter error code:" + iRet);
		}else{
			// Online check
			if(NCheckOnline(i_beforeprt)){
				iRet = NRet.N_WRN_PRTALREADYOPEN; 
				NLog.error("NRenamePrinter error code:" + iRet);
				return iRet;
			}

			// Rename process
			iRet = objDevice.NRenamePort(i_beforeprt, i_afterprt);
			if(iRet != 0){
				NLog.error("NRenamePrinter error:" + iRet);
			}else{
				NLog.func("NRenamePrinter success");
			}
		}

		return iRet;
	}

	/**
	 * Rename limit check
	 * @param i_str check string
	 * 
	 * @return true : OK, false : NG
	 * 
	 * */
	private boolean renameStringCheck(String i_str){
		boolean bFlg = true;
		
		// null or empty
		if(i_str == null || i_str.equals("")){
			return false;
		}
		
		// Double byte check
		if(i_str.getBytes().length != i_str.length()){
			bFlg = false;
		}
		
		// Byte count check
		if(i_str.length() > 50){
			bFlg = false;
		}
		
		// Prohibition character check
		for(int i = 0; i < NCommon.RENAMEPRINTER_CHECK.length; i++){
			if (i_str.indexOf(NCommon.RENAMEPRINTER_CHECK[i]) != -1){
				bFlg = false;
				break;
			}
		}
		
		return bFlg;
	}
	
	/**
	 * Get Printer setting
	 * @param i_prt Printer name
	 * @param o_ports Printer setting
	 * @param o_size Print setting length(Optional)
	 * 
	 * @return Result code(0:Success,-xx:Error)
	 * 
	 * */
	public int NGetPrinterInf(String i_prt, NString o_ports, NInt o_size){

		NLog.write("NGetPrinterInf start  i_prt:" + i_prt, NCommon.LOG_TYPE_FUNC);
		
		int iRet = 0;
		
		if(i_prt == null || i_prt.equals("")){
			iRet = NRet.N_ERR_ARGUMENT_01; 
			NLog.error("NGetPrinterInf error code:" + iRet, i_prt);
		}else if(o_ports == null){
			iRet = NRet.N_ERR_ARGUMENT_02;
			NLog.error("NGetPrinterInf error code:" + iRet, i_prt);
		}else{
			// Get Printer setting infomation
			iRet = objDevice.NGetPortInf(i_prt, o_ports);
			if(iRet != 0){
				NLog.error("NGetPrinterInf error:" + iRet, i_prt);
			}else{
				if(o_size != null){
					o_size.setValue(o_ports.getValue().getBytes().length);
					NLog.func("NGetPrinterInf o_size:" + o_size.getValue(), i_prt);
				}
				NLog.func("NGetPrinterInf success o_ports:" + o_ports.getValue(), i_prt);
			}
		}
		
		return iRet;
	}
	
	/**　
	 * Open printer
	 * 
	 * @param i_prt printer name 
	 * 
	 * */
	public void NOpenPrinter(String i_prt){
		NOpenPrinter(i_prt, null);
	}

	/**　
	 * Open printer
	 * 
	 * @param i_prt printer name 
	 * @param i_callback callback
	 * 
	 * */
	public void NOpenPrinter(String i_prt, NCallback i_callback){
		// A null callback leaves any callback already registered in place.
		if(i_callback != null) NSetCallback(i_callback);

		// Opening runs on a background thread. Read the outcome with NOpenResult or through the
		// callback.
		NOpenThread openThread = new NOpenThread(i_prt, NLog, objDevice);
		openThread.start();
	}

	/**　
	 * confirm Open printer result
	 * 
	 * @param i_prt Printer name
	 * 
	 * @return result
	 * 
	 * */
	public int NOpenResult(String i_prt){

		int i_result;
		
		i_result = objDevice.getOpenResult(i_prt);
		
		NLog.func("NOpenResult result:" + i_result);

		return i_result;
	}

	
	/**
	 * Close printer	
	 * @param i_prt Printer name
	 * 
	 * @return Result code(0:Success,-xx:Error)
	 * 
	 * */
	public int NClosePrinter(String i_prt){

		NLog.func("NClosePrinter start", i_prt);

		int iRet;
		
		if(i_prt == null || i_prt.equals("")){
			iRet = NRet.N_ERR_ARGUMENT_01; 
			NLog.error("NClosePrinter error code:" + iRet, i_prt);
		}else{
			// close port
			iRet = objDevice.NClosePort(i_prt);
			if(iRet != 0){
				NLog.error("NClosePrinter error Result Code:" + iRet, i_prt);
			}else{
				NLog.func("NClosePrinter success", i_prt);
			}
		}
		
		return iRet;
	}

	
	/**
	 * Close all printer	
	 * 
	 * @return Result code(0:Success,-xx:Error)
	 * 
	 * */
	public int NClosePrinters(){

		NLog.func("NClosePrinters start");

		// close all ports
		objDevice.NClosePorts();
		
		NLog.func("NClosePrinters success");

		return 0;
	} 

	/**
	 * Set SendRetry flag	
	 * @param i_flg SendRetry flag(0:Not used,1:Use)
	 * 
	 * @return SendRety Mode(false:Not used, true:Use)
	 * 
	 * */
	public boolean NSetSendRetry(int i_flg) {
		// 送信リトライ設定
		if(i_flg == NCommon.SEND_RETRY_OFF) {
			flgSendRetry.setValue(false);
		}else if(i_flg == NCommon.SEND_RETRY_ON) {
			flgSendRetry.setValue(true);
		}
		// 送信リトライフラグUpdate
		objDevice.setFlgSendRetry(flgSendRetry); 

		return flgSendRetry.getValue();
	}
	
	/**
	 * Print information( String version )
	 * @param i_prt Printer name
	 * @param i_dat String
	 * @param i_size String length
	 * @param o_jobid JobID(Optional)
	 * 
	 * @return Result code（0:success,-xx:error)
	 * 
	 * */
	public int NPrint(String i_prt, String i_dat, int i_size, NInt o_jobid){

		NLog.func("NPrint start  i_prt:" + i_prt + " i_dat:" + i_dat + " i_size:" + i_size);
		
		int iRet = 0;
		byte[] byBufDat = null;
		NInt iLen = new NInt(0);
		
		if(i_prt == null || i_prt.equals("")){
			// Null or empty check
			iRet = NRet.N_ERR_ARGUMENT_01;
			NLog.error("NPrint error code:" + iRet, i_prt);
		}else if(i_dat == null || i_dat.equals("")){
			// Null or empty check of string
			iRet = NRet.N_ERR_ARGUMENT_02;
			NLog.error("NPrint error code:" + iRet, i_prt);
		}else if(i_size <= 0){
			// Print string size check
			iRet = NRet.N_ERR_ARGUMENT_03;
			NLog.error("NPrint error code:" + iRet, i_prt);
		}else{
			// String conversion
			try{
				// Without a charset file the platform default encoding is used.
				if(mStrCharSet == null || mStrCharSet.equals("")){
					byBufDat = i_dat.getBytes();
				}else{
					byBufDat = i_dat.getBytes(mStrCharSet);
				}
			}catch (UnsupportedEncodingException e) {
				iRet = NRet.N_ERR_CHARSET;
				NLog.error("NPrint convert error = " + iRet, i_prt);
				return iRet;
			}

			// Buffer range check
			if ( byBufDat != null && byBufDat.length < i_size ){
				iRet = NRet.N_ERR_ARGUMENT_03;
				NLog.error("NPrint string buffer len:" + byBufDat.length + " i_size:" + i_size + " Error code:" + iRet, i_prt);
				return iRet;		
			}

			// Convert process
			iRet = NDataConvert(byBufDat, i_size, null, iLen);
			if( iRet != 0){
				NLog.error("NPrint convert error[1] = " + iRet, i_prt);
				iRet = NRet.N_ERR_ARGUMENT;
				return iRet;
			}

			// Input can validly produce no output, for example only spaces or a comment, and this
			// is treated as success with nothing sent.
			if (iLen.getValue() == 0)
			{
				iRet = 0;
				NLog.warn("NPrint warn print size = 0", i_prt);
				return iRet;
			}

			// Create data array 
			byte[] byDat = new byte[iLen.getValue()];
			if( byDat.length <= 0){
				iRet = NRet.N_ERR_LACKRESOURCE;
				NLog.error("NPrint error = " + iRet + " create buffer length =" + iLen.getValue(), i_prt);
				return iRet;
			}

			// Convert service
			iRet = NDataConvert(byBufDat, i_size, byDat, iLen);
			if( iRet != 0){
				NLog.error("NPrint convert error[2] = " + iRet, i_prt);
				iRet = NRet.N_ERR_ARGUMENT;
				return iRet;
			}

			// Get job id 
			int iJobid = objDevice.getJobID(i_prt);
			if(o_jobid != null) o_jobid.setValue(iJobid);

			// Printer write
			NInt o_size = new NInt(0);
			iRet = NWritePrinter(i_prt, byDat, iLen.getValue(), o_size, iJobid);
			if(iRet != 0){
				NLog.error("NPrint write error:" + iRet + " jobID:" + iJobid, i_prt);
			}else{
				NLog.func("NPrint success wrote size:" + o_size.getValue() + " jobID:" + iJobid, i_prt);
			}
		}
		
		return iRet;
	}
	
	
	/**
	 * print information ( bite array version )
	 * @param i_prt Printer name
	 * @param i_dat print byte array 
	 * @param i_size array size
	 * @param o_jobid JobID(Optional)
	 * 
	 * @return Result code（0:success,-xx:error)
	 * 
	 * */
	public int NDPrint(String i_prt, byte[] i_dat, int i_size, NInt o_jobid){

		NLog.func("NDPrint start i_size:" + i_size, i_prt);

		int iRet = 0;
		
		if(i_prt == null || i_prt.equals("")){
			// Null or empty check
			iRet = NRet.N_ERR_ARGUMENT_01;
			NLog.error("NDPrint error code:" + iRet, i_prt);
		}else if(i_dat == null || i_dat.length < 1){
			// Null or empty check of byte array
			iRet = NRet.N_ERR_ARGUMENT_02;
			NLog.error("NDPrint error code:" + iRet, i_prt);
		}else if(i_size < 1){
			// Print byte array length
			iRet = NRet.N_ERR_ARGUMENT_03;
			NLog.error("NDPrint error code:" + iRet, i_prt);
		}else{
			// Get job id 
			int iJobid = objDevice.getJobID(i_prt);
			if(o_jobid != null) o_jobid.setValue(iJobid);
	    	
			// Data transfer on the address object.
			NInt o_size = new NInt(0);
			iRet = NWritePrinter(i_prt, i_dat, i_size, o_size, iJobid);
			if(iRet != 0){
				NLog.error("NDPrint write error:" + iRet + " jobID:" + iJobid, i_prt);
			}else{
				NLog.func("NDPrint success wrote size:" + o_size.getValue() + " jobID:" + iJobid, i_prt);
			}
		}

		return iRet;
	}
	
	/**
	 * Image print
	 * @param i_prt Printer name
	 * @param i_bitmap Image
	 * @param i_width Image width
	 * @param i_height Image height
	 * @param i_putType Put type
	 * @param o_jobid JobID(Optional)
	 * 
	 * @return Result code(0:Success,-xx:Error)
	 * 
	 * */
	public int NImagePrint(String i_prt, Bitmap i_bitmap, int i_width, int i_height, byte i_putType, NInt o_jobid)
	{
		NLog.func("NImagePrint start i_width:" + i_width + " i_height:" + i_height + " i_putType:" + i_putType, i_prt);

		int iRet = 0;

		if(i_prt == null || i_prt.equals("")){
			// Null or empty check
			iRet = NRet.N_ERR_ARGUMENT_01;
			NLog.error("NImagePrint error code:" + iRet, i_prt);
		}else if(i_bitmap == null){
			// Bitmap null check
			iRet = NRet.N_ERR_ARGUMENT_02;
			NLog.error("NImagePrint error code:" + iRet, i_prt);
		}else if(i_width <= 0 || i_bitmap.getWidth() < i_width){
			// Drawing range out check
			iRet = NRet.N_ERR_ARGUMENT_03;
			NLog.error("NImagePrint error code:" + iRet, i_prt);
		}else if(i_height <= 0 || i_bitmap.getHeight() < i_height){
			// Drawing range out check
			iRet = NRet.N_ERR_ARGUMENT_04;
			NLog.error("NImagePrint error code:" + iRet, i_prt);
		}else if(i_putType != NCommon.IMG_RASTER_LINE && i_putType != NCommon.IMG_RASTER_BLOCK
					&& i_putType != NCommon.IMG_RASTER_GRADATION && i_putType != NCommon.IMG_BITIMG){
			// Arrangement type check
			iRet = NRet.N_ERR_ARGUMENT_05;
			NLog.error("NImagePrint error code:" + iRet, i_prt);
		}else{
			// Get job id 
			int iJobid = objDevice.getJobID(i_prt);
			if(o_jobid != null) o_jobid.setValue(iJobid);
	    	
			// Image print service
			NInt o_size = new NInt();
			byte[] byImg = objDevice.imagePrint(i_bitmap,i_width,i_height,i_putType,o_size);
			// On failure, imagePrint returns null and places the error code in o_size.
			if(byImg == null){
				iRet = o_size.getValue();
				NLog.error("NImagePrint error code:" + iRet + " jobID:" + iJobid, i_prt);
				return iRet;
			}
    		
			// Data transfer on the address object.
			NInt o_wrote = new NInt(0);
			iRet = NWritePrinter(i_prt, byImg, byImg.length, o_wrote, iJobid);
			if(iRet != 0){
				NLog.error("NImagePrint write error:" + iRet + " jobID:" + iJobid, i_prt);
			}else{
				NLog.func("NImagePrint success wrote size:" + o_wrote.getValue() + " jobID:" + iJobid, i_prt);
			}
		}
		
		return iRet;
	}

	/**
	 * Image print
	 * @param i_prt Printer name
	 * @param i_bitmap Image path
	 * @param i_putType Put type
	 * @param o_jobid JobID(Option)
	 * 
	 * @return Result code(0:Success,-xx:Error)
	 * 
	 * */
	public int NImagePrintF(String i_prt, String i_bitmap, byte i_putType, NInt o_jobid){
		
		NLog.func("NImagePrintF start i_file:" + i_bitmap + " i_putType:" + i_putType, i_prt);
		
		int iRet = 0;
		
		if(i_prt == null || i_prt.equals("")){
			// Null and empty check

			iRet = NRet.N_ERR_ARGUMENT_01;
			NLog.error("NImagePrintF error code:" + iRet, i_prt);
		}else if(i_bitmap == null || i_bitmap.equals("")){
			// Null and empty check of path
			iRet = NRet.N_ERR_ARGUMENT_02;
			NLog.error("NImagePrintF error code:" + iRet, i_prt);
		}else if(i_putType != NCommon.IMG_RASTER_LINE && i_putType != NCommon.IMG_RASTER_BLOCK
					&& i_putType != NCommon.IMG_RASTER_GRADATION && i_putType != NCommon.IMG_BITIMG){
			// Arrangement type check
			iRet = NRet.N_ERR_ARGUMENT_03;
			NLog.error("NImagePrintF error code:" + iRet, i_prt);
		}else{
			// Get job id 
			int iJobid = objDevice.getJobID(i_prt);
			if(o_jobid != null) o_jobid.setValue(iJobid);
    		
			// Image print servce
			NInt o_size = new NInt();
			byte[] byImg = objDevice.imagePrintFile(i_prt, i_bitmap, i_putType, o_size);
			if(byImg == null){
				iRet = o_size.getValue();
				NLog.error("NImagePrintF error code:" + iRet + " jobID:" + iJobid, i_prt);
				return iRet;
			}
    		
    		// Data transfer on the address object.
			NInt o_wrote = new NInt(0);
			// File images are sent with the 500 ms pre-send wait.
			iRet = NWritePrinter(i_prt, byImg, byImg.length, o_wrote, iJobid, true);
			if(iRet != 0){
				NLog.error("NImagePrintF write error:" + iRet + " jobID:" + iJobid, i_prt);
			}else{
				NLog.func("NImagePrintF success wrote size:" + o_wrote.getValue() + " jobID:" + iJobid, i_prt);
			}
		}
		
		return iRet;
	}

	
	/**
	 * Get state
	 * @param i_prt Printer name
	 * @param o_status State　
	 * 
	 * @return Result code(0:Success,-xx:Error)
	 * 
	 * */
	public int NGetStatus(String i_prt, NInt o_status){

		NLog.check("NGetStatus start", i_prt);
		
		int iRet = 0;

		if(i_prt == null || i_prt.equals("")){
			iRet = NRet.N_ERR_ARGUMENT_01;
			NLog.error("NGetStatus error code:" + iRet, i_prt);
		}else if(o_status == null){
			iRet = NRet.N_ERR_ARGUMENT_02;
			NLog.error("NGetStatus error code:" + iRet, i_prt);
		}else{
			// Get state service
			iRet = objDevice.NReadStatus(i_prt, o_status, true);
			if(iRet != 0){
				NLog.error("NGetStatus error code:" + iRet, i_prt);
			}else{
				NLog.check("NGetStatus success o_status:" + o_status.getValue(), i_prt);
			}
		}
		
		return iRet;
	}
	
	/**
	 * Get extend status
	 * @param i_prt Printer name
	 * @param i_id 　Acquisition status ID　
	 * @param o_info Status array　
	 * @param o_size Status array length　
	 * 
	 * @return Result code(0:Success,-xx:Error)
	 * 
	 * */
	public int NGetInformation(String i_prt, byte i_id, byte[] o_info, NLong o_size){

		NLog.check("NGetInformation start i_id:" + i_id, i_prt);

		int iRet = 0;

		if(i_prt == null || i_prt.equals("")){
			// Null or empty check
			iRet = NRet.N_ERR_ARGUMENT_01; 
			NLog.error("NGetInformation error code:" + iRet, i_prt);
		}else if(i_id < NCommon.EXTENDNO_MIN || i_id > NCommon.EXTENDNO_MAX){
			// ID check
			iRet = NRet.N_ERR_ARGUMENT_02; 
			NLog.error("NGetInformation error code:" + iRet, i_prt);
		}else if(o_info == null || o_info.length < NCommon.EXTEND_DATA_SIZE[i_id]){
			// Array length check
			iRet = NRet.N_ERR_ARGUMENT_03; 
			NLog.error("NGetInformation error code:" + iRet, i_prt);
		}else{
			// Acquire expansion status information
			iRet = objDevice.NReadInfo(i_prt, i_id, o_info, o_size, true);
			if(iRet != 0){
				NLog.error("NGetInformation error code:" + iRet, i_prt);
			}else{
				NLog.check("NGetInformation success", i_prt);
			}
		}
		
		return iRet;
	}

	/**
	 * Reset command
	 * @param i_prt Printer name　
	 * 
	 * */
	public int NResetPrinter(String i_prt){

		NLog.func("NResetPrinter start", i_prt);

		int iRet = 0;
		
		if(i_prt == null || i_prt.equals("")){
			iRet = NRet.N_ERR_ARGUMENT_01; 
			NLog.error("NResetPrinter error code:" + iRet, i_prt);

			// Return Callback
			NCallback callback = objDevice.getCallback();
			if(callback != null) callback.onFinished(i_prt, NCommon.CALLNO_RESET, iRet, 0);

			return iRet;
		}else{
			iRet = objDevice.checkConnectType(i_prt);
			if(iRet < 0){
				NLog.error("NResetPrinter error code:" + iRet, i_prt);

				// Return Callback
				NCallback callback = objDevice.getCallback();
				if(callback != null) callback.onFinished(i_prt, NCommon.CALLNO_RESET, iRet, 0);

				return iRet;
			}
			// Connection type 2 does not support reset.
			if(iRet == NCommon.TYPE_BLUETOOTH){
				iRet = NRet.N_ERR_NOTSUPPORTED;
				NLog.error("NResetPrinter error code:" + iRet, i_prt);

				// Return Callback
				NCallback callback = objDevice.getCallback();
				if(callback != null) callback.onFinished(i_prt, NCommon.CALLNO_RESET, iRet, 0);

				return iRet;
			}

			// Reset Thread
			NResetThread rsThread = new NResetThread(objDevice, i_prt, NLog);
			// Reset completes asynchronously; 0 means the thread started.
			rsThread.start();

			// Reset Send End
			iRet = 0;
		}

		return iRet;
	}
	
	/**
	 * Start doc
	 * @param i_prt Printer name
	 * @param o_jobid　jobID(Options)
	 * 
	 * @return Result code
	 * 
	 * */
	public int NStartDoc(String i_prt, NInt o_jobid){

		NLog.func("NStartDoc start", i_prt);

		int iRet = 0;
		
		if(i_prt == null || i_prt.equals("")){
			// Null or empty check
			iRet = NRet.N_ERR_ARGUMENT_01; 
			NLog.error("NStartDoc error code:" + iRet, i_prt);
		}else{
			iRet = objDevice.startDocument(i_prt, o_jobid);
			if(iRet != 0){
				NLog.error("NStartDoc error code:" + iRet, i_prt);
			}else if(o_jobid == null){
				NLog.func("NStartDoc success.", i_prt);
			}else{
				NLog.func("NStartDoc success jobID:" + o_jobid.getValue(), i_prt);
			}
		}
		
		return iRet;
	}

	/**
	 * Finish doc
	 * @param i_prt Printer name
	 * 
	 * @return Result code(0:Success,-xx:Error)
	 * 
	 * */
	public int NEndDoc(String i_prt){

		NLog.func("NEndDoc start", i_prt);
		
		int iRet = 0;
		
		if(i_prt == null || i_prt.equals("")){
			// Null or empty check
			iRet = NRet.N_ERR_ARGUMENT_01; 
			NLog.error("NEndDoc error code:" + iRet, i_prt);
		}else{
			iRet = objDevice.endDocument(i_prt);
			if(iRet != 0){
				NLog.error("NEndDoc error code:" + iRet, i_prt);
			}else{
				NLog.func("NEndDoc success", i_prt);
			}
		}
		
		return iRet;
	}
	
	/**
	 * Cancel doc
	 * @param i_prt Printer name
	 * 
	 * @return Result code(0:Success,-xx:Error)
	 * 
	 * */
	public int NCancelDoc(String i_prt){

		NLog.func("NCancelDoc start", i_prt);

		int iRet = 0;
		
		if(i_prt == null || i_prt.equals("")){
			// Null or empty check
			iRet = NRet.N_ERR_ARGUMENT_01; 
			NLog.error("NCancelDoc error code:" + iRet, i_prt);
		}else{
			iRet = objDevice.cancelDocument(i_prt);
			if(iRet != 0){
				NLog.error("NCancelDoc error code:" + iRet, i_prt);
			}else{
				NLog.func("NCancelDoc success", i_prt);
			}
		}
		
		return iRet;
	}

	/**
	 * Initialize network
	 * @param i_flg Network flag
	 * 
	 * @return Result code(0:Success,-xx:Error)
	 * 
	 * */
	public int NInitializeNetwork(int i_flg) {

		NLog.func("NInitializeNetwork start. i_flg:" + i_flg);
		
		int iRet;

		iRet = objDevice.udpThreadOperation(i_flg);
		if(iRet != 0){
    		NLog.error("NInitializeNetwork error code:" + iRet);
		}else{
    		NLog.func("NInitializeNetwork success");
		}

		return iRet;
	}

	/**
	 * Interface Report Regist
	 * @param callback Interface
	 * 
	 * */
	public void NSetCallback(NCallback callback) {

		NLog.func("NSetCallback start.");
		
		// Interface Instance
		mCallback = callback;

		// Instance Regist for NDeviceCtl class
		objDevice.setCallback(callback);
		
		NLog.func("NSetCallback success.");

	}

	/**
	 * Get 1D,2D imagedata
	 * @param i_prt Printer name
	 * @param i_fontName Barcode font name
	 * @param i_image Barcode image
	 * @param i_x Image left
	 * @param i_y Image top
	 * @param i_width Image width
	 * @param i_height Image hight
	 * @param o_image Output image data
	 * @param i_size Size of [o_image]
	 * 
	 * @return Result code(0:Success,-xx:Error)
	 * 
	 * */
	public int NBarcode(String i_prt, String i_fontName, Bitmap i_image,  
			int i_x, int i_y, int i_width, int i_height, byte[] o_image, int i_size){

		NLog.func("NBarcode start i_fontName:" + i_fontName + " i_x:" + i_x + " i_y:" + 
					i_y + " i_width:" + i_width + " i_height:" + i_height + " i_size:" + i_size, i_prt);

		int iRet = 0;
		
		// Null or empty check
		if(i_prt == null || i_prt.equals("")){
			iRet = NRet.N_ERR_ARGUMENT_01; 
			NLog.error("NBarcode error code:" + iRet, i_prt);
			return iRet;
		}
		
		// Font names not listed in the barcode INI arrays are rejected. A null name returns null
		// from HashMap and so also gets -92.
		NBarcodeData barcodeData = mapBcdFontName.get(i_fontName);
		if (barcodeData == null){
			iRet = NRet.N_ERR_ARGUMENT_02; 
			NLog.error("NBarcode error code:" + iRet, i_prt);
			return iRet;
		}

		// set paramete check
		if (i_image == null){
			iRet = NRet.N_ERR_ARGUMENT_03; 
			NLog.error("NBarcode error code:" + iRet, i_prt);
			return iRet;
		}
		if (i_x < 0){
			iRet = NRet.N_ERR_ARGUMENT_04; 
			NLog.error("NBarcode error code:" + iRet, i_prt);
			return iRet;
		}
		if (i_y < 0){
			iRet = NRet.N_ERR_ARGUMENT_05; 
			NLog.error("NBarcode error code:" + iRet, i_prt);
			return iRet;
		}
		if (i_width < 0){
			iRet = NRet.N_ERR_ARGUMENT_06; 
			NLog.error("NBarcode error code:" + iRet, i_prt);
			return iRet;
		}
		if (i_height < 0){
			iRet = NRet.N_RR_ARGUMENT_07; 
			NLog.error("NBarcode error code:" + iRet, i_prt);
			return iRet;
		}
		if (o_image == null){
			iRet = NRet.N_ERR_ARGUMENT_08; 
			NLog.error("NBarcode error code:" + iRet, i_prt);
			return iRet;
		}
		if (i_size < 0){
			iRet = NRet.N_ERR_ARGUMENT_09; 
			NLog.error("NBarcode error code:" + iRet, i_prt);
			return iRet;
		}

		// The map entry decides whether the name is a 1D or a 2D font; each group is filled by its
		// own setting method.
		if(barcodeData.getFlg1DBarcode()){
			// Convert 1D barcode
			iRet = bcdConvert.convert1DBarcode(i_fontName, barcodeData, i_image, i_x, i_y, i_width, i_height, o_image, i_size);                 
			if (iRet != 0){
				NLog.error("NBarcode error:" + iRet, i_prt);
				return iRet;		
			}
		}else{
			// Convert 2D barcode
			iRet = bcdConvert.convert2DBarcode(i_fontName, barcodeData, i_image, i_x, i_y, i_width, i_height, o_image, i_size);                 
			if (iRet != 0){
				NLog.error("NBarcode error:" + iRet, i_prt);
				return iRet;		
			}
		}
		NLog.func("NBarcode success", i_prt);
		return 0;
	}
	
	/**
	 * firmwareDL
	 * @param i_prt Printer name
	 * @param i_file Damyfile, File name
	 * @param i_errflg 0:Normal, 1:Serial No.
	 * @param io_check_sum Check sum
	 * 
	 * @return Result code(0:Success,-xx:Error)
	 * 
	 * */
	public int NFirmwareDL(String i_prt, String i_file, byte i_errflg, NShort io_check_sum) {

		NLog.func("NFirmwareDL start i_file:" + i_file + " i_errflg:" + i_errflg, i_prt);

		int iRet = 0;
	    StringBuilder strTemp;

		if(i_prt == null || i_prt.equals("")){
			iRet = NRet.N_ERR_ARGUMENT_01;
			NLog.error("NFirmwareDL error code:" + iRet, i_prt);

			returnCallBack(null, NCommon.CALLNO_FWDL, iRet, 0);
			
			return iRet;
		}
		
		// The connection is checked before the arguments so that any connection failure takes
		// precedence in both modes.
		iRet = objDevice.checkConnecting(i_prt);
		if (iRet != 0)
		{
			NLog.error("NFirmwareDL error code:" + iRet, i_prt);
    		returnCallBack(null, NCommon.CALLNO_FWDL, iRet, 0);

			return iRet;
		}

		// With no file, this becomes a check-only call: the printer's firmware is compared against
		// io_check_sum and no download starts.
		if (i_file == null){
			if(io_check_sum == null){
				iRet = NRet.N_ERR_ARGUMENT_02;
				NLog.error("NFirmwareDL error code:" + iRet, i_prt);
	    		returnCallBack(null, NCommon.CALLNO_FWDL, iRet, 0);

                return iRet;
			}
			
			// Firmware version check
			iRet = objDevice.firmwareCheck(i_prt, io_check_sum);   
			if(iRet != 0) {
				NLog.error("NFirmwareDL error code:" + iRet, i_prt);
			}else{
				NLog.func("NFirmwareDL success", i_prt);
			}

    		returnCallBack(null, NCommon.CALLNO_FWDL, iRet, 0);

			return iRet;
		}

		// Null or empty check
		if (i_file.equals("")){
			iRet = NRet.N_ERR_ARGUMENT_02;
			NLog.error("NFirmwareDL error code:" + iRet, i_prt);
    		returnCallBack(null, NCommon.CALLNO_FWDL, iRet, 0);

			return iRet;
		}
		
		strTemp = new StringBuilder();
		BufferedReader bf = null;
		long check_sum = 0;
		try
		{
			bf = new BufferedReader(new FileReader(i_file));

			int iLine = 0;
			String sline;
			// Lines 1 to 3 are skipped. Line 4 is parsed as a hexadecimal check sum, and every
			// later line is concatenated without line breaks as the payload.
			while ((sline = bf.readLine()) != null)
			{
				iLine++;
				// Line 4 holds the check sum in hex, the data follows it
				if (iLine == 4){
					// A non-hex line 4 throws NumberFormatException, which is reported as -80
					// below.
					check_sum = Long.parseLong(sline, 16);
				}
				if (iLine > 4){
			        strTemp.append(sline);
				}
			}			
		}
		catch (Exception e)
		{
			NLog.error(e);
			iRet = NRet.N_ERR_FWFFILE;
    		returnCallBack(null, NCommon.CALLNO_FWDL, iRet, 0);

			return iRet;
		}
		finally
		{
			if (bf != null)
			{
				try
				{
					bf.close();
				}
				catch (Exception ex){}
			}
		}
		if (io_check_sum != null){
			// Only the low 16 bits are kept. For example a check sum of 0x1ABCD stores 0xABCD,
			// read as a signed short.
			io_check_sum.setValue((short)check_sum); 
			NLog.func("NFirmwareDL new checkSum:" + io_check_sum.getValue(), i_prt);
		}
		//エラーチェック
		boolean flgSerial;
		// i_errflg is validated only after the file is read, so a bad flag with a readable file
		// still reads the file first and then fails with -93.
		if(i_errflg == NCommon.FWFERRCHECK_OFF){
			flgSerial = false;
		}else if(i_errflg == NCommon.FWFERRCHECK_ON){
			flgSerial = true;
		}else{
			iRet = NRet.N_ERR_ARGUMENT_03;
			NLog.error("NFirmwareDL error code:" + iRet, i_prt);
    		returnCallBack(null, NCommon.CALLNO_FWDL, iRet, 0);

			return iRet;
		}
		
		NFWDLThread fwdlThread;
		fwdlThread = new NFWDLThread(objDevice, i_prt, NLog, i_file, flgSerial, strTemp.toString());
		// The download runs on its own thread and 0 means only that it started. Poll
		// NFirmwareResult or wait for callback command 7 for the outcome.
		fwdlThread.start();

		NLog.func("NFirmwareDL thread start...", i_prt);
		
		return 0;
	}
	/**
	 * Get firmware download result
	 * @param i_prt Printer name
	 *
	 * @return Download finish result code(0:Success,-xx:Error)
	 *
	 * */
	public int NFirmwareResult(String i_prt) {
		NLog.func("NFirmwareResult start", i_prt);

		int iRet;

		if (i_prt == null || i_prt.equals("")) {
			iRet = NRet.N_ERR_ARGUMENT_01;
			NLog.error("NFirmwareResult error code:" + iRet, i_prt);
			return iRet;
		}else{
			// Firmware download end check
			iRet = objDevice.firmwareDLEndCheck(i_prt);
			if(iRet == 0){
    			NLog.func("NFirmwareResult success", i_prt);
			}else{
    			NLog.error("NFirmwareResult error code:" + iRet, i_prt);
			}
		}

		return iRet;
	}


	
	/**
	 * Write print data
	 * @param i_prt Printer name
	 * @param i_DataArry Print data byte array
	 * @param i_length Byte array length
	 * @param o_size Print size
	 * @param i_jobID Job ID
	 * 
	 * @return Result code(0:Success,-xx:Error)
	 * 
	 * */
	private int NWritePrinter(String i_prt, byte[] i_DataArry, int i_length, NInt o_size, int i_jobID){
		return NWritePrinter(i_prt, i_DataArry, i_length, o_size, i_jobID, false);
	}
	
	/**
	 * Write print data
	 * @param i_prt Printer name
	 * @param i_DataArry Print data byte array
	 * @param i_length Byte array length
	 * @param o_size Print size
	 * @param i_jobID Job ID
	 * @param i_sleepflg Print data Send Before flag
	 * 
	 * @return Result code(0:Success,-xx:Error)
	 * 
	 * */
	private int NWritePrinter(String i_prt, byte[] i_DataArry, int i_length, NInt o_size, int i_jobID, boolean i_sleepflg)
	{
		int iRet = 0;

		// All argument failures here map to -13, the code callers see. The -9x numbers appear only
		// in the log.
		if(i_prt == null || i_prt.equals("")){
			// Null or empty check
			NLog.error("NWritePrinter error code:-91", i_prt);
			return NRet.N_ERR_PRTOUTPUT;
		}

		// Null or empty check 
		if(i_DataArry == null || i_DataArry.length <= 0){
			NLog.error("NWritePrinter error code:-92", i_prt);
			return NRet.N_ERR_PRTOUTPUT;
		}

		// Size check
		if(i_length <= 0){
			NLog.error("NWritePrinter error code:-93", i_prt);
			return NRet.N_ERR_PRTOUTPUT;
		}

		// Object check 
		if(o_size == null){
			NLog.error("NWritePrinter error code:-94", i_prt);
			return NRet.N_ERR_PRTOUTPUT;
		}

		// Document in progress check
		NBoolean o_writing = new NBoolean();
		// While a document started with NStartDoc is open, documentWrite holds the data and sets
		// o_writing. Then nothing is queued here, and 0 is returned with o_size left unchanged.
		iRet = objDevice.documentWrite(i_prt, i_DataArry, i_length, o_writing);
		if(iRet != 0){
			NLog.error("NWritePrinter check document error code:" + iRet, i_prt);
			return iRet;
		}

		if(o_writing.getValue()){
			NLog.func("Document writing (Before printing)", i_prt);
			return 0;
		}

		// Wait process
		if(i_sleepflg){
			NCommon.sleep(NCommon.IMAGE_SLEEP);
		}

		// Print data write
		iRet = objDevice.NWriteQueue(i_prt, i_DataArry, i_length, o_size, i_jobID);
		if (iRet != 0){
			NLog.error("NWritePrinter error code:" + iRet, i_prt);
			return iRet;		
		}

		return 0;
	}
	/**
	 * Set Value for USB connect protocol
	 * @param i_prt Printer name
	 * @param i_protocol Protocol (0-2)
	 * 
	 * @return Result code(0:Success,-xx:Error)
	 * 
	 * */
	public int NSetUSBProtocol(String i_prt, int i_protocol){
		if(i_prt == null || i_prt.equals("")){
           // Null or empty check
            NLog.error("NSetUSBProtocol error code:" + NRet.N_ERR_ARGUMENT_01, i_prt);
			return NRet.N_ERR_ARGUMENT_01;
		}
			
		// Valid protocols are 0 to 2, and the value is range-checked only here.
		switch(i_protocol){
		case 0:
		case 1:
		case 2:
			break;
		default:
			NLog.error("NSetUSBProtocol error code:" + NRet.N_ERR_ARGUMENT_02, i_prt);
			return NRet.N_ERR_ARGUMENT_02;
		}
	
        return objDevice.setProtocol(i_prt, i_protocol);
	}

	
	/**
	 * Online check
	 * @param i_prt Printer name
	 * 
	 * @return Result（true:Online　,false:Not Online）
	 * 
	 * */
	private boolean NCheckOnline(String i_prt)
	{
    	// Null and empty check
    	boolean iRet = false;

    	// A missing name counts as offline, so delete and rename go ahead.
    	if(i_prt == null || i_prt.equals("")){
    		NLog.error("NCheckOnline error code:" + NRet.N_ERR_ARGUMENT_01, i_prt);
    		return iRet;
    	}else{
    		iRet = objDevice.checkOnline(i_prt);
    	}

    	return iRet;
	}

	
	/**
	 * Convert print data
	 * @param i_rawData HEX code, ASCII character string
	 * @param i_length i_rawData array size
	 * @param io_outdata Formated data after conversion  This parameter is null in the case of  [o_size]size confirmation
	 * @param o_size size
	 * 
	 * @return Result code(0:Success,-xx:Error)
	 * 
	 * */
	public int NDataConvert(byte[] i_rawData, int i_length, byte[] io_outdata, NInt o_size)
	{
		NInt  cnt = new NInt(0);
		if(i_rawData == null){
			NLog.error("NDataConvert i_rawData is null.");
			return NRet.N_ERR_ARGUMENT_01;
		}
		//バッファレングスチェック
		if(i_rawData.length < i_length){
			return NRet.N_ERR_ARGUMENT_02;
		}
		if (o_size == null)
		{
			NLog.error("NDataConvert o_size is null.");
			return NRet.N_ERR_ARGUMENT_04;
		}
		else
			o_size.setValue(0);

		try
		{
			int hexset = 0;
			byte temp = 0;
			boolean ascset = false;
			boolean ascout = false;
			// Two passes share this loop: with io_outdata null only o_size is counted, then the
			// caller allocates o_size bytes and runs it again to fill them. Both passes must
			// follow identical branches, or the fill pass writes past the buffer.
			while (cnt.getValue() < i_length)
			{
				byte i_check = i_rawData[cnt.getValue()];
				cnt.plusCount(1);

				// 引用符チェック
				switch (i_check)
				{
					// Hex digits are stored in pairs: the first is kept in temp with hexset set to
					// 1, the second combines with it into one byte. For example "1B40" becomes the
					// two bytes 0x1B, 0x40.
					case 'a':
					case 'b':
					case 'c':
					case 'd':
					case 'e':
					case 'f':
					case 'A':
					case 'B':
					case 'C':
					case 'D':
					case 'E':
					case 'F':
					case '0':
					case '1':
					case '2':
					case '3':
					case '4':
					case '5':
					case '6':
					case '7':
					case '8':
					case '9':
						ascout = false;
						break;
					// A quote toggles ASCII mode. Entering it first flushes any pending half hex
					// pair through HexEChk. A quote that directly follows a closing quote (ascout
					// still true) is stored as a literal quote, so "" inside text yields one quote
					// byte.
					case '"':
						if (!ascset)
						{
							// ASCIIモード切り替え
							hexset = NCommon.HexEChk(hexset, temp, io_outdata, o_size);
							ascset = true;
						}
						else  // ASCIIモード解除
						{
							ascset = false;
						}
						// Opening quotes, and closing quotes not preceded by a quote, emit nothing
						// and skip to the next input byte.
						if (!ascout || !ascset)
						{
							ascout = true;
							continue;
						}
						//２重引用符は２重データ格納
						ascout = true;
						break;
					// Outside ASCII mode, '<', '[' and '\'' start embedded sections that consume
					// input through cnt. Any other non-hex byte, such as a space or newline, is
					// skipped without output.
					default:
						if (!ascset)
						{
							if (i_check == '<'){
								hexset = NCommon.HexEChk(hexset, temp, io_outdata, o_size);
								// A nonzero result from the section parser ends conversion with 0,
								// so output produced so far is kept and the rest of the input is
								// dropped.
								if(NCommon.PasData(i_rawData, i_length, cnt, io_outdata, o_size, NLog) != 0){
									return 0;
								}
							}
							else if (i_check == '['){
								hexset = NCommon.HexEChk(hexset, temp, io_outdata, o_size);
								// The '[' section names an image file whose converted bytes are
								// copied inline into the output.
								if(ImageData(i_rawData, i_length, cnt, io_outdata, o_size, NLog) != 0){
									return 0;
								}
							}
							else if (i_check == '\''){
								hexset = NCommon.HexEChk(hexset, temp, io_outdata, o_size);
								NCommon.CommentData(i_rawData, i_length, cnt, io_outdata, o_size);
							}
							ascout = false;
							continue;
						}
						ascout = false;
						break;
				}
				// In ASCII mode every byte, hex digits included, is copied unchanged.
				if(ascset) //ASCIIモード
				{
					if (io_outdata != null)
						io_outdata[o_size.getValue()] = i_check;
					o_size.plusCount(1);
				}
				else if(hexset == 1) //16進数モード
				{
					byte i_edit = NCommon.StrToHex(temp, i_check);
					if (io_outdata != null)
						io_outdata[o_size.getValue()] = i_edit;
					o_size.plusCount(1);
					hexset = 0;
				}
				else //16進数バックアップ
				{
					temp = i_check;
					hexset = 1;
				}
				// When input ends on an odd hex digit, HexEChk gets the chance to emit the pending
				// half pair before returning.
				if(cnt.getValue() >= i_length) //終了処理
				{
					hexset = NCommon.HexEChk(hexset, temp, io_outdata, o_size);
					return 0;
				}
			}
			return 0;
		}
		catch(Exception e){
			e.printStackTrace();
			return NRet.N_ERR_ARGUMENT;
		}
	}
	/**
	 * Collects characters up to ']' as a file path, converts that image with put type 1, and
	 * appends its bytes at the current output offset. On the sizing pass pbyDat is null, so only
	 * the count advances.
	 */
	private int ImageData(byte[] pbyRowdata, int i_size, NInt pnCount, byte[] pbyDat, NInt pnOutcnt, NLogWriter NLog)
	{
		StringBuilder sbTemp = new StringBuilder();
		byte cmpData;
		// The '[' was already consumed by the caller, so this reads the first path character.
		cmpData = pbyRowdata[pnCount.getValue()];
		pnCount.plusCount(1);
		do{
			switch(cmpData)
			{
			case ']':
				NInt o_size = new NInt();
				// Image print service
				int off_set = pnOutcnt.getValue();
				try{
					byte[] byImg = objDevice.imagePrintFile(null, sbTemp.toString(), NCommon.IMG_RASTER_BLOCK, o_size);
					// A nonzero o_size from imagePrintFile is an error code, and it is returned
					// unchanged to the caller.
					if(o_size.getValue() != 0){
						NLog.error("Image file error:" + o_size.getValue());
						return o_size.getValue();
					}
					if(pbyDat != null && byImg != null){
						System.arraycopy(byImg, 0, pbyDat, off_set, byImg.length);
					}
					if(pnOutcnt != null && byImg != null) pnOutcnt.plusCount(byImg.length);
				
					return 0;
				}catch(Exception ex){
					NLog.error(ex);
					return NRet.N_ERR_LOADBITMAP;
				}
				
			default:
				sbTemp.append((char)cmpData);
				// This reads the next byte before the loop tests pnCount against i_size. A path
				// without a closing ']' can read one index past i_size; the exception is caught by
				// NDataConvert as -90.
				cmpData = pbyRowdata[pnCount.getValue()];
				pnCount.plusCount(1);
				break;
			}
			
		}while(pnCount.getValue() <= i_size);
		
		// Running out of input before ']' means the image section was not terminated.
		return NRet.N_ERR_ARGUMENT;
	}	

	/**
	 * Log file setting
	 * 
	 * */
	private void setLogFileSetting(){

		String filePath = NCommon.getStoragePath(mContext) + NCommon.LOGINF;

	    ArrayList<Integer> al_log_level = new ArrayList<Integer>();
		String str_log_output = "";
		String str_log_path = "";
		int i_log_size = NCommon.LOGSIZE_DEFAULT;

		// Without the INI file, logging gets no levels and an empty path.
		if(new File(filePath).exists()){
	    	
	    	NIniFileOperation mIni = new NIniFileOperation(filePath);
	    	
	    	// Output Setting
	    	str_log_output = mIni.get(NCommon.LOGSECTION, NCommon.LOGOUTPUT_VALUE);

	    	// Size Setting
	    	String str_size = mIni.get(NCommon.LOGSECTION, NCommon.LOGSIZE_VALUE);

	        // Path Setting
	    	str_log_path = mIni.get(NCommon.LOGSECTION, NCommon.LOGSIZE_PATH);
        	// With no path, output levels are cleared too, so an incomplete setting disables
        	// logging.
        	if(str_log_path == null || str_log_path.equals("")){
    	    	str_log_output = "";
        		str_log_path = "";
        	}
        	if(!str_log_path.endsWith("/")){
        		str_log_path += "/";
        	}
        	// path all setting
        	str_log_path += NCommon.LOGNAME + ".txt";

        	// Get Storage size
 			try{
 				// A missing or non-numeric SIZE keeps the 1 MB default, as does 0 or a negative
 				// value.
 				i_log_size = Integer.parseInt(str_size);
			}catch(Exception e){
 			}
 			if(i_log_size <= 0){
 				i_log_size = NCommon.LOGSIZE_DEFAULT;  // Default(1MB)
 			}
	    	
		}

		if (str_log_output != null && !str_log_output.equals(""))
		{
			String[]strLogTmp = str_log_output.split(",");
			for(int i = 0; i < strLogTmp.length; i++)
			{
				try{
					int set = Integer.parseInt(strLogTmp[i]);
					// Only levels 1 to 7 are kept; other entries in the comma list are ignored.
					if(set >= NCommon.LOG_TYPE_ERROR && set <= NCommon.LOG_TYPE_STATUS) al_log_level.add(set);
				}catch (Exception ex){
					ex.printStackTrace();
				}
			}
		}

		// Write Log Initial
		NLog = new NLogWriter(str_log_path, i_log_size, al_log_level);
		
	}

	/**
	 * Return CallBack
	 * 
	 * */
	private void returnCallBack(String i_prt, int i_cmd, int i_err, int i_arg){
		// Call interface
		if(mCallback != null) 
			mCallback.onFinished(i_prt,  i_cmd, i_err, i_arg);
	}

	/**
	 * Bluetooth Pairing
	 * @param i_prt Bluetooth Address
	 * 
	 * @return Result code
	 * 
	 * */
	public int NBtPairing(String i_prt){
		return NBtPairing(i_prt, null);
	}

	/**
	 * Bluetooth Pairing
	 * 
	 * @param i_prt Bluetooth Address
	 * @param i_pin_code PIN code (Nullable)
	 * 
	 * @return Result code
	 * 
	 * */
	private int NBtPairing(String i_prt,String i_pin_code)
	{
		if(i_pin_code != null && !i_pin_code.equals("")){
			NLog.func("NBtPairing start. BtAddr:" + i_prt + " PIN Code:****");
		}else{
			NLog.func("NBtPairing start. BtAddr:" + i_prt);
		}

		if(i_prt == null)
		{
			NLog.error("NBtPairing error code:" + NRet.N_ERR_ARGUMENT_01);
			return NRet.N_ERR_ARGUMENT_01;
		}
		if(i_prt.equals(""))
		{
			NLog.error("NBtPairing error code:" + NRet.N_ERR_ARGUMENT_01);
			return NRet.N_ERR_ARGUMENT_01;
		}
		return objDevice.NBthParingPort(i_prt, i_pin_code);
	}
	/**
	 * set setting file
	 * 
	 * 
	 * */
	private void setBarcodeSetting(){

		mapBcdFontName = new HashMap<String,NBarcodeData>() ;

		String filePath = NCommon.getStoragePath(mContext) + NCommon.BARCODEINF;

		NIniFileOperation mIni = new NIniFileOperation(filePath);

        //1Dcodeの設定のセット
		setting1DBcdData(mIni);

		//2Dcodeの設定のセット
		setting2DBcdData(mIni);

		//imageフォルダーが存在しない場合
		File fIamgePath = new File(NCommon.getStoragePath(mContext) + NCommon.BARCODEFOLDER);
		if(!fIamgePath.exists()) {
			fIamgePath.mkdirs();
		}
	}
	
	/**
	 * Confirm document
	 * @param i_prt Printer name
	 * @param o_docnolist documentlist
	 * 
	 * @return Result code(0:Success,-xx:Error)
	 * 
	 * */
	public int NEnumDoc(String i_prt, NString o_docnolist){

		NLog.func("NEnumDoc start.", i_prt);

		int iRet = 0;

		// Null or empty check
		if(i_prt == null || i_prt.equals("")){
			iRet = NRet.N_ERR_ARGUMENT_01;
			NLog.error("NEnumDoc error code:" + iRet, i_prt);
			return iRet;
		}

		iRet = objDevice.NEnumDocument(i_prt, o_docnolist);
		if(iRet != 0){
			NLog.error("NEnumDoc error. o_docnolist:" + o_docnolist.getValue(), i_prt);
		}else{
			NLog.func("NEnumDoc success. o_docnolist:" + o_docnolist.getValue(), i_prt);
		}

		return iRet;
	}
	/**
	 * Only null is rejected here; an empty name is passed on to the device.
	 */
	public int NDeleteDoc(String i_prt, int i_docno){

		NLog.func("NDeleteDoc start. i_docno:" + i_docno, i_prt);

		int iRet = 0;

		// Null check
		if(i_prt == null){
			iRet = NRet.N_ERR_ARGUMENT_01;
			NLog.error("NDeleteDoc error code:" + iRet);
			return iRet;
		}

		iRet = objDevice.NDeleteDocument(i_prt, i_docno);
		if(iRet != 0){
			NLog.error("NDeleteDoc error code:" + iRet);
			return iRet;
		}

		NLog.func("NDeleteDoc success");

		return iRet;
	}


	/**
	 * Setting 1D barcode
	 * 
	 * 
	 * */
	private void setting1DBcdData(NIniFileOperation mIni){
		int iCount = 1;
		for (String keyFontName : NCommon.BCDFONTARRAY_1D){
			// The index passed to NBarcodeData starts at 1 within each group and increments only
			// when the INI was read.
			NBarcodeData barcodeData = new NBarcodeData(true, iCount);

			// Section Check
			if(mIni.getReadResult() == NRet.N_ERR_FILEOPEN){
				// Section No Exist
				mapBcdFontName.put(keyFontName, barcodeData);
			}else{
				int iNum = 0;

				// TYPE
				iNum = getNumberIni(mIni,keyFontName, "TYPE");
				if(iNum != -1){
					switch(iNum){
						case 0:
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
						case 8:
							barcodeData.setType(iNum);
							break;
							
						default:
							NLog.warn("Fontname[" + keyFontName + "] " + "TYPE" + " illegal number = " + iNum);
							break;
					}
				}

				// WIDTH
				iNum = getNumberIni(mIni,keyFontName, "WIDTH");
				if(iNum != -1){
					switch(iNum){
						case 2:
						case 3:
						case 4:
							barcodeData.setWidth(iNum);
							break;
							
						default:
							NLog.warn("Fontname[" + keyFontName + "] " + "WIDTH" + " illegal number = " + iNum);
							break;
					}
				}

				// HEIGHT
				iNum = getNumberIni(mIni,keyFontName, "HEIGHT");
				if(iNum != -1){
					barcodeData.setHeight(iNum);
				}

				// HRI
				iNum = getNumberIni(mIni,keyFontName, "HRI");
				if(iNum != -1){
					switch(iNum){
					case 0:
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
						barcodeData.setHRI(iNum);
						break;
						
					default:
						NLog.warn("Fontname[" + keyFontName + "] " + "HRI" + " illegal number = " + iNum);
						break;
					}
				}
					
				// HEXMODE
				iNum = getNumberIni(mIni,keyFontName, "HEXMODE");
				if(iNum != -1){
					switch(iNum){

					case 0:
					case 1:
						barcodeData.setHexMode(iNum);
						break;
						
					default:
						NLog.warn("Fontname[" + keyFontName + "] " + "HEXMODE" + " illegal number = " + iNum);
						break;
					}
				}

				// ROTATE
				iNum = getNumberIni(mIni,keyFontName, "ROTATE");
				if(iNum != -1){
					switch(iNum){
						case 0:
						case 1:
						case 2:
						case 3:
							barcodeData.setRotate(iNum);
							break;
							
						default:
							NLog.warn("Fontname[" + keyFontName + "] " + "ROTATE" + " illegal number = " + iNum);
							break;
					}
				}

				// STARTBIT
				iNum = getNumberIni(mIni,keyFontName, "STARTBIT");
				if(iNum != -1){
					switch(iNum){
						case 0:
						case 1:
						case 2:
						case 3:
							barcodeData.setStartbit(iNum);
							break;
							
						default:
							NLog.warn("Fontname[" + keyFontName + "] " + "STARTBIT" + " illegal number = " + iNum);
							break;
					}
				}

				// STOPBIT
				iNum = getNumberIni(mIni,keyFontName, "STOPBIT");
				if(iNum != -1){
					switch(iNum){
						case 0:
						case 1:
						case 2:
						case 3:
							barcodeData.setStopbit(iNum);
							break;
							
						default:
							NLog.warn("Fontname[" + keyFontName + "] " + "STOPBIT" + " illegal number = " + iNum);
							break;
					}
				}

				String strValue;
				
				// FILENAME
				strValue = mIni.get(keyFontName, "FILENAME");
				barcodeData.setFileName(strValue);
				
				// Regist data
				mapBcdFontName.put(keyFontName, barcodeData);

				// Next
				iCount++;
			}
		}
	}
	
	/**
	 * Setting 2D barcode
	 * 
	 * 
	 * */
	private void setting2DBcdData(NIniFileOperation mIni){
		int iCount = 1;
		for (String keyFontName : NCommon.BCDFONTARRAY_2D){
			NBarcodeData barcodeData = new NBarcodeData(false, iCount);

			// Section Check
			if(mIni.getReadResult() == NRet.N_ERR_FILEOPEN){
				// Section No Exist
				mapBcdFontName.put(keyFontName, barcodeData);
			}else{
				int iNum = 0;
				
				// TYPE
				iNum = getNumberIni(mIni, keyFontName, "TYPE");
				if(iNum != -1){
					switch (iNum)
					{
					case NCommon.TYPE_QRCCODEMODEL2:
					case NCommon.TYPE_PDF417:
						barcodeData.setType(iNum);
						break;
					default:
						NLog.warn("Fontname[" + keyFontName + "] " + "TYPE" + " illegal number = " + iNum);
						NLog.warn("Is used by default QRModel2");
						break;
					}
				}
				
				// SIZE
				iNum = getNumberIni(mIni, keyFontName, "SIZE");
				if(iNum != -1){
					// QRCODE処理
					if (barcodeData.getType() == NCommon.TYPE_QRCCODEMODEL2)
					{
						if (iNum >= 2 && iNum <= 8){
							barcodeData.setSize(iNum);
						}else{
							NLog.warn("Fontname[" + keyFontName + "] " + "SIZE" + " illegal number = " + iNum);
							NLog.warn("Input must be empty or 2-8, in QRModel2");
						}
					}
					// PDF417処理
					else
					{
						if (iNum >= 2 && iNum <= 4){
							barcodeData.setSize(iNum);
						}else{
							NLog.warn("Fontname[" + keyFontName + "] " + "SIZE" + " illegal number = " + iNum);
							NLog.warn("Input must be empty or 2-4, in PDF417");
						}
					}
				}

				// HEIGHT
				iNum = getNumberIni(mIni, keyFontName, "HEIGHT");
				if(iNum != -1){
					// PDF417処理
					if (barcodeData.getType() == NCommon.TYPE_PDF417)
					{
						if (iNum >= 1 && iNum <= 6){
							barcodeData.setHeight(iNum);
						}else{
							NLog.warn("Fontname[" + keyFontName + "] " + "HEIGHT" + " illegal number = " + iNum);
							NLog.warn("Input must 1-6, in PDF417");
						}
					}
				}
				
				// HEXMODE
				iNum = getNumberIni(mIni, keyFontName, "HEXMODE");
				if(iNum != -1){
					switch (iNum)
					{
					case 0:
					case 1:
						barcodeData.setHexMode(iNum);
						break;
						
					default:
						NLog.warn("Fontname[" + keyFontName + "] " + "HEXMODE" + " illegal number = " + iNum);
						NLog.warn("Input must 0 or 1.");
						break;
					}
				}
				
				// ERROR
				String strNum = mIni.get(keyFontName, "ERROR");
				// QRCODE処理
				if (barcodeData.getType() == NCommon.TYPE_QRCCODEMODEL2)
				{
					if (strNum != null)
					{
						// QR error level letters map to 0 to 3, in the order L, M, Q, H.
						String sNum = strNum.toUpperCase();
						if(sNum.equals("L")){
							barcodeData.setError(NCommon.ERR_QRMODEL2_L);
						}else if(sNum.equals("M")){
							barcodeData.setError(NCommon.ERR_QRMODEL2_M);
						}else if(sNum.equals("Q")){
							barcodeData.setError(NCommon.ERR_QRMODEL2_Q);
						}else if(sNum.equals("H")){
							barcodeData.setError(NCommon.ERR_QRMODEL2_H);
						}else{
							NLog.warn("Fontname[" + keyFontName + "] " + "ERROR" + " illegal value = " + sNum);
							NLog.warn("Input must be empty or 'L' or 'M' or 'Q' or 'H', in QRModel2");
						}
					}else{
						NLog.warn("Fontname[" + keyFontName + "] "+ "ERROR" +" is null.");
					}
				}
				// PDF417処理
				else
				{
					if(strNum == null){
						// For PDF417 a missing ERROR is stored as -1.
						barcodeData.setError(NCommon.ERR_PDF417_AUTO);
					}else{
						iNum = getNumberIni(mIni, keyFontName, "ERROR");
						if(iNum != -1){
							if (iNum >= 0 && iNum <= 8){
								barcodeData.setError(iNum);
							}else{
								NLog.warn("Fontname[" + keyFontName + "] " + "ERROR" + " illegal value = " + strNum);
								NLog.warn("Input must be empty or 1-8, in PDF417");
							}
						}
					}
				}

				// ROTATE
				iNum = getNumberIni(mIni,keyFontName, "ROTATE");
				if(iNum != -1){
					switch(iNum){
						case 0:
						case 1:
						case 2:
						case 3:
							barcodeData.setRotate(iNum);
							break;
							
						default:
							NLog.warn("Fontname[" + keyFontName + "] " + "ROTATE" + " illegal number = " + iNum);
							break;
					}
				}

				String strValue;
				
				// FILENAME
				strValue = mIni.get(keyFontName, "FILENAME");
				barcodeData.setFileName(strValue);
				
				// Regist data
				mapBcdFontName.put(keyFontName, barcodeData);

				// Next
				iCount++;
			}
		}
	}

	public void NSecureSettingForOEM() {
		// The flag object is shared with NDeviceCtl at construction, so setting it here is seen by
		// the device without any further call.
		flgFirstSecure.setValue(true);
	}

	/**
	 * Character set INI setting
	 * 
	 * 
	 * */
	private void setCharSet(){
		String strIniFilePath;

		strIniFilePath = NCommon.getStoragePath(mContext) + NCommon.CHARSETINF;

		File cset = new File(strIniFilePath);
		// The first line of the file is used as the charset name for NPrint, and an empty line
		// means the default charset. A bad name shows up only later, as -15 from NPrint.
		if (!cset.exists()) return;

		BufferedReader bReed=null;
		try
		{
			bReed = new BufferedReader(new FileReader(cset));
			String input = bReed.readLine();
			if (input != null)
			{
				mStrCharSet = input;
			}
		}
		catch(Exception e){
			NLog.error(e);
			NLog.error("Charset load error!");
		}
		finally{
			if ( bReed != null )
			{
				try{
					bReed.close();
				}catch(Exception ex){
				}
			}
		}
	}

	/**
	 * Get INI Number data
	 * 
	 * @param mIni　INI processing class
	 * @param i_section Target section name
	 * @param i_key Target key
	 * 
	 * @return		Number（-1：Failure)
	 * 
	 * */
	private int getNumberIni(NIniFileOperation mIni,String i_section, String i_key){
		String strNum = null;
		int iNum = 0;

		try {
			strNum = mIni.get(i_section, i_key);

			// Both a missing key and an empty key return -1, and -1 is also what a parse failure
			// returns. So a literal -1 in the INI cannot be told apart from "not set".
			if(strNum == null){
				NLog.warn("Fontname:" + i_section + " Key:" + i_key + " null");
				return -1;
			}else if(strNum.equals("")){
				return -1;
			}

			iNum = Integer.parseInt(strNum);

			return iNum;
		} catch (Exception e) {
			NLog.error(e);
			NLog.warn("Fontname:" + i_section + " Key:" + i_key + " Error number = " + strNum);
		}

		return -1;
	}

	/**
	 * Set send size and sleep time
	 * @param i_interface interface (only 4 is accepted)
	 * @param i_write_size In bytes write size
	 * @param i_sleep_time Time[msec] Interval between Write processing 
	 * 
	 * @return Result code(0:Success,-xx:Error)
	 * 
	 * */
	public int NSetWriteSize(byte i_interface, int i_write_size, int i_sleep_time){

		if(i_interface != NCommon.TYPE_ETHERNET)
		{
			NLog.error("NSetWriteSize error : " + NRet.N_ERR_ARGUMENT_01);
			return NRet.N_ERR_ARGUMENT_01;
		}
		if(i_write_size <= 0){
			NLog.error("NSetWriteSize error : " + NRet.N_ERR_ARGUMENT_02);
			return NRet.N_ERR_ARGUMENT_02;
		}else if (i_sleep_time < 0){
			NLog.error("NSetWriteSize error : " + NRet.N_ERR_ARGUMENT_03);
			return NRet.N_ERR_ARGUMENT_03;
		}
		
		// Global receivable size setting
		NCommon.sendSize = i_write_size;
		NCommon.sendInterval = i_sleep_time;

		return 0;
	}

	/**
	 * TCP Port Lock
	 * @param i_prt Printer name
	 * @param i_type 0:Lock release, 1:Lock
	 * 
	 * @return Result code(0:Success,-xx:Error)
	 * 
	 * */
	public int NTCPPortLock(String i_prt, int i_type){

		NLog.func("NTCPPortLock start.  i_prt:" + i_prt + " i_type:" + i_type);

		int iRet = 0;
		byte[] byCmd = null;
		
		if(i_prt == null || i_prt.equals("")){
			iRet = NRet.N_ERR_ARGUMENT_01; 
			NLog.error("NTCPPortLock error code:" + iRet, i_prt);
			returnCallBack(i_prt, NCommon.CALLNO_TCPPORT, iRet, 0);

			return iRet;
		}

		// Only 0 (unlock) and 1 (lock) are valid. Success is not reported through the callback,
		// only failures are, with command 8.
		switch(i_type){
		case NCommon.TCPPORT_UNLOCK:
			byCmd = NCommon.REQ_TCPUNLOCK;
			break;
		case NCommon.TCPPORT_LOCK:
			byCmd = NCommon.REQ_TCPLOCK;
			break;
		default:
			iRet = NRet.N_ERR_ARGUMENT_02; 
			NLog.error("NTCPPortLock error code:" + iRet, i_prt);
			returnCallBack(i_prt, NCommon.CALLNO_TCPPORT, iRet, 0);

			return iRet;
		}
		
		// Connect check
		iRet = objDevice.checkConnectType(i_prt);
		if(iRet < 0){
			NLog.error("NTCPPortLock error code:" + iRet, i_prt);
			returnCallBack(i_prt, NCommon.CALLNO_TCPPORT, iRet, 0);

			return iRet;
		}

		// Interface check
		if(iRet != NCommon.TYPE_ETHERNET){
			iRet = NRet.N_ERR_NOTSUPPORTED; 
			NLog.error("NTCPPortLock error code:" + iRet, i_prt);
			returnCallBack(i_prt, NCommon.CALLNO_TCPPORT, iRet, 0);
		}else{
			// UDP send
			iRet = objDevice.setUDPQueue(i_prt, byCmd, NCommon.MNT_PORTLOCK);
			if(iRet == 0){
				NLog.func("NTCPPortLock success");
			}else{
				NLog.error("NTCPPortLock UDP send error:" + iRet);
				returnCallBack(i_prt, NCommon.CALLNO_TCPPORT, iRet, 0);
			}
		}

		return iRet;		
	}

	/**
	 * Buffer Clear
	 * @param i_prt Printer name
	 * 
	 * @return Result code(0:Success,-xx:Error)
	 * 
	 * */
	public int NBufferClear(String i_prt){

		NLog.func("NBufferClear start.  i_prt:" + i_prt);
		
		int iRet = 0;
		
		if(i_prt == null || i_prt.equals("")){
			iRet = NRet.N_ERR_ARGUMENT_01; 
			NLog.error("NBufferClear error code:" + iRet, i_prt);
			returnCallBack(i_prt, NCommon.CALLNO_BUFCLEAR, iRet, 0);

			return iRet;
		}
		
		// Connect check
		iRet = objDevice.checkConnectType(i_prt);
		if(iRet < 0){
			NLog.error("NBufferClear error code:" + iRet, i_prt);
			returnCallBack(i_prt, NCommon.CALLNO_BUFCLEAR, iRet, 0);

			return iRet;
		}

		// Interface check
		if(iRet != NCommon.TYPE_ETHERNET){
			iRet = NRet.N_ERR_NOTSUPPORTED; 
			NLog.error("NBufferClear error code:" + iRet, i_prt);
			returnCallBack(i_prt, NCommon.CALLNO_BUFCLEAR, iRet, 0);
		}else{
			// UDP send
			iRet = objDevice.setUDPQueue(i_prt, NCommon.REQ_BUFFCLEAR, NCommon.MNT_BUFFCLEAR);
			if(iRet == 0){
				NLog.func("NBufferClear success");
			}else{
				NLog.error("NBufferClear UDP send error:" + iRet);
				returnCallBack(i_prt, NCommon.CALLNO_BUFCLEAR, iRet, 0);
			}
		}

		return iRet;
	}

	/**
	 * Block send setting
	 * @param i_prt Printer name
	 * @param i_block Block send flg(0:off 1:on)
	 * 
	 * @return Result code(0:Success,-xx:Error)
	 * 
	 * */
	public int NBlockSendSetting(String i_prt, int i_block){

		NLog.func("NBlockSendSetting start.  i_prt:" + i_prt);
		
		int iRet = 0;
		byte[] byCmd = null;
		
		if(i_prt == null || i_prt.equals("")){
			iRet = NRet.N_ERR_ARGUMENT_01; 
			NLog.error("NBlockSendSetting error code:" + iRet, i_prt);
			returnCallBack(i_prt, NCommon.CALLNO_BLKSEND, iRet, 0);

			return iRet;
		}

		// Option parameter check
		switch(i_block){
		case NCommon.BLOCKSEND_OFF:
			byCmd = NCommon.REQ_BLOCKSEND_OFF;
			break;
		case NCommon.BLOCKSEND_ON:
			byCmd = NCommon.REQ_BLOCKSEND_ON;
			break;
		default:
			iRet = NRet.N_ERR_ARGUMENT_02; 
			NLog.error("NBlockSendSetting error code:" + iRet, i_prt);
			returnCallBack(i_prt, NCommon.CALLNO_BLKSEND, iRet, 0);

			return iRet;
		}
		
		// Connect check
		iRet = objDevice.checkConnectType(i_prt);
		if(iRet < 0){
			NLog.error("NBlockSendSetting error code:" + iRet, i_prt);
			returnCallBack(i_prt, NCommon.CALLNO_BLKSEND, iRet, 0);

			return iRet;
		}
		
		// Interface check
    	if(iRet != NCommon.TYPE_ETHERNET){
    		iRet = NRet.N_ERR_NOTSUPPORTED; 
    		NLog.error("NBlockSendSetting error code:" + iRet, i_prt);
			returnCallBack(i_prt, NCommon.CALLNO_BLKSEND, iRet, 0);

    	}else{
    		// UDP send
    		iRet = objDevice.setUDPQueue(i_prt, byCmd, NCommon.MNT_BLOCKSEND);
    		if(iRet == 0){
    			NLog.func("NBlockSendSetting success");
    		}else{
    			NLog.error("NBlockSendSetting UDP send error:" + iRet);
				returnCallBack(i_prt, NCommon.CALLNO_BLKSEND, iRet, 0);
    		}
    	}

		return iRet;
	}
	
}
