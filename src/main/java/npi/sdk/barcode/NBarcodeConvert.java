/*
 * Turns barcode data into pixels on a caller's Android bitmap. For one-dimensional types, a
 * convert method checks the input and builds a string of '1' (bar) and '0' (space) modules, and a
 * matching fncGetData method builds the human-readable text. Both are called twice: first with a
 * null output array to get a size, then with an array of that size to fill. convert1DBarcode draws
 * each module as a column of equal width, stacks the text above, below or both, optionally
 * rotates, and paints the result inside a white node rectangle of bps; convert2DBarcode does the
 * same for QR and PDF417 symbols made by ZXing, and either can then save all of bps as a JPEG
 * inside the barcode folder. The converters share the mErrorFlg field, which they set to 0 or a
 * negative code, so its value only describes the most recent call that set it.
 */
package npi.sdk.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.PDF417Writer;
import npi.sdk.common.NBarcodeData;
import npi.sdk.common.NCommon;
import npi.sdk.common.NLogWriter;
import npi.sdk.common.NRet;
import npi.sdk.data.NByte;
import npi.sdk.data.NInt;

/**
 * Instances hold no barcode between calls: each public method takes all its input as arguments and
 * returns a status or a length. The only state they change is mErrorFlg, so its value reflects
 * whichever converter last set it.
 */
public class NBarcodeConvert {

    /**
     * Every error path in the two drawing methods writes here, so this must be non-null before any
     * conversion runs.
     */
    private NLogWriter NLog;
    /**
     * Status of the last converter that set it: 0 for success, -1 when the length or count is
     * unusable, -2 when a character, digit pattern or start/stop code is not allowed, and -3 when
     * a Code128 set letter is outside A-C.
     */
    private int mErrorFlg;
    private final String ENCORD_NAME = "ISO-8859-1";
    /**
     * Only read by resolveImageFile, where NCommon.getStoragePath turns it into the storage root
     * for saved images.
     */
    private Context mContext;

    /**
     * Neither argument is checked; context matters only when a file name is given, but log is used
     * on the error paths of both drawing methods.
     */
    public NBarcodeConvert(NLogWriter log, Context context) {
        NLog = log;
        mContext = context;
    }

    /**
     * 1次元バーコード
     *
     * @param FontName   ベリファイ用
     * @param BarcodeCmd ※１　関数への入力データ（コマンド部）
     * @param bps        ノード
     * @param nnodex     ノード座標X
     * @param nnodey     ノード座標Y
     * @param nnodew     ノード領域幅
     * @param nnodeh     ノード領域高
     * @param psData     バーコードデータ
     * @param lsDatalen  バーコードデータ長
     * @return 0:正常 0以外:異常
     */
    public int convert1DBarcode(String FontName, NBarcodeData BarcodeCmd,
                                Bitmap bps, int nnodex, int nnodey, int nnodew, int nnodeh,
                                byte[] psData, int lsDatalen) {

        // sBcdData receives the module string and sHRIData the text; both stay null until a sizing
        // call reports a positive length, which is how a rejected input is detected after each
        // switch.
        byte[] sHRIData = null;
        byte[] sBcdData = null;

        //ここにCバーコード出力処理

        int lnBarcodeWidth = BarcodeCmd.getWidth();
        // The command's width is used as pixels per module and its height as the bar height in
        // pixels. For example width 2 on a 95-module UPC-A gives a bar area 190 pixels wide,
        // whatever nnodew is.
        int lnBarcodeHeight = BarcodeCmd.getHeight();


        byte[] ltmpbcddata = psData;
        // In hex mode every two input bytes are combined into one, and lsDatalen is replaced by
        // the decoded length, ceil(n/2): 6 input bytes give 3, 7 give 4. Both the module and the
        // text conversions below see only the decoded data.
        if (BarcodeCmd.getHexMode() == 1) {
            ltmpbcddata = convertHexMode(ltmpbcddata);
            lsDatalen = ltmpbcddata.length;
        }

        // Each case sizes first and fills second: the call with a null array only validates and
        // returns the module count, or 0 on rejection, then an array of exactly that size is
        // filled by an identical call. Both calls must get the same arguments so the count and the
        // filled length agree.
        switch (BarcodeCmd.getType()) {
            case NCommon.TYPE_UPCA: {
                int lbcdsz = convertUPC_A(ltmpbcddata, lsDatalen, null);
                if (lbcdsz > 0) {
                    sBcdData = new byte[lbcdsz];
                    convertUPC_A(ltmpbcddata, lsDatalen, sBcdData);
                }
                break;
            }
            case NCommon.TYPE_UPCE: {
                int lbcdsz = convertUPC_E(ltmpbcddata, lsDatalen, null);
                if (lbcdsz > 0) {
                    sBcdData = new byte[lbcdsz];
                    convertUPC_E(ltmpbcddata, lsDatalen, sBcdData);
                }
                break;
            }
            case NCommon.TYPE_EAN13: {
                int lbcdsz = convertJAN_13(ltmpbcddata, lsDatalen, null);
                if (lbcdsz > 0) {
                    sBcdData = new byte[lbcdsz];
                    convertJAN_13(ltmpbcddata, lsDatalen, sBcdData);
                }
                break;
            }
            case NCommon.TYPE_EAN8: {
                int lbcdsz = convertJAN_8(ltmpbcddata, lsDatalen, null);
                if (lbcdsz > 0) {
                    sBcdData = new byte[lbcdsz];
                    convertJAN_8(ltmpbcddata, lsDatalen, sBcdData);
                }
                break;
            }
            case NCommon.TYPE_CODE39: {
                int lbcdsz = convertCODE39(ltmpbcddata, lsDatalen, null);
                if (lbcdsz > 0) {
                    sBcdData = new byte[lbcdsz];
                    convertCODE39(ltmpbcddata, lsDatalen, sBcdData);
                }
                break;
            }
            case NCommon.TYPE_ITF: {
                int lbcdsz = convertITF(ltmpbcddata, lsDatalen, null);
                if (lbcdsz > 0) {
                    sBcdData = new byte[lbcdsz];
                    convertITF(ltmpbcddata, lsDatalen, sBcdData);
                }
                break;
            }
            // Codabar also takes start and stop selectors from the command; convertStartStopBit
            // maps 1, 2 and 3 to B, C and D and every other value to A, and both calls pass the
            // same pair.
            case NCommon.TYPE_CODABAR: {
                int lbcdsz = convertCODABAR(ltmpbcddata, lsDatalen, null,
                        BarcodeCmd.getStartbit(),
                        BarcodeCmd.getStopbit());
                if (lbcdsz > 0) {
                    sBcdData = new byte[lbcdsz];
                    convertCODABAR(ltmpbcddata, lsDatalen, sBcdData,
                            BarcodeCmd.getStartbit(),
                            BarcodeCmd.getStopbit());
                }
                break;
            }
            // Code128 data here uses the '{'-escape format: it must open with '{' and a set letter
            // A, B or C, as convertCODE128_EP checks.
            case NCommon.TYPE_CODE128: {
                int lbcdsz = convertCODE128_EP(ltmpbcddata, lsDatalen, null);
                if (lbcdsz > 0) {
                    sBcdData = new byte[lbcdsz];
                    convertCODE128_EP(ltmpbcddata, lsDatalen, sBcdData);
                }
                break;
            }
            case NCommon.TYPE_CODE93: {
                int lbcdsz = convertCODE93(ltmpbcddata, lsDatalen, null);
                if (lbcdsz > 0) {
                    sBcdData = new byte[lbcdsz];
                    convertCODE93(ltmpbcddata, lsDatalen, sBcdData);
                }
                break;
            }
            // An unknown type returns before anything is allocated or drawn, so bps is left
            // untouched.
            default: {
                NLog.warn("Fontname : " + FontName +
                        " 01 DATA Error[1]");
                return NRet.N_ERR_ARGUMENT;
            }
        }
        // Reached when the sizing call returned 0 or less; as with the default case, no drawing
        // has happened yet.
        if (sBcdData == null
                || sBcdData.length == 0) {
            NLog.warn("Fontname : " + FontName +
                    " 01 DATA Error[2]");
            return NRet.N_ERR_CREATEBCDDATA;
        }

        //ここにバーコード文字出力処理
        if (BarcodeCmd.getHRI() != NCommon.HRI_NONE) {
            switch (BarcodeCmd.getType()) {
                case NCommon.TYPE_UPCA: {
                    int lHRIsz = fncGetDataUPCA(ltmpbcddata, lsDatalen, null);
                    if (lHRIsz > 0) {
                        sHRIData = new byte[lHRIsz];
                        fncGetDataUPCA(ltmpbcddata, lsDatalen, sHRIData);
                    }
                    break;
                }
                case NCommon.TYPE_UPCE: {
                    int lHRIsz = fncGetDataUPCE(ltmpbcddata, lsDatalen, null);
                    if (lHRIsz > 0) {
                        sHRIData = new byte[lHRIsz];
                        fncGetDataUPCE(ltmpbcddata, lsDatalen, sHRIData);
                    }
                    break;
                }
                case NCommon.TYPE_EAN13: {
                    int lHRIsz = fncGetDataJAN13(ltmpbcddata, lsDatalen, null);
                    if (lHRIsz > 0) {
                        sHRIData = new byte[lHRIsz];
                        fncGetDataJAN13(ltmpbcddata, lsDatalen, sHRIData);
                    }
                    break;
                }
                case NCommon.TYPE_EAN8: {
                    int lHRIsz = fncGetDataJAN8(ltmpbcddata, lsDatalen, null);
                    if (lHRIsz > 0) {
                        sHRIData = new byte[lHRIsz];
                        fncGetDataJAN8(ltmpbcddata, lsDatalen, sHRIData);
                    }
                    break;
                }
                case NCommon.TYPE_CODE39: {
                    int lHRIsz = fncGetDataCODE39(ltmpbcddata, lsDatalen, null);
                    if (lHRIsz > 0) {
                        sHRIData = new byte[lHRIsz];
                        fncGetDataCODE39(ltmpbcddata, lsDatalen, sHRIData);
                    }
                    break;
                }
                case NCommon.TYPE_ITF: {
                    int lHRIsz = fncGetDataITF(ltmpbcddata, lsDatalen, null);
                    if (lHRIsz > 0) {
                        sHRIData = new byte[lHRIsz];
                        fncGetDataITF(ltmpbcddata, lsDatalen, sHRIData);
                    }
                    break;
                }
                case NCommon.TYPE_CODABAR: {
                    int lHRIsz = fncGetDataCODABAR(ltmpbcddata, lsDatalen, null,
                            BarcodeCmd.getStartbit(),
                            BarcodeCmd.getStopbit());
                    if (lHRIsz > 0) {
                        sHRIData = new byte[lHRIsz];
                        fncGetDataCODABAR(ltmpbcddata, lsDatalen, sHRIData,
                                BarcodeCmd.getStartbit(),
                                BarcodeCmd.getStopbit());
                    }
                    break;
                }
                case NCommon.TYPE_CODE128: {
                    int lHRIsz = fncGetDataCODE128_EP(ltmpbcddata, lsDatalen, null);
                    if (lHRIsz > 0) {
                        sHRIData = new byte[lHRIsz];
                        fncGetDataCODE128_EP(ltmpbcddata, lsDatalen, sHRIData);
                    }
                    break;
                }
                case NCommon.TYPE_CODE93: {
                    int lHRIsz = fncGetDataCODE93(ltmpbcddata, lsDatalen, null);
                    if (lHRIsz > 0) {
                        sHRIData = new byte[lHRIsz];
                        fncGetDataCODE93(ltmpbcddata, lsDatalen, sHRIData);
                    }
                    break;
                }
                default: {
                    NLog.warn("Fontname : " + FontName +
                            " HRI Error");

                    return NRet.N_ERR_ARGUMENT;
                }
            }
        }

        Bitmap barcodemap = null;
        // base_map is the whole node, cleared to white; whatever is drawn into it beyond nnodew by
        // nnodeh is clipped by the canvas.
        Bitmap base_map = Bitmap.createBitmap(nnodew, nnodeh, Bitmap.Config.ARGB_8888);
        base_map.eraseColor(Color.WHITE);
        Canvas barcode_maskcanvas = new Canvas(base_map);

        // The text strip width is taken from module count times module width inside the helper, so
        // it matches the bars rather than the node.
        barcodemap = create1DBcdBitmap(BarcodeCmd, nnodew, sBcdData, sHRIData, lnBarcodeWidth, lnBarcodeHeight);

        // Rotate values other than the three listed leave the angle at 0 before
        // NCommon.ImageRotate is called.
        if (BarcodeCmd.getRotate() != NCommon.ROTATE_NONE) {
            int rotate = 0;
            switch (BarcodeCmd.getRotate()) {
                case NCommon.ROTATE_90:
                    rotate = 90;
                    break;
                case NCommon.ROTATE_180:
                    rotate = 180;
                    break;
                case NCommon.ROTATE_270:
                    rotate = 270;
                    break;
            }

            barcodemap = NCommon.ImageRotate(barcodemap, rotate);
        }

        // The possibly rotated symbol is anchored at the node's top-left corner; there is no
        // centring.
        barcode_maskcanvas.drawBitmap(barcodemap, 0, 0, null);

        Canvas inputCanvas = new Canvas(bps);
        // The full node rectangle, white background included, is painted onto bps at (nnodex,
        // nnodey), so any earlier content under the node is covered.
        inputCanvas.drawBitmap(base_map, nnodex, nnodey, null);

        // When a file name is set, all of bps, not just the node, is written as a JPEG of quality
        // 100 through resolveImageFile. A name resolving outside the barcode folder throws
        // FileNotFoundException, an IOException, and so returns N_ERR_CREATEBCDFILE; the drawing
        // on bps has already been done by then.
        if (BarcodeCmd.getFileName() != null
                && !BarcodeCmd.getFileName().equals("")) {
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(resolveImageFile(BarcodeCmd.getFileName()));
                bps.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
            } catch (IOException e) {
                NLog.error(e);
                return NRet.N_ERR_CREATEBCDFILE;
            }
        }
        // Zero means success; every failure above returns a nonzero NRet code instead.
        return 0;
    }

    /**
     * Builds the final 1D image: bars sBcdData.length times nBcdsz pixels wide and nnodeh tall,
     * with HRI strips of the same width stacked on top, bottom or both. For 95 modules, module
     * width 2, bar height 60 and a 20-pixel bottom strip the result is 190 by 80.
     */
    private Bitmap create1DBcdBitmap(NBarcodeData BarcodeCmd, int nnodew,
                                     byte[] sBcdData, byte[] sHRIData, int nBcdsz, int nnodeh) {
        Bitmap hri_map = null;
        if (BarcodeCmd.getHRI() != NCommon.HRI_NONE
                && sHRIData != null) {
            hri_map = createHRIBitmap(BarcodeCmd, nnodew, sBcdData, sHRIData,
                    nBcdsz);
        }

        // Width comes from the module count, not the node, so the bars may be wider or narrower
        // than nnodew.
        Bitmap bcd_map = Bitmap.createBitmap(sBcdData.length * nBcdsz, nnodeh,
                Bitmap.Config.ARGB_8888);
        bcd_map.eraseColor(Color.WHITE);

        // dwragb is the ARGB colour of the current module, nbcr the current pixel row and nall the
        // running total height, which starts as the bar height and grows by the HRI strips below.
        int dwragb = 0xFF000000;
        int nbcr = 0;
        int nall = nnodeh;

        // Rows are identical: for each of nnodeh rows, every module writes nBcdsz pixels, and k
        // restarts at 0 for each row. A module byte of '1' is black; any other byte, normally '0',
        // is white.
        for (int j = 0; j < nnodeh; j++) {
            int k = 0;
            for (int i = 0; i < sBcdData.length; i++) {
                if (sBcdData[i] == '1') {
                    dwragb = 0xFF000000;
                } else {
                    dwragb = 0xFFFFFFFF;
                }
                for (int z = 0; z < nBcdsz; z++) {
                    bcd_map.setPixel(k, nbcr, dwragb);
                    k++;
                }
            }
            nbcr++;
        }
        // One strip is added for top-only or bottom-only modes and two for the both modes;
        // HRI_NONE adds nothing. The listed modes call hri_map.getHeight(), so they expect
        // createHRIBitmap to have produced a bitmap.
        switch (BarcodeCmd.getHRI()) {
            case NCommon.HRI_TOP_FONTA:
            case NCommon.HRI_BTM_FONTA:
            case NCommon.HRI_TOP_FONTB:
            case NCommon.HRI_BTM_FONTB: {
                nall += hri_map.getHeight();
                break;
            }
            case NCommon.HRI_BOTH_FONTA:    //上下にHRIを印刷する。
            case NCommon.HRI_BOTH_FONTB: {
                nall += (hri_map.getHeight() * 2);
                break;
            }
        }
        // This bitmap is not erased, but it is fully covered: the strips share the bar width and
        // their heights were summed into nall.
        Bitmap backbcd_map = Bitmap.createBitmap(sBcdData.length * nBcdsz, nall,
                Bitmap.Config.ARGB_8888);
        Canvas basecanvas = new Canvas(backbcd_map);

        // nallh is the y offset for the next piece, drawn top to bottom: top text, bars, bottom
        // text. The both modes draw the same hri_map twice.
        int nallh = 0;
        //読み取り用バーコード上下文字
        if (BarcodeCmd.getHRI() == NCommon.HRI_TOP_FONTA
                || BarcodeCmd.getHRI() == NCommon.HRI_TOP_FONTB
                || BarcodeCmd.getHRI() == NCommon.HRI_BOTH_FONTA
                || BarcodeCmd.getHRI() == NCommon.HRI_BOTH_FONTB) {
            if (hri_map != null) {
                basecanvas.drawBitmap(hri_map, 0, nallh, null);
                nallh += hri_map.getHeight();
            }
        }
        basecanvas.drawBitmap(bcd_map, 0, nallh, null);
        nallh += bcd_map.getHeight();
        //読み取り用バーコード上下文字
        if (BarcodeCmd.getHRI() == NCommon.HRI_BTM_FONTA
                || BarcodeCmd.getHRI() == NCommon.HRI_BTM_FONTB
                || BarcodeCmd.getHRI() == NCommon.HRI_BOTH_FONTA
                || BarcodeCmd.getHRI() == NCommon.HRI_BOTH_FONTB) {
            if (hri_map != null) {
                basecanvas.drawBitmap(hri_map, 0, nallh, null);
                nallh += hri_map.getHeight();
            }
        }
        return backbcd_map;
    }

    /**
     * HEXモード時、バイナリに変換する
     */
    private byte[] convertHexMode(byte[] src) {
        // Reads the source two bytes at a time: the first byte of a pair waits in ltmpbuf while
        // lsflg is false, and the second triggers NCommon.StrToHex(first, second) to produce one
        // output byte.
        byte[] ltmpbcddata = null;
        int lcnt = 0;
        byte ltmpbuf = 0x00;
        boolean lsflg = true;
        // ceil(n/2) slots, e.g. 5 input bytes give 3; an empty input gives an empty array.
        ltmpbcddata = new byte[src.length / 2 + src.length % 2];

        for (int i = 0; i < src.length; i++) {
            if (lsflg) {
                ltmpbuf = src[i];
                lsflg = false;
            } else {
                ltmpbcddata[lcnt++] = NCommon.StrToHex(ltmpbuf, src[i]);
                lsflg = true;
            }
        }

        // An odd trailing byte is paired with 0x00 so it still yields an output byte, filling the
        // last slot.
        if (!lsflg) {
            ltmpbcddata[lcnt++] = NCommon.StrToHex(ltmpbuf, (byte) 0x00);
        }

        return ltmpbcddata;
    }

    /**
     * 2次元バーコード
     *
     * @return 0:正常 0以外:異常
     */
    public int convert2DBarcode(String fontName, NBarcodeData barcodeCmd,
                                Bitmap bps, int nnodex, int nnodey, int nnodew, int nnodeh,
                                byte[] psData, int lsDatalen) {
        // Holds the status a generator sets; a bitmap is accepted only when it is non-null and
        // this value is 0.
        NInt error = new NInt();

        byte[] ldatas = null;
        // lsDatalen is not read here: the whole array, or its decoded form in hex mode, is the
        // payload.
        if (barcodeCmd.getHexMode() == 1) {
            ldatas = convertHexMode(psData);
        } else {
            ldatas = psData;
        }

        // The bytes are decoded with the platform default charset; the CHARACTER_SET hint in each
        // generator then tells ZXing to encode the text as Shift_JIS.
        String param = new String(ldatas);
        Bitmap mbp = null;
        // Only QR model 2 and PDF417 are produced; any other type leaves mbp null and returns
        // N_ERR_CREATEBCDDATA without drawing.
        switch (barcodeCmd.getType()) {
            case NCommon.TYPE_QRCCODEMODEL2:
                mbp = createQRCodeImage(error, param, barcodeCmd);
                break;
            case NCommon.TYPE_PDF417:
                mbp = createPDF417Image(error, param, barcodeCmd);
                break;
        }

        if (mbp == null
                || error.getValue() != 0) {
            return NRet.N_ERR_CREATEBCDDATA;
        }
        if (barcodeCmd.getRotate() != NCommon.ROTATE_NONE) {
            int rotate = 0;
            switch (barcodeCmd.getRotate()) {
                case NCommon.ROTATE_90:
                    rotate = 90;
                    break;
                case NCommon.ROTATE_180:
                    rotate = 180;
                    break;
                case NCommon.ROTATE_270:
                    rotate = 270;
                    break;
            }

            mbp = NCommon.ImageRotate(mbp, rotate);
        }

        // As in the 1D path, the symbol is placed at the top-left of a white node-sized bitmap,
        // which is then painted over bps at (nnodex, nnodey).
        Bitmap base_map = Bitmap.createBitmap(nnodew, nnodeh, Bitmap.Config.ARGB_8888);
        base_map.eraseColor(Color.WHITE);
        Canvas barcode_maskcanvas = new Canvas(base_map);
        barcode_maskcanvas.drawBitmap(mbp, 0, 0, null);

        Canvas inputCanvas = new Canvas(bps);
        inputCanvas.drawBitmap(base_map, nnodex, nnodey, null);

        // Saving goes through bitmapToImage, which closes the stream it opens; any exception,
        // including a name outside the barcode folder, returns N_ERR_CREATEBCDFILE after bps has
        // been drawn.
        if (barcodeCmd.getFileName() != null
                && !barcodeCmd.getFileName().equals("")) {

            try {
                bitmapToImage(barcodeCmd.getFileName(), bps);
            } catch (Exception e) {
                NLog.error(e);
                return NRet.N_ERR_CREATEBCDFILE;
            }
        }
        return 0;
    }

    /**
     * HRIをBitmap化して返す
     *
     * @param Barcodecmd バーコードコマンド
     */
    private Bitmap createHRIBitmap(NBarcodeData Barcodecmd, int nBcdszx,
                                   byte[] Bcddata, byte[] HRIdata, int Bcdsz) {

        // Font A and B sizes come from NCommon. Any other mode returns null, so no text strip is
        // made.
        float textSize = 0;
        switch (Barcodecmd.getHRI()) {
            case NCommon.HRI_TOP_FONTA:
            case NCommon.HRI_BTM_FONTA:
            case NCommon.HRI_BOTH_FONTA: {    //上下にHRIを印刷する。
                textSize = NCommon.FONT_A;
                break;
            }
            case NCommon.HRI_TOP_FONTB:    //文字サイズ小
            case NCommon.HRI_BTM_FONTB:
            case NCommon.HRI_BOTH_FONTB: {    //上下にHRIを印刷する。文字サイズ小
                textSize = NCommon.FONT_B;
                break;
            }
            default: {
                return null;
            }
        }
        // A monospace face gives every character the same advance, which the layout below relies
        // on because only the first character is measured.
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.MONOSPACE);

        Rect bounds = new Rect();

        int textx = 0;
        int texty = 0;

        Bitmap back = null;

        // mw equals the bar width computed in create1DBcdBitmap, so the strip lines up with the
        // bars.
        int mw = Bcddata.length * Bcdsz;
        int hsize = 0;
        int bsize = 0;
        int mwc = 0;
        int i = 0;
        // The text ends at the first zero byte, which the size-then-fill calls normally leave at
        // the end. For example UPC-E text is a 7-byte array holding six digits and a zero, so
        // bsize is 6.
        for (i = 0; i < HRIdata.length; i++) {
            //NULL終端以降は、不要データのため、データ範囲を求める。
            if (HRIdata[i] == 0) {
                break;
            }
            bsize++;
        }
        // Decoded with the platform default charset, the same one the fncGetData methods use with
        // getBytes, so multi-byte characters come back as single chars.
        String s = new String(HRIdata, 0, bsize);
        int datasize = s.length();
        Canvas canvas = null;
        for (i = 0; i < s.length(); i++) {
            int k = i + 1;
            String xm = s.substring(i, k);

            textPaint.getTextBounds(xm, 0, xm.length(), bounds);

            FontMetrics mfont = textPaint.getFontMetrics();

            // Layout is fixed on the first character: mwc is its measured width, the strip height
            // is the absolute font top, hsize is the gap when the free width is split into n+1
            // parts, and textx centres the n characters and n-1 gaps. With mw 190, 12 characters
            // and mwc 10: free width 70, hsize 70/13 = 5, textx (70 - 55)/2 = 7, so the text runs
            // from 7 to 182.
            if (i == 0) {
                mwc = (int) textPaint.measureText(xm);
                texty = (int) Math.abs(mfont.top);
                hsize = mw - (mwc * datasize);
                hsize = hsize / (datasize + 1);
                textx = ((mw - (mwc * datasize)) - (hsize * (datasize - 1))) / 2;

                // Created only on the first pass; an empty string skips the loop and the method
                // returns null.
                back = Bitmap.createBitmap(mw, texty, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(back);
                canvas.drawColor(Color.WHITE);
            }

            // Each character is drawn on its own, with its baseline at the absolute ascent below
            // the strip top.
            canvas.drawText(xm, textx, Math.abs(mfont.ascent), textPaint);
            // Advances by one character width plus one gap.
            textx = textx + hsize + mwc;
        }
        return back;
    }

    /**
     * QRコードを生成する
     */
    private Bitmap createQRCodeImage(NInt error, String param, NBarcodeData barcodeCmd) {
        // QRエラーレベル
        ErrorCorrectionLevel errorLv;
        // Each of the four QR levels maps to ZXing's ErrorCorrectionLevel; any other value logs,
        // sets N_ERR_BCDSETTINGFILE and returns null.
        switch (barcodeCmd.getError()) {
            case NCommon.ERR_QRMODEL2_L:
                errorLv = ErrorCorrectionLevel.L;
                break;
            case NCommon.ERR_QRMODEL2_M:
                errorLv = ErrorCorrectionLevel.M;
                break;
            case NCommon.ERR_QRMODEL2_Q:
                errorLv = ErrorCorrectionLevel.Q;
                break;
            case NCommon.ERR_QRMODEL2_H:
                errorLv = ErrorCorrectionLevel.H;
                break;
            default:
                NLog.error("QR CODE err level :" + barcodeCmd);
                error.setValue(NRet.N_ERR_BCDSETTINGFILE);
                return null;
        }

        QRCodeWriter writer = new QRCodeWriter();

        Map<EncodeHintType, Object> map = new HashMap<>();
        map.put(EncodeHintType.ERROR_CORRECTION, errorLv);
        // The text is encoded as Shift_JIS regardless of the platform charset used to build param.
        map.put(EncodeHintType.CHARACTER_SET, "shift_jis");

        Bitmap bp = null;

        try {
            // The first encode at 1 by 1 asks for the smallest size, and ZXing returns the symbol
            // at its natural size with its quiet zone, one pixel per module. Multiplying by
            // getSize gives an integer scale: a 29-wide first matrix with size 3 asks for 87 by
            // 87, and ZXing then draws each module as a 3 by 3 block.
            BitMatrix matrix = writer.encode(param, BarcodeFormat.QR_CODE, 1, 1, map);
            int lnWidth = matrix.getWidth() * barcodeCmd.getSize();
            int lnHeight = matrix.getHeight() * barcodeCmd.getSize();

            // A size of 0 requests 0 by 0, which ZXing raises to the natural size; a negative size
            // makes encode throw and is caught below.
            matrix = writer.encode(param, BarcodeFormat.QR_CODE, lnWidth, lnHeight, map);

            bp = setBarcodePixels(matrix);
        } catch (Exception e) {
            NLog.error(e);
            error.setValue(NRet.N_ERR_CREATEBCDFILE);
            return null;
        }

        error.setValue(0);
        return bp;
    }

    /**
     * PDF417を生成する
     */
    private Bitmap createPDF417Image(NInt error, String param, NBarcodeData barcodeCmd) {
        PDF417Writer writer = new PDF417Writer();
        Map<EncodeHintType, Object> map = new HashMap<>();
        // Error levels 0-8 are handed to ZXing; -1 leaves the level to it.
        if (barcodeCmd.getError() >= 0 && barcodeCmd.getError() <= 8) {
            map.put(EncodeHintType.ERROR_CORRECTION, barcodeCmd.getError());
        }
        // As with QR, the text is encoded as Shift_JIS.
        map.put(EncodeHintType.CHARACTER_SET, "shift_jis");

        // The symbol is limited to 2-30 data columns and 2-30 rows; data that cannot fit makes
        // encode throw, handled in the catch.
        Dimensions dimensions = new Dimensions(2, 30, 2, 30);
        map.put(EncodeHintType.PDF417_DIMENSIONS, dimensions);
        // Full, non-compact PDF417 is requested.
        map.put(EncodeHintType.PDF417_COMPACT, false);

        Bitmap bp = null;

        try {
            // Encoded at the smallest size; the matrix may include white margins, which
            // setPDF417BarcodePixels trims before scaling.
            BitMatrix matrix = writer.encode(param, BarcodeFormat.PDF_417, 1, 1, map);
            int lnWidth = matrix.getWidth();
            int lnHeight = matrix.getHeight();

            // The trimmed bitmap is then scaled: width times getSize() / 2 in integer arithmetic,
            // and height times the command's height. A 200 by 20 image with size 3 and height 4
            // becomes 300 by 80; size 1 halves the width to 100.
            Bitmap _bp = setPDF417BarcodePixels(matrix);

            // 横を縮める場合
            lnWidth = _bp.getWidth() * barcodeCmd.getSize() / 2;
            // 縦を伸ばす場合
            lnHeight = _bp.getHeight() * barcodeCmd.getHeight();

            // Scaling without filtering keeps pure black and white pixels. A computed width or
            // height of 0 makes createScaledBitmap throw, which lands in the catch.
            _bp = resize(_bp, lnWidth, lnHeight);

            bp = _bp;
        } catch (Exception e) {
            NLog.error(e);
            error.setValue(NRet.N_ERR_CREATEBCDFILE);
            return null;
        }

        error.setValue(0);
        return bp;
    }

    private Bitmap PDF417Resize(Bitmap bp, int lnWidth, int lnHeight) {
        int width = bp.getWidth();
        int height = bp.getHeight();

        int[] tmpPixels = new int[(width * lnWidth) * (height * lnHeight)];

        return null;
    }

    /**
     * Removes blank rows and the white margin left and right of each row: rb is the first dark
     * column seen in a row and rh the last, and only the span rb..rh is copied. A row where rb
     * stays 0 is skipped. Kept rows are packed one after another into orgpixels, and bufl counts
     * them.
     */
    private Bitmap setPDF417BarcodePixels(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] orgpixels = new int[(width * height)];

        int mx = 0;
        int bufl = 0;

        int[] line = new int[width];

        int mMaxWidth = 0;

        for (int y = 0; y < height; y++) {

            // line is reused for every row, so it is cleared first.
            Arrays.fill(line, 0);

            int rb = 0;
            int rh = 0;
            int rl = 0;

            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    line[rl] = Color.BLACK;

                    if (rb == 0) {
                        rb = rl;
                    }

                    rh = rl;

                } else {
                    line[rl] = Color.WHITE;
                }
                rl++;
            }

            if (rb == 0) {
                continue;
            }

            // rs is the span width; dark pixels at columns 30 and 169, for example, give 140.
            int rs = (rh - rb) + 1;
            System.arraycopy(line, rb, orgpixels, mx, rs);
            mx += rs;

            // The output width is fixed by the first kept row, and setPixels reads rows of that
            // length, so every kept row is expected to have the same span.
            if (mMaxWidth == 0) {
                mMaxWidth = rs;
            }
            bufl++;
        }

        int[] pixels = new int[mx];
        System.arraycopy(orgpixels, 0, pixels, 0, mx);

        // If no row was kept, width and height are 0 and createBitmap throws; createPDF417Image
        // catches this.
        Bitmap bp = Bitmap.createBitmap(mMaxWidth, bufl, Bitmap.Config.ARGB_8888);
        bp.setPixels(pixels, 0, mMaxWidth, 0, 0, mMaxWidth, bufl);
        return bp;
    }

    /**
     * Writes the bitmap as a JPEG of quality 100; try-with-resources closes the stream once
     * opened, even when compress throws. The boolean from compress is returned, and
     * convert2DBarcode does not look at it.
     */
    private boolean bitmapToImage(String filename, Bitmap bitmap)
            throws Exception {
        try (FileOutputStream fos = new FileOutputStream(resolveImageFile(filename))) {
            return bitmap.compress(CompressFormat.JPEG, 100, fos);
        }
    }

    /**
     * Keeps saved images inside the barcode folder under the storage root. Both paths are made
     * canonical, which removes '..' parts and follows symbolic links, and the target must start
     * with the folder plus a separator; the separator stops a sibling folder whose name merely
     * begins with the same text from matching. For example '../x.jpg' resolves outside and throws
     * FileNotFoundException, while 'sub/x.jpg' is accepted. The folder itself is not created here.
     */
    private File resolveImageFile(String filename) throws IOException {
        File base = new File(NCommon.getStoragePath(mContext) + NCommon.BARCODEFOLDER);
        File target = new File(base, filename);
        String basePath = base.getCanonicalPath() + File.separator;
        if (!target.getCanonicalPath().startsWith(basePath)) {
            throw new FileNotFoundException(filename);
        }
        return target;
    }

    /**
     * Nearest-neighbour scaling, since filter is false; the float sizes are truncated to int.
     */
    private Bitmap resize(Bitmap bp, float width, float height) {
        bp = Bitmap.createScaledBitmap(bp, (int) width, (int) height, false);
        return bp;
    }

    /**
     * Draws one pixel per matrix cell, black where the cell is set, into a row-major array whose
     * row y starts at y times width.
     */
    private Bitmap setBarcodePixels(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[offset + x] = Color.BLACK;
                } else {
                    pixels[offset + x] = Color.WHITE;
                }
            }
        }

        Bitmap bp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bp.setPixels(pixels, 0, width, 0, 0, width, height);

        return bp;
    }

    /**
     * UPC-A バーコード BINARY変換
     *
     * @param BarcodeData 入力データ(11桁又は12桁)
     * @param Code        出力する２値データ
     */
    public int convertUPC_A(byte[] BarcodeData, int lsDatalen, byte[] Code) {
        //データフォーマットチェックを最初に行う。
        //文字種よりエラーならば NG 0
        //桁数で正常に処理出来ない場合も NG 0
        byte[] TData = new byte[13];
        // Accepts 11 or 12 digits, but only the first 11 are encoded; the check digit is always
        // recomputed, so a supplied 12th digit is neither used nor verified.
        StringBuilder sData = new StringBuilder();

        //桁数で正常に処理出来ない場合も NG 0
        if ((lsDatalen == 11) ||
                (lsDatalen == 12)) {
        } else {
            // -1 marks a bad length; the 0 return is what the callers test.
            mErrorFlg = -1;        //処理が出来なかったため 0
            return 0;
        }

        //文字種チェック( 0-9以外は不許可)
        for (int i = 0; i < lsDatalen; i++) {
            // Any non-digit in the first lsDatalen bytes gives -2; BarcodeData must hold at least
            // lsDatalen bytes.
            if ((BarcodeData[i] >= '0') &&
                    (BarcodeData[i] <= '9')) {
            } else {
                mErrorFlg = -2;        //処理が出来なかったため 0
                return 0;
            }
        }

        //チェックディジットを掛け、１０の剰余を評価して右にくっつけるだけ(CHECK && ADD)
        int count = 0;
        // Check digit: digits in odd positions weigh 3 and in even positions 1, over the first 11
        // digits. For 03600029145 the odd digits 0,6,0,2,1,5 give 14 x 3 = 42 and the even digits
        // 3,0,0,9,4 give 16, so 58; 58 mod 10 = 8 and the check digit is 10 - 8 = 2.
        int WeightCount1 = 0;
        while (count != 11) {
            count++;
            if (count % 2 == 0) {
                WeightCount1 += (BarcodeData[count - 1] - 0x30) * 1;
            } else {
                WeightCount1 += (BarcodeData[count - 1] - 0x30) * 3;
            }
        }
        // A remainder of 0 becomes 10 so that 10 - 10 yields check digit 0 rather than 10.
        WeightCount1 = WeightCount1 % 10;
        if (WeightCount1 == 0) {
            WeightCount1 = 10;
        }

        //チェックデジット算出
        int ChecData = 10 - WeightCount1;

        // TData is 13 bytes, zeroed; positions 0-10 hold the input digits and 11 the check digit.
        Arrays.fill(TData, (byte) 0x00);
        System.arraycopy(BarcodeData, 0, TData, 0, 11);
        TData[11] = (byte) (ChecData + '0');

        // Module layout: 3-module guard, six left digits from the odd set, 5-module centre guard,
        // six right digits from the right-hand set, 3-module guard, 95 modules in all.
        sData.append("101");                    //ガードバー
        int BCount = 3;
        int j = 0;
        for (j = 0; j <= 5; j++) {
            sData.append(BinaryCode_JANUPC(TData, j, "O"));
            // The pattern is looked up a second time only to add its length; each lookup of a
            // digit returns a 7-character pattern.
            BCount = BCount + BinaryCode_JANUPC(TData, j, "O").length();
        }
        sData.append("01010");                        //センターガードバー
        BCount = BCount + 5;
        for (j = 6; j <= 11; j++) {
            sData.append(BinaryCode_JANUPC(TData, j, ""));
            BCount = BCount + BinaryCode_JANUPC(TData, j, "").length();
        }
        sData.append("101");                    //ガードバー
        BCount = BCount + 3;
        if (Code != null) {
            // getBytes turns each '0' or '1' into one byte, so Code must hold at least BCount
            // bytes, which the sizing call provides.
            System.arraycopy(sData.toString().getBytes(), 0, Code, 0, BCount);
        }
        mErrorFlg = 0;
        return BCount;
    }

    /**
     *parity odd or eveを文字で返す
     *
     */
    private String ParityOE(byte[] TData, String str) {
        // Returns six O/E letters chosen by the digit in TData[0], one per encoded digit, from the
        // JAN table or the UPC-E table. The set name is compared with ==, so it matches only the
        // identical literal passed by the callers here, which Java interns; a set name matching
        // neither branch leaves the result null, and a non-digit in TData[0] selects an empty
        // string.
        String PtyOE = null;
        if (str == "JAN") {
            if (TData[0] == '0') {
                PtyOE = "OOOOOO";
            } else
                        if (TData[0] == '1') {
                            PtyOE = "OOEOEE";
                        } else
                                    if (TData[0] == '2') {
                                        PtyOE = "OOEEOE";
                                    } else
                                                if (TData[0] == '3') {
                                                    PtyOE = "OOEEEO";
                                                } else
                                                            if (TData[0] == '4') {
                                                                PtyOE = "OEOOEE";
                                                            } else
                                                                        if (TData[0] == '5') {
                                                                            PtyOE = "OEEOOE";
                                                                        } else
                                                                                    if (TData[0] == '6') {
                                                                                        PtyOE = "OEEEOO";
                                                                                    } else
                                                                                                if (TData[0] == '7') {
                                                                                                    PtyOE = "OEOEOE";
                                                                                                } else
                                                                                                            if (TData[0] == '8') {
                                                                                                                PtyOE = "OEOEEO";
                                                                                                            } else
                                                                                                                        if (TData[0] == '9') {
                                                                                                                            PtyOE = "OEEOEO";
                                                                                                                        } else {
                                                                                                                            PtyOE = "";
                                                                                                                        }
        }
        // Same shape as the JAN table, used with the UPC-E check digit.
        if (str == "UPC-E") {
            if (TData[0] == '0') {
                PtyOE = "EEEOOO";
            } else
                        if (TData[0] == '1') {
                            PtyOE = "EEOEOO";
                        } else
                                    if (TData[0] == '2') {
                                        PtyOE = "EEOOEO";
                                    } else
                                                if (TData[0] == '3') {
                                                    PtyOE = "EEOOOE";
                                                } else
                                                            if (TData[0] == '4') {
                                                                PtyOE = "EOEEOO";
                                                            } else
                                                                        if (TData[0] == '5') {
                                                                            PtyOE = "EOOEEO";
                                                                        } else
                                                                                    if (TData[0] == '6') {
                                                                                        PtyOE = "EOOOEE";
                                                                                    } else
                                                                                                if (TData[0] == '7') {
                                                                                                    PtyOE = "EOEOEO";
                                                                                                } else
                                                                                                            if (TData[0] == '8') {
                                                                                                                PtyOE = "EOEOOE";
                                                                                                            } else
                                                                                                                        if (TData[0] == '9') {
                                                                                                                            PtyOE = "EOOEOE";
                                                                                                                        } else {
                                                                                                                            PtyOE = "";
                                                                                                                        }
        }
        return PtyOE;
    }

    /**
     *UPCEの文字参照バイナリータイプを文字で返す
     *
     */
    private String CharacterSelect_UPCE(byte[] TData, NByte Result) {
        // Tests whether an 11-digit UPC-A body can be shortened to UPC-E. On success it returns
        // five index digits, each naming TData position digit + 1 to keep, and stores the sixth
        // UPC-E digit in Result; on failure it returns an empty string. The forms are tried in
        // order and the first whose leading test passes decides: a failed zero test returns at
        // once, without trying later forms.
        String CharacterSelect = "";

        // Form for a last digit of 5-9: TData[5] non-zero, TData[6..9] zero and TData[10] at least
        // 5; keeps positions 1-5 and uses TData[10] as the sixth digit. For 03456700008 this keeps
        // 3,4,5,6,7 and adds 8, giving 345678.
        if (TData[5] >= '1') {
            for (int q = 6; q <= 9; q++) {
                if (TData[q] != '0') {
                    return "";
                }
            }
            if (TData[10] < '5') {
                return "";
            }

            CharacterSelect = "01234";
            Result.setValue(TData[10]);
            return CharacterSelect;
        }

        // TData[4] non-zero and TData[5..9] zero: keeps positions 1, 2, 3, 4 and 10 and adds 4.
        if (TData[4] >= '1') {
            for (int q = 5; q <= 9; q++) {
                if (TData[q] != '0') {
                    return "";
                }
            }
            CharacterSelect = "01239";
            Result.setValue((byte) '4');
            return CharacterSelect;
        }

        // TData[3] of 3 or more with TData[4..8] zero: keeps positions 1, 2, 3, 9 and 10 and adds
        // 3.
        if (TData[3] >= '3') {
            for (int q = 4; q <= 8; q++) {
                if (TData[q] != '0') {
                    return "";
                }
            }
            CharacterSelect = "01289";
            Result.setValue((byte) '3');
            return CharacterSelect;
        }

        // For TData[3] of 2, 1 or 0 the same rule applies in each of the three branches:
        // TData[4..7] must be zero, positions 1, 2, 8, 9 and 10 are kept, and the sixth digit
        // equals TData[3].
        if (TData[3] == '2') {
            for (int q = 4; q <= 7; q++) {
                if (TData[q] != '0') {
                    return "";
                }
            }
            CharacterSelect = "01789";
            Result.setValue((byte) '2');
            return CharacterSelect;
        }

        if (TData[3] == '1') {
            for (int q = 4; q <= 7; q++) {
                if (TData[q] != '0') {
                    return "";
                }
            }
            CharacterSelect = "01789";
            Result.setValue((byte) '1');
            return CharacterSelect;
        }

        if (TData[3] == '0') {
            for (int q = 4; q <= 7; q++) {
                if (TData[q] != '0') {
                    return "";
                }
            }
            CharacterSelect = "01789";
            Result.setValue((byte) '0');
            return CharacterSelect;
        }
        return CharacterSelect;
    }

    /**
     *JAN・UPCの各桁のバイナリーパターンを文字で返す
     *
     */
    private String BinaryCode_JANUPC(byte[] TData, int j, String str) {
        // Returns the 7-module pattern of the digit TData[j] from the set named by str: "O" for
        // the odd left set, "E" for the even left set and "" for the right-hand set. Any other set
        // name or a non-digit leaves null. Here the names are compared with equals.
        String BinCode = null;

        if (str.equals("O")) {        //ODD
            if (TData[j] == '0') {
                BinCode = "0001101";
            } else
                        if (TData[j] == '1') {
                            BinCode = "0011001";
                        } else
                                    if (TData[j] == '2') {
                                        BinCode = "0010011";
                                    } else
                                                if (TData[j] == '3') {
                                                    BinCode = "0111101";
                                                } else
                                                            if (TData[j] == '4') {
                                                                BinCode = "0100011";
                                                            } else
                                                                        if (TData[j] == '5') {
                                                                            BinCode = "0110001";
                                                                        } else
                                                                                    if (TData[j] == '6') {
                                                                                        BinCode = "0101111";
                                                                                    } else
                                                                                                if (TData[j] == '7') {
                                                                                                    BinCode = "0111011";
                                                                                                } else
                                                                                                            if (TData[j] == '8') {
                                                                                                                BinCode = "0110111";
                                                                                                            } else
                                                                                                                        if (TData[j] == '9') {
                                                                                                                            BinCode = "0001011";
                                                                                                                        }
        } else if (str.equals("E")) {    //EVEN
            if (TData[j] == '0') {
                BinCode = "0100111";
            } else
                        if (TData[j] == '1') {
                            BinCode = "0110011";
                        } else
                                    if (TData[j] == '2') {
                                        BinCode = "0011011";
                                    } else
                                                if (TData[j] == '3') {
                                                    BinCode = "0100001";
                                                } else
                                                            if (TData[j] == '4') {
                                                                BinCode = "0011101";
                                                            } else
                                                                        if (TData[j] == '5') {
                                                                            BinCode = "0111001";
                                                                        } else
                                                                                    if (TData[j] == '6') {
                                                                                        BinCode = "0000101";
                                                                                    } else
                                                                                                if (TData[j] == '7') {
                                                                                                    BinCode = "0010001";
                                                                                                } else
                                                                                                            if (TData[j] == '8') {
                                                                                                                BinCode = "0001001";
                                                                                                            } else
                                                                                                                        if (TData[j] == '9') {
                                                                                                                            BinCode = "0010111";
                                                                                                                        }
        } else if (str.equals("")) {        //CHAR ""
            if (TData[j] == '0') {
                BinCode = "1110010";
            } else
                        if (TData[j] == '1') {
                            BinCode = "1100110";
                        } else
                                    if (TData[j] == '2') {
                                        BinCode = "1101100";
                                    } else
                                                if (TData[j] == '3') {
                                                    BinCode = "1000010";
                                                } else
                                                            if (TData[j] == '4') {
                                                                BinCode = "1011100";
                                                            } else
                                                                        if (TData[j] == '5') {
                                                                            BinCode = "1001110";
                                                                        } else
                                                                                    if (TData[j] == '6') {
                                                                                        BinCode = "1010000";
                                                                                    } else
                                                                                                if (TData[j] == '7') {
                                                                                                    BinCode = "1000100";
                                                                                                } else
                                                                                                            if (TData[j] == '8') {
                                                                                                                BinCode = "1001000";
                                                                                                            } else
                                                                                                                        if (TData[j] == '9') {
                                                                                                                            BinCode = "1110100";
                                                                                                                        }
        }
        return BinCode;

    }

    /**
     * UPC-E バーコード BINARY変換
     *
     * @param BarcodeData 入力データ(ドリブンコード:1桁 最大11桁又は12桁）
     * @param Code        出力する２値データ
     */
    public int convertUPC_E(byte[] BarcodeData, int lsDatalen, byte[] Code) {
        //データフォーマットチェックを最初に行う。
        //文字種よりエラーならば NG 0
        //桁数で正常に処理出来ない場合も NG 0
        //ドリブンコードがおかしい場合 NG 0
        //参照パラメータなしの場合も NG 0
        byte[] TData = new byte[13];
        // Like UPC-A this needs 11 or 12 digits, of which 11 are used, and it also needs a leading
        // 0 and a body that CharacterSelect_UPCE can shorten. The symbol has 51 modules: a
        // 3-module guard, six 7-module digits and a 6-module end guard.
        StringBuilder sData = new StringBuilder();
        // Receives the sixth UPC-E digit from CharacterSelect_UPCE.
        NByte Result = new NByte();
        //桁数で正常に処理出来ない場合も NG 0
        if ((lsDatalen == 11) ||
                (lsDatalen == 12)) {
        } else {
            mErrorFlg = -1;        //処理が出来なかったため 0
            return 0;
        }

        //文字種チェック( 0-9以外は不許可)
        for (int i = 0; i < lsDatalen; i++) {
            if ((BarcodeData[i] >= '0') &&
                    (BarcodeData[i] <= '9')) {
            } else {
                mErrorFlg = -2;        //処理が出来なかったため 0
                return 0;
            }
        }
        //ドリブンコードチェック 0以外はＮＧ
        if (BarcodeData[0] != '0') {
            // Only a leading 0 is accepted.
            mErrorFlg = -2;        //処理が出来なかったため 0
            return 0;
        }

        //文字参照バイナリータイプを評価　(なければ　NG 0)
        String CharacterSelect = "";
        CharacterSelect = CharacterSelect_UPCE(BarcodeData, Result);
        if (CharacterSelect == "") {
            mErrorFlg = -2;    //処理が出来なかったため 0
            return 0;
        }

        // TData[11] holds the sixth UPC-E digit, not a check digit; the weighted sum below reads
        // only TData[0..10].
        Arrays.fill(TData, (byte) 0x00);
        System.arraycopy(BarcodeData, 0, TData, 0, 11);
        TData[11] = (byte) Result.getValue();

        //UPC-Eのチェックデジットを評価
        int count = 0;
        // Same weights as UPC-A. For 03456700008 the odd positions give 18 x 3 = 54 and the even
        // ones 15, so 69, remainder 9 and check digit 1.
        int WeightCount1 = 0;
        while (count != 11) {
            count++;
            if (count % 2 == 0) {
                WeightCount1 += (TData[count - 1] - 0x30) * 1;
            } else {
                WeightCount1 += (TData[count - 1] - 0x30) * 3;
            }
        }
        WeightCount1 = WeightCount1 % 10;

        //チェックデジット算出
        String StCharacterSelectArray = "010101";
        // Remainder 0 becomes 10 so the check digit is 0 rather than 10.
        if (WeightCount1 == 0) {
            WeightCount1 = 10;
        }
        WeightCount1 = 10 - WeightCount1;    //Check Digit
        // The check digit is not drawn; it is turned into a one-byte array only so ParityOE can
        // read it as TData[0] and pick the parity letters. Check digit 1, for example, selects
        // EEOEOO.
        String StringEx = Integer.toString(WeightCount1);
        byte[] zArray = StringEx.getBytes();
        String PtyOE = ParityOE(zArray, "UPC-E");
        sData.append("101");                //ガードバー

        int BCount = 3;
        // Consumes CharacterSelect and PtyOE in step, one character of each per round: the index
        // digit d picks TData[d + 1] and the parity letter picks the odd or even set. After five
        // rounds one parity letter remains for the sixth digit.
        while (!CharacterSelect.equals("")) {
            sData.append(BinaryCode_JANUPC(TData,
                    (CharacterSelect.substring(0, 1).getBytes()[0] - '0' + 1),
                    PtyOE.substring(0, 1)));
            BCount += 7;
            CharacterSelect = CharacterSelect.substring(1, CharacterSelect.length());
            PtyOE = PtyOE.substring(1, PtyOE.length());
        }

        //チェックデジット
        sData.append(BinaryCode_JANUPC(TData, 11, PtyOE.substring(0, 1)));
        // The sixth digit, from TData[11], used the last parity letter.
        BCount += 7;
        // UPC-E ends with a 6-module guard and has no centre guard.
        sData.append(StCharacterSelectArray); //ガードバー6
        BCount += 6;
        if (Code != null) {
            System.arraycopy(sData.toString().getBytes(), 0, Code, 0, BCount);
        }
        mErrorFlg = 0;
        return BCount;
    }

    /**
     * JANコード(TYPE 13) バーコード
     *
     * @param BarcodeData 入力データ(12桁又は13桁)
     * @param Code        出力する２値データ
     */
    public int convertJAN_13(byte[] BarcodeData, int lsDatalen, byte[] Code) {
        // Accepts 12 or 13 digits; the 13th is ignored and the check digit is recomputed from the
        // first 12. The result has 95 modules.
        byte[] TData = new byte[14];
        StringBuilder sData = new StringBuilder();

        if ((lsDatalen == 12) ||
                (lsDatalen == 13)) {
        } else {
            mErrorFlg = -1;        //処理が出来なかったため 0
            return 0;
        }

        for (int i = 0; i < lsDatalen; i++) {
            if ((BarcodeData[i] >= '0') && (BarcodeData[i] <= '9')) {
            } else {
                mErrorFlg = -2;        //処理が出来なかったため 0
                return 0;
            }
        }

        // Here odd positions weigh 1 and even positions 3. For 490123456789 the odd digits give 24
        // and the even digits 34 x 3 = 102, total 126, remainder 6, check digit 4.
        int count = 0;
        int WeightCount = 0;
        while (count != 12) {
            count++;
            if (count % 2 == 0) {
                WeightCount += (BarcodeData[count - 1] - 0x30) * 3;
            } else {
                WeightCount += (BarcodeData[count - 1] - 0x30) * 1;
            }
        }

        WeightCount = WeightCount % 10;
        if (WeightCount == 0) {
            WeightCount = 10;
        }

        WeightCount = 10 - WeightCount;    //Check Digit
        Arrays.fill(TData, (byte) 0x00);
        System.arraycopy(BarcodeData, 0, TData, 0, 12);
        TData[12] = (byte) (WeightCount + '0');
        // The first digit is not drawn as bars; it only picks the odd/even pattern for digits 1-6.
        String PtyOE = ParityOE(TData, "JAN");
        sData.append("101");                //ガードバー
        int BCount = 3;
        int j = 1;
        // Position j uses parity letter j-1, so digit 1 takes the first letter.
        for (j = 1; j <= 6; j++) {
            sData.append(BinaryCode_JANUPC(TData, j, PtyOE.substring(j - 1, j)));
            BCount += 7;
        }
        sData.append("01010");                //センターガードバー
        BCount += 5;
        // Digits 7-11 and the check digit at index 12 use the right-hand set.
        for (j = 7; j <= 12; j++) {
            sData.append(BinaryCode_JANUPC(TData, j, ""));
            BCount += 7;
        }
        sData.append("101");                //ガードバー
        BCount += 3;
        if (Code != null) {
            System.arraycopy(sData.toString().getBytes(), 0, Code, 0, BCount);
        }
        mErrorFlg = 0;
        return BCount;

    }

    /**
     * JANコード８ 変換
     *
     * @param BarcodeData 入力データ(7桁又は8桁)
     * @param Code        出力する２値データ
     */
    public int convertJAN_8(byte[] BarcodeData, int lsDatalen, byte[] Code) {
        // Accepts 7 or 8 digits; only 7 are used and the check digit is recomputed. The symbol has
        // 67 modules: two 3-module guards, a 5-module centre and eight 7-module digits.
        byte[] TData = new byte[9];
        StringBuilder sData = new StringBuilder();

        if ((lsDatalen == 7) ||
                (lsDatalen == 8)) {
        } else {
            mErrorFlg = -1;        //処理が出来なかったため 0
            return 0;
        }

        for (int i = 0; i < lsDatalen; i++) {
            if ((BarcodeData[i] >= '0') && (BarcodeData[i] <= '9')) {
            } else {
                mErrorFlg = -2;        //処理が出来なかったため 0
                return 0;
            }
        }

        // Odd positions weigh 3 and even 1. For 4901234: 4,0,2,4 give 10 x 3 = 30 and 9,1,3 give
        // 13, total 43, remainder 3, check digit 7.
        int count = 0;
        int WeightCount = 0;
        while (count != 7) {
            count++;
            if (count % 2 == 0) {
                WeightCount += (BarcodeData[count - 1] - 0x30) * 1;
            } else {
                WeightCount += (BarcodeData[count - 1] - 0x30) * 3;
            }
        }
        WeightCount = WeightCount % 10;
        if (WeightCount == 0) {
            WeightCount = 10;
        }

        WeightCount = 10 - WeightCount;    //Check Digit

        Arrays.fill(TData, (byte) 0x00);
        System.arraycopy(BarcodeData, 0, TData, 0, 7);
        TData[7] = (byte) (WeightCount + '0');
        sData.append("101");                //ガードバー
        int BCount = 3;
        int j = 0;
        // Digits 0-3 all use the odd set; no parity pattern is applied here.
        for (j = 0; j <= 3; j++) {
            sData.append(BinaryCode_JANUPC(TData, j, "O"));
            BCount += 7;
        }
        sData.append("01010");                //センターガードバー
        BCount += 5;
        // Digits 4-6 and the check digit at index 7 use the right-hand set.
        for (j = 4; j <= 7; j++) {
            sData.append(BinaryCode_JANUPC(TData, j, ""));
            BCount += 7;
        }
        sData.append("101");                //ガードバー
        BCount += 3;
        if (Code != null) {
            System.arraycopy(sData.toString().getBytes(), 0, Code, 0, BCount);
        }
        mErrorFlg = 0;
        return BCount;

    }

    /**
     * CODE39変換
     *
     * @param BarcodeData 入力データ
     * @param Code        出力する２値データ
     */
    public int convertCODE39(byte[] BarcodeData, int lsDatalen, byte[] Code) {
        // Each character becomes a 12-module pattern followed by a one-module space, framed by '*'
        // start and stop patterns; the stop pattern gets no trailing space. No check character is
        // added.
        byte[] TData = null;
        StringBuilder sData = new StringBuilder();

        // Empty input is rejected with -1.
        if (lsDatalen <= 0) {
            mErrorFlg = -1;        //処理が出来なかったため 0
            return 0;
        }

        // The array must be exactly lsDatalen long; in hex mode convert1DBarcode passes the
        // decoded array and its length, which agree.
        if (BarcodeData.length != lsDatalen) {
            mErrorFlg = -1;        //処理が出来なかったため 0
            return 0;
        }

        // If the data already starts and ends with '*', those two are removed and lsDatalen drops
        // by 2, so the frame is not doubled; *AB* is encoded as AB. Otherwise the data is copied
        // as it is.
        if ((BarcodeData[0] == '*')
                && (BarcodeData[lsDatalen - 1] == '*')) {
            // 前後の'*'を除いた部分を取り出す
            TData = new byte[lsDatalen - 1];
            Arrays.fill(TData, (byte) 0x00);
            lsDatalen = lsDatalen - 2;
            System.arraycopy(BarcodeData, 1, TData, 0, lsDatalen);

        } else {
            TData = new byte[lsDatalen + 1];
            Arrays.fill(TData, (byte) 0x00);
            System.arraycopy(BarcodeData, 0, TData, 0, lsDatalen);
        }

        // Allowed: digits, A-Z, and - . space $ / + %. A '*' inside the data, or at only one end,
        // is rejected.
        for (int i = 0; i < lsDatalen; i++) {
            if (((TData[i] < 0x30) || (TData[i] > 0x39))
                    && ((TData[i] < 0X41) || (TData[i] > 0X5A))
                    && ((TData[i] != '-')
                    && ((TData[i] != '.') && (TData[i] != ' ')
                    && ((TData[i] != '$') && (TData[i] != '/')
                    && ((TData[i] != '+') && (TData[i] != '%')))))) {
                mErrorFlg = -2;        //処理が出来なかったため 0
                return 0;
            }
        }

        sData.append(BinaryCode_39("*".getBytes(), 0));
        sData.append("0");
        // 13 counts the start pattern and its space; each character adds 13 and the stop adds 12,
        // so n characters give 13(n + 1) + 12 modules, e.g. 51 for AB.
        int BCount = 13;
        for (int j = 0; j < lsDatalen; j++) {
            sData.append(BinaryCode_39(TData, j));
            sData.append("0");
            BCount += 13;
        }
        sData.append(BinaryCode_39("*".getBytes(), 0));
        BCount += 12;
        if (Code != null) {
            System.arraycopy(sData.toString().getBytes(), 0, Code, 0, BCount);
        }
        mErrorFlg = 0;
        return BCount;

    }

    /**
     * CODE39変換
     */
    private String BinaryCode_39(byte[] data, int count) {
        // Looks up the 12-module pattern of data[count]; a character not in the table returns
        // null. '*' is used only for the frame.
        String BinCode = null;
        if (data[count] == '0') {
            BinCode = "101001101101";
        } else
            if (data[count] == '1') {
            BinCode = "110100101011";
        } else
            if (data[count] == '2') {
            BinCode = "101100101011";
        } else
            if (data[count] == '3') {
            BinCode = "110110010101";
        } else
            if (data[count] == '4') {
            BinCode = "101001101011";
        } else
            if (data[count] == '5') {
            BinCode = "110100110101";
        } else
            if (data[count] == '6') {
            BinCode = "101100110101";
        } else
            if (data[count] == '7') {
            BinCode = "101001011011";
        } else
            if (data[count] == '8') {
            BinCode = "110100101101";
        } else
            if (data[count] == '9') {
            BinCode = "101100101101";
        } else
            if (data[count] == 'A') {
            BinCode = "110101001011";
        } else
            if (data[count] == 'B') {
            BinCode = "101101001011";
        } else
            if (data[count] == 'C') {
            BinCode = "110110100101";
        } else
            if (data[count] == 'D') {
            BinCode = "101011001011";
        } else
            if (data[count] == 'E') {
            BinCode = "110101100101";
        } else
            if (data[count] == 'F') {
            BinCode = "101101100101";
        } else
            if (data[count] == 'G') {
            BinCode = "101010011011";
        } else
            if (data[count] == 'H') {
            BinCode = "110101001101";
        } else
            if (data[count] == 'I') {
            BinCode = "101101001101";
        } else
            if (data[count] == 'J') {
            BinCode = "101011001101";
        } else
            if (data[count] == 'K') {
            BinCode = "110101010011";
        } else
            if (data[count] == 'L') {
            BinCode = "101101010011";
        } else
            if (data[count] == 'M') {
            BinCode = "110110101001";
        } else
            if (data[count] == 'N') {
            BinCode = "101011010011";
        } else
            if (data[count] == 'O') {
            BinCode = "110101101001";
        } else
            if (data[count] == 'P') {
            BinCode = "101101101001";
        } else
            if (data[count] == 'Q') {
            BinCode = "101010110011";
        } else
            if (data[count] == 'R') {
            BinCode = "110101011001";
        } else
            if (data[count] == 'S') {
            BinCode = "101101011001";
        } else
            if (data[count] == 'T') {
            BinCode = "101011011001";
        } else
            if (data[count] == 'U') {
            BinCode = "110010101011";
        } else
            if (data[count] == 'V') {
            BinCode = "100110101011";
        } else
            if (data[count] == 'W') {
            BinCode = "110011010101";
        } else
            if (data[count] == 'X') {
            BinCode = "100101101011";
        } else
            if (data[count] == 'Y') {
            BinCode = "110010110101";
        } else
            if (data[count] == 'Z') {
            BinCode = "100110110101";
        } else
            if (data[count] == '-') {
            BinCode = "100101011011";
        } else
            if (data[count] == '.') {
            BinCode = "110010101101";
        } else
            if (data[count] == ' ') {
            BinCode = "100110101101";
        } else
            if (data[count] == '$') {
            BinCode = "100100100101";
        } else
            if (data[count] == '/') {
            BinCode = "100100101001";
        } else
            if (data[count] == '+') {
            BinCode = "100101001001";
        } else
            if (data[count] == '%') {
            BinCode = "101001001001";
        } else
            if (data[count] == '*') {
            BinCode = "100101101101";
        }
        return BinCode;
    }

    /**
     * ITF変換
     *
     * @param BarcodeData 入力データ(奇数桁は不許可)
     * @param Code        出力する２値データ
     */
    public int convertITF(byte[] BarcodeData, int lsDatalen, byte[] Code) {
        // Digits are taken in pairs: the first of each pair is drawn in the bars and the second in
        // the spaces between them, so the count must be even. An empty input passes these checks
        // and gives just the 8 modules of start and stop.
        StringBuilder sData = new StringBuilder();
        if (lsDatalen % 2 != 0) {
            mErrorFlg = -1;        //処理が出来なかったため 0
            return 0;
        }

        // The array length must also be even and match lsDatalen.
        if (BarcodeData.length % 2 != 0) {
            mErrorFlg = -1;        //処理が出来なかったため 0
            return 0;
        }
        if (BarcodeData.length != lsDatalen) {
            mErrorFlg = -1;        //処理が出来なかったため 0
            return 0;
        }

        // Only digits are allowed.
        for (int i = 0; i < lsDatalen; i++) {
            if (((BarcodeData[i] < '0') || (BarcodeData[i] > '9'))) {
                mErrorFlg = -2;        //処理が出来なかったため 0
                return 0;
            }
        }

        sData.append("1010");
        int BCount = 4;
        // Each pattern lists five widths separated by dots, '1' or '11' for bars and '0' or '00'
        // for spaces. The loop takes the first four widths of each, bar then space, then adds the
        // last bar width and the last space width. Each digit is seven modules, so a pair adds 14;
        // for 12 the pieces 11 0 1 00 1 0 1 0 11 00 give 11010010101100.
        for (int j = 0; j < lsDatalen; j = j + 2) {
            String BinCodedata = BinaryCode_ITF(BarcodeData, j, true);
            String BinCodesSace = BinaryCode_ITF(BarcodeData, j + 1, false);
            for (int z = 1; z <= 4; z++) {
                sData.append(BinCodedata.substring(0, BinCodedata.indexOf(".")));
                BinCodedata = BinCodedata.substring((BinCodedata.indexOf(".") + 1),
                        BinCodedata.length());
                sData.append(BinCodesSace.substring(0, BinCodesSace.indexOf(".")));
                BinCodesSace = BinCodesSace.substring((BinCodesSace.indexOf(".") + 1),
                        BinCodesSace.length());
            }
            sData.append(BinCodedata);
            sData.append(BinCodesSace);
            BCount += 14;
        }
        // Stop pattern; n digits give 8 + 7n modules, e.g. 36 for four digits.
        sData.append("1101");
        BCount += 4;
        if (Code != null) {
            // Code is cleared before copying; only BCount bytes are written.
            Arrays.fill(Code, (byte) 0x00);
            System.arraycopy(sData.toString().getBytes(), 0, Code, 0, BCount);
        }
        mErrorFlg = 0;
        return BCount;

    }

    /**
     * ITF
     */
    private String BinaryCode_ITF(byte[] BarcodeData, int count,
                                  boolean bBar) {
        // Returns the five element widths of one digit, each one or two characters, as bar ('1')
        // or space ('0') strings with the same width layout; the dots are separators that
        // convertITF strips. A non-digit returns null.
        String BinCode = null;
        if (bBar) {    //バー側処理
            if (BarcodeData[count] == '0') {
                BinCode = "1.1.11.11.1"; //幅は後からコード化
            } else
                        if (BarcodeData[count] == '1') {
                            BinCode = "11.1.1.1.11";
                        } else
                                    if (BarcodeData[count] == '2') {
                                        BinCode = "1.11.1.1.11";
                                    } else
                                                if (BarcodeData[count] == '3') {
                                                    BinCode = "11.11.1.1.1";
                                                } else
                                                            if (BarcodeData[count] == '4') {
                                                                BinCode = "1.1.11.1.11";
                                                            } else
                                                                        if (BarcodeData[count] == '5') {
                                                                            BinCode = "11.1.11.1.1";
                                                                        } else
                                                                                    if (BarcodeData[count] == '6') {
                                                                                        BinCode = "1.11.11.1.1";
                                                                                    } else
                                                                                                if (BarcodeData[count] == '7') {
                                                                                                    BinCode = "1.1.1.11.11";
                                                                                                } else
                                                                                                            if (BarcodeData[count] == '8') {
                                                                                                                BinCode = "11.1.1.11.1";
                                                                                                            } else
                                                                                                                        if (BarcodeData[count] == '9') {
                                                                                                                            BinCode = "1.11.1.11.1";
                                                                                                                        }
        } else {    //Space側
            if (BarcodeData[count] == '0') {
                BinCode = "0.0.00.00.0";
            } else
                        if (BarcodeData[count] == '1') {
                            BinCode = "00.0.0.0.00";
                        } else
                                    if (BarcodeData[count] == '2') {
                                        BinCode = "0.00.0.0.00";
                                    } else
                                                if (BarcodeData[count] == '3') {
                                                    BinCode = "00.00.0.0.0";
                                                } else
                                                            if (BarcodeData[count] == '4') {
                                                                BinCode = "0.0.00.0.00";
                                                            } else
                                                                        if (BarcodeData[count] == '5') {
                                                                            BinCode = "00.0.00.0.0";
                                                                        } else
                                                                                    if (BarcodeData[count] == '6') {
                                                                                        BinCode = "0.00.00.0.0";
                                                                                    } else
                                                                                                if (BarcodeData[count] == '7') {
                                                                                                    BinCode = "0.0.0.00.00";
                                                                                                } else
                                                                                                            if (BarcodeData[count] == '8') {
                                                                                                                BinCode = "00.0.0.00.0";
                                                                                                            } else
                                                                                                                        if (BarcodeData[count] == '9') {
                                                                                                                            BinCode = "0.00.0.00.0";
                                                                                                                        }
        }
        return BinCode;
    }

    /**
     * CODABAR変換
     * <p>
     * NW7バーコード
     *
     * @param BarcodeData 入力データ
     * @param Code        出力する２値データ
     */
    public int convertCODABAR(byte[] BarcodeData, int lsDatalen, byte[] Code,
                              int startBit, int stopBit) {
        // The start and stop selectors are turned into the letters A-D before the shared encoder
        // runs.
        byte[] start = new byte[1];
        byte[] stop = new byte[1];
        start[0] = convertStartStopBit(startBit);
        stop[0] = convertStartStopBit(stopBit);

        return convertNW_7(BarcodeData, lsDatalen, Code, start, stop);
    }

    /**
     * NW7変換
     *
     * @param BarcodeData 入力データ
     * @param Code        出力する２値データ
     */
    public int convertNW_7(byte[] BarcodeData, int lsDatalen, byte[] Code
            , byte[] bStart, byte[] bStop) {
        // Each character becomes a 9- or 10-module pattern followed by a one-module space; start,
        // data and stop are written in order, with no space after the stop. With start A, data 12
        // and stop B: 11 + 10 + 10 + 10 = 41 modules.
        StringBuilder sData = new StringBuilder();

        // Start and stop must be A, B, C or D (0x41-0x44); through convertCODABAR this always
        // holds, since convertStartStopBit only returns those.
        if ((bStart[0] < 0x41) || (bStart[0] > 0x44)
                || (bStop[0] < 0x41) || (bStop[0] > 0x44)) {
            mErrorFlg = -2;        //処理が出来なかったため 0
            return 0;
        }

        // The array length must equal lsDatalen.
        if (BarcodeData.length != lsDatalen) {
            mErrorFlg = -1;        //処理が出来なかったため 0
            return 0;
        }

        // Data may hold only digits and - $ : / . +; the letters A-D serve only as start and stop.
        for (int i = 0; i < lsDatalen; i++) {
            if (((BarcodeData[i] >= '0') && (BarcodeData[i] <= '9'))
                    || (BarcodeData[i] == '-')
                    || ((BarcodeData[i] == '$') || (BarcodeData[i] == ':')
                    || (BarcodeData[i] == '/') || ((BarcodeData[i] == '.')
                    || (BarcodeData[i] == '+')))) {
            } else {
                mErrorFlg = -2;        //処理が出来なかったため 0
                return 0;
            }
        }
        //バーコードデータ本体を一旦２進数ビットデータに変換し、マークとスペース側を振り分ける
        sData.append(BinaryCode_NW7(bStart, 0));
        // BCount is built from the pattern lengths because the characters differ in width.
        sData.append("0");
        int BCount = BinaryCode_NW7(bStart, 0).getBytes().length + 1;
        for (int j = 0; j < lsDatalen; j++) {
            sData.append(BinaryCode_NW7(BarcodeData, j));
            sData.append("0");
            BCount = BCount + BinaryCode_NW7(BarcodeData, j).length() + 1;
        }
        sData.append(BinaryCode_NW7(bStop, 0));
        BCount = BCount + BinaryCode_NW7(bStop, 0).getBytes().length;
        if (Code != null) {
            System.arraycopy(sData.toString().getBytes(), 0, Code, 0, BCount);
        }
        mErrorFlg = 0;
        return BCount;
    }

    /**
     * NW7の文字をバイナリーパターンで返す
     */
    private String BinaryCode_NW7(byte[] data, int count) {
        // Returns the pattern of data[count]: 9 modules for digits, '-' and '$', 10 for the other
        // symbols and the letters A-D, and null for anything else.
        String BinCode = null;
        if (data[count] == '0') {
            BinCode = "101010011";
        } else
            if (data[count] == '1') {
            BinCode = "101011001";
        } else
            if (data[count] == '2') {
            BinCode = "101001011";
        } else
            if (data[count] == '3') {
            BinCode = "110010101";
        } else
            if (data[count] == '4') {
            BinCode = "101101001";
        } else
            if (data[count] == '5') {
            BinCode = "110101001";
        } else
            if (data[count] == '6') {
            BinCode = "100101011";
        } else
            if (data[count] == '7') {
            BinCode = "100101101";
        } else
            if (data[count] == '8') {
            BinCode = "100110101";
        } else
            if (data[count] == '9') {
            BinCode = "110100101";
        } else
            if (data[count] == '-') {
            BinCode = "101001101";
        } else
            if (data[count] == '$') {
            BinCode = "101100101";
        } else
            if (data[count] == ':') {
            BinCode = "1101011011";
        } else
            if (data[count] == '/') {
            BinCode = "1101101011";
        } else
            if (data[count] == '.') {
            BinCode = "1101101101";
        } else
            if (data[count] == '+') {
            BinCode = "1011011011";
        } else
            if (data[count] == 'A') {
            BinCode = "1011001001";
        } else
            if (data[count] == 'B') {
            BinCode = "1001001011";
        } else
            if (data[count] == 'C') {
            BinCode = "1010010011";
        } else
            if (data[count] == 'D') {
            BinCode = "1010011001";
        }
        return BinCode;
    }

    /**
     * Code128
     *
     * @param BarcodeData 入力データ
     * @param Code        出力する２値データ
     */
    public int convertCODE128_EP(byte[] BarcodeData, int lsDatalen, byte[] Code) {
        // Encodes the escaped Code128 format: byte 0 must be '{' and byte 1 the start set A, B or
        // C. After that, '{' plus a letter is a control: A, B or C switches set (values 101, 100,
        // 99), S is a shift (98), 1, 2 and 3 give values 102, 97 and 96, 4 gives 101 in set A or
        // 100 in set B, and '{{' encodes value 91 in set B. Any other byte is a data character.
        int j = 0;
        // 先頭は'{'+コードセット(A/B/C)、以降'{'に続く1文字は切替・制御指定

        StringBuilder sData = new StringBuilder();
        // lcodeBit is the checksum weight of the next symbol, starting at 1 after the start
        // symbol.
        int lcodeBit = 1;

        // Empty input is rejected; the header check also reads byte 1, so data needs at least two
        // bytes.
        if (lsDatalen == 0) {
            mErrorFlg = -1;
            return 0;
        }
        // On the filling call Code is cleared first.
        if (Code == null) {
            mErrorFlg = 0;
        } else {
            Arrays.fill(Code, (byte) 0x00);
        }
        int moji1 = BarcodeData[0];
        int moji2 = BarcodeData[1];
        if (moji1 != '{') {
            mErrorFlg = -2;
            return 0;
        }
        if ((moji2 != 65) && (moji2 != 66) && (moji2 != 67)) {
            mErrorFlg = -2;
            return 0;
        }

        // j will point past the two header bytes.
        j = 1;
        int sum_val = 0;        //チェックサム数値

        // LastcData is the current set letter, used for the range checks and for how each data
        // byte is valued.
        byte LastcData = (byte) moji2;
        // The start symbol values 103, 104 and 105 also begin the checksum with weight 1.
        switch (moji2) {
            case 65:
                sData.append(NBcdCommon.c128barpattern[103]);
                sum_val = 103;
                break;
            case 66:
                sData.append(NBcdCommon.c128barpattern[104]);
                sum_val = 104;
                break;
            case 67:
                sData.append(NBcdCommon.c128barpattern[105]);
                sum_val = 105;
                break;
            default:
                sum_val = 0;
                break;
        }
        j++;
        while (j < lsDatalen) {
            // Per-set range check before decoding: in A, bytes of 95 and above are rejected except
            // '{'; in B, bytes below 32 or above 127; in C, bytes above 99 except '{'.
            switch (LastcData) {
                case 65:
                    if (BarcodeData[j] >= 95
                            && BarcodeData[j] != '{') {
                        mErrorFlg = -2;
                        return 0;
                    }
                    break;
                case 66:
                    if (BarcodeData[j] < 32 || BarcodeData[j] > 127) {
                        mErrorFlg = -2;
                        return 0;
                    }
                    break;
                case 67:
                    if (BarcodeData[j] > 99
                            && BarcodeData[j] != '{') {
                        mErrorFlg = -2;
                        return 0;
                    }
                    break;
            }

            // An escape reads the next byte as the control letter; each control adds its value
            // times the current weight and advances the weight.
            if (BarcodeData[j] == '{') {
                j++;
                if (BarcodeData[j] == 65) {            //A
                    sData.append(NBcdCommon.c128barpattern[101]);
                    sum_val = sum_val + lcodeBit * 101;
                    LastcData = (byte) 'A';
                    lcodeBit++;
                } else if (BarcodeData[j] == 66) {        //B
                    sData.append(NBcdCommon.c128barpattern[100]);
                    sum_val = sum_val + lcodeBit * 100;
                    LastcData = (byte) 'B';
                    lcodeBit++;
                } else if (BarcodeData[j] == 67) {        //C
                    sData.append(NBcdCommon.c128barpattern[99]);
                    sum_val = sum_val + lcodeBit * 99;
                    LastcData = (byte) 'C';
                    lcodeBit++;
                } else if (BarcodeData[j] == 83) {        //S
                    // '{S' is refused in set C, as are '{2' and '{3' below.
                    if (LastcData == (byte) 'C') {
                        mErrorFlg = -2;
                        return 0;
                    }
                    sData.append(NBcdCommon.c128barpattern[98]);
                    sum_val = sum_val + lcodeBit * 98;
                    lcodeBit++;
                } else if (BarcodeData[j] == 49) {        //1
                    sData.append(NBcdCommon.c128barpattern[102]);
                    sum_val = sum_val + lcodeBit * 102;
                    lcodeBit++;
                } else if (BarcodeData[j] == 50) {        //2
                    if (LastcData == (byte) 'C') {
                        mErrorFlg = -2;
                        return 0;
                    }
                    sData.append(NBcdCommon.c128barpattern[97]);
                    sum_val = sum_val + lcodeBit * 97;
                    lcodeBit++;
                } else if (BarcodeData[j] == 51) {        //3
                    if (LastcData == (byte) 'C') {
                        mErrorFlg = -2;
                        return 0;
                    }
                    sData.append(NBcdCommon.c128barpattern[96]);
                    sum_val = sum_val + lcodeBit * 96;
                    lcodeBit++;
                } else if (BarcodeData[j] == 52) {        //4
                    // '{4' is allowed only in sets A and B and emits 101 or 100 to match the set.
                    if (LastcData == (byte) 'A'
                            || LastcData == (byte) 'B') {
                    } else {
                        mErrorFlg = -2;
                        return 0;
                    }

                    if (LastcData == (byte) 'A') {
                        sData.append(NBcdCommon.c128barpattern[101]);
                        sum_val = sum_val + lcodeBit * 101;
                        lcodeBit++;
                    }
                    if (LastcData == (byte) 'B') {
                        sData.append(NBcdCommon.c128barpattern[100]);
                        sum_val = sum_val + lcodeBit * 100;
                        lcodeBit++;
                    }
                } else if (BarcodeData[j] == '{') {    // {
                    // '{{' stands for a literal '{' in set B only and is encoded as value 91.
                    if (LastcData == (byte) 'B') {
                        sData.append(NBcdCommon.c128barpattern[91]);
                        sum_val = sum_val + lcodeBit * 91;
                        lcodeBit++;
                    } else {
                        mErrorFlg = -2;
                        return 0;
                    }
                } else {
                    mErrorFlg = -2;
                    return 0;
                }
            } else {
                // In set C each byte is already the symbol value 0-99, one symbol per byte, so two
                // decimal digits arrive packed into a single byte.
                if (LastcData == (byte) 'C') {
                    sData.append(NBcdCommon.c128barpattern[BarcodeData[j]]);
                    sum_val = sum_val + BarcodeData[j] * lcodeBit;    //チェックサム数値を計算
                    lcodeBit++;
                } else {

                    // In sets A and B the value is the byte's index in NBcdCommon's table for the
                    // set, searched from 0 to 95; a byte not found gives -2.
                    byte LData = 0;
                    int z = 0;
                    while (z < 96) {
                        if (LastcData == (byte) 'A') {
                            LData = NBcdCommon.C128_HRI_A[z];
                        } else {
                            LData = NBcdCommon.C128_HRI_B[z];
                        }
                        if ((char) LData == BarcodeData[j]) {
                            break;
                        }
                        z++;
                    }

                    if (z == 96) {
                        mErrorFlg = -2;
                        return 0;
                    }

                    sData.append(NBcdCommon.c128barpattern[z]);
                    sum_val = sum_val + (z * lcodeBit);    //チェックサム数値を計算
                    lcodeBit++;

                }
            }
            j++;
        }

        // Checksum: start value plus each symbol value times its position, mod 103. For {C with
        // bytes 12 and 34: 105 + 12x1 + 34x2 = 185, and 185 mod 103 = 82.
        sum_val = sum_val % 103;
        sData.append(NBcdCommon.c128barpattern[sum_val]);
        //ET
        sData.append(NBcdCommon.c128barpattern[106]);

        int BCount = 0;
        // The filling call returns Code.length and the sizing call the module count;
        // convert1DBarcode sizes the array from that count, so in that flow the two agree.
        if (Code != null) {
            System.arraycopy(sData.toString().getBytes(), 0, Code,
                    0, sData.toString().getBytes().length);
            BCount = Code.length;
        } else {
            BCount = sData.toString().getBytes().length;
        }
        return BCount;
    }

    /**
     * Code128
     *
     * @param BarcodeData 入力データ
     * @param cData       各コードセットを識別する文字列
     * @param Code        出力する２値データ
     */
    public int convertCODE128(byte[] BarcodeData, int lsDatalen, byte[] cData,
                              byte[] Code) {
        // Encodes plain Code128 data with a separate set letter per byte in cData, or letters
        // picked by CODE128_SET when cData is null. Each character is encoded with any start or
        // set-change symbol in front of it, the weighted values are summed, and the sum mod 103 is
        // drawn as the check symbol before a fixed 13-module stop.
        int j;
        StringBuilder sData = new StringBuilder();
        int BCount = 0;
        // Receives each character's weighted contribution from BinaryCode_CODE128.
        NInt sum_val = new NInt();        //各文字のチェックサム数値
        int nSum = 0;                     //チェックサム数値
        byte[] TData = new byte[1];

        // One extra zero byte ends the set letters for the counting loop below.
        byte[] data_All = new byte[lsDatalen + 1];
        Arrays.fill(data_All, (byte) 0x00);
        if (cData == null) {
            CODE128_SET(BarcodeData, lsDatalen, data_All);
        } else {
            System.arraycopy(cData, 0, data_All, 0, lsDatalen);
        }
        int Size = 0;
        // Every letter up to the first zero must be A, B or C (-3 otherwise), and their count must
        // equal lsDatalen (-1 otherwise).
        while (data_All[Size] != 0) {
            if (!((data_All[Size] >= 65) &&
                    (data_All[Size] <= 67))) {
                mErrorFlg = -3;
                return 0;
            }
            Size++;
        }

        if (lsDatalen != Size) {
            mErrorFlg = -1;
            return 0;
        }

        // Per-set ranges: set A rejects bytes above 95, set B bytes outside 32-127, and set C
        // values of 100 or more.
        for (int i = 0; i < Size; i++) {
            if (data_All[i] == (byte) 'A'
                    && BarcodeData[i] > 95) {
                mErrorFlg = -2;
                return 0;
            }
            if (data_All[i] == (byte) 'B'
                    && (BarcodeData[i] < 32 || BarcodeData[i] > 127)) {
                mErrorFlg = -2;
                return 0;
            }
            if (data_All[i] == (byte) 'C'
                    && BarcodeData[i] >= 100) {
                mErrorFlg = -2;
                return 0;
            }
        }

        j = 0;
        while (j < lsDatalen) {
            // The first call returns the pattern and fills sum_val; the second, with a null
            // holder, is used only for its length, which includes any start or set-change prefix.
            sData.append(BinaryCode_CODE128(BarcodeData, data_All, j, sum_val, true, true));
            BCount += BinaryCode_CODE128(BarcodeData, data_All, j, null, true, true).length();
            nSum += sum_val.getValue();
            j = j + 1;
        }
        // The check value is placed in a one-byte array and drawn in set C, where byte n maps to
        // value n; with bStart false and count 0 no prefix is added.
        TData[0] = (byte) (nSum % 103);
        byte[] c = "C".getBytes();
        sData.append(BinaryCode_CODE128(TData, c, 0, null, true, false));
        BCount += BinaryCode_CODE128(TData, c, 0, null, false, false).length();
        sData.append("1100011101011");
        // ストップバー("1100011101011")は13bit固定
        BCount += 13;
        if (Code != null) {
            System.arraycopy(sData.toString().getBytes(), 0, Code, 0, BCount);
        }
        mErrorFlg = 0;
        return BCount;
    }

    /**
     * CODE93変換
     *
     * @param BarcodeData 入力データ
     * @param Code        出力する２値データ
     */
    public int convertCODE93(byte[] BarcodeData, int lsDatalen, byte[] Code) {
        // Sizing counts symbols: characters in the 43-character set take one symbol and the rest
        // take two, a shift symbol plus a letter. The filling call draws start, the symbols, the C
        // and K check symbols, stop and a final bar.
        StringBuilder sData = new StringBuilder();

        //桁数で正常に処理出来ない場合も NG 0
        if (lsDatalen == 0) {
            mErrorFlg = -1;
            return 0;
        }
        //数字化出来ない文字が存在する。ＮＧで0を返す。
        int Cnt = 0;
        // Bytes above 127 are rejected with -1. Each check below adds one for a character needing
        // a shift pair: control codes, ! " #, & ' ( ) *, comma, : ; < = > ? @, and anything above
        // Z; the final increment counts every character once.
        for (int i = 0; i < lsDatalen; i++) {
            if ((BarcodeData[i] & 0xFF) > 127) {
                mErrorFlg = -1;
                return 0;
            }
            if (BarcodeData[i] < ' ') {
                Cnt++;
            }
            if (BarcodeData[i] > ' ' && BarcodeData[i] < '$') {
                Cnt++;
            }
            if (BarcodeData[i] > '%' && BarcodeData[i] < '+') {
                Cnt++;
            }
            if (BarcodeData[i] == ',') {
                Cnt++;
            }
            if (BarcodeData[i] > '9' && BarcodeData[i] < 'A') {
                Cnt++;
            }
            if (BarcodeData[i] > 'Z') {
                Cnt++;
            }
            Cnt++;
        }
        // The size is 9 per symbol plus 38, e.g. 56 for AB, which takes two symbols.
        if (Code == null) {
            mErrorFlg = 0;
            return (Cnt * 9) + 9 + 18 + 10 + 1;
        }

        // Symbol values kept for the check calculation, two slots per character.
        int[] s_Code = new int[(lsDatalen + 3) * 2];
        sData.append(NBcdCommon.barpattern[47]);    //スタートストップ打つ
        int code93_Code = 0;
        int nCode = 0;
        // A character found in the 43-character string uses its index as the value; a zero byte or
        // a character not found is drawn as a shift symbol followed by the symbol read from a
        // second table, both tables indexed by the byte value.
        for (int count = 0; count < lsDatalen; count++) {
            if (BarcodeData[count] != 0) {
                code93_Code = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%"
                        .indexOf(BarcodeData[count]);
            }
            if (BarcodeData[count] != 0 && code93_Code != -1) {
                sData.append(NBcdCommon.barpattern[code93_Code]);
                s_Code[nCode] = code93_Code;
                nCode++;
            } else {
                // 表にない文字はシフト文字と組み合わせて2文字で表す
                byte[] tstring = "%$$$$$$$$$$$$$$$$$$$$$$$$$$%%%%% ///  ///// /             /%%%%%%                          %%%%%%++++++++++++++++++++++++++%%%%%"
                        .getBytes();
                // The first table gives the shift character for the byte: '$' maps to value 43,
                // '%' to 44, '/' to 45 and '+' to 46.
                int iCode = tstring[BarcodeData[count]];
                if (iCode != 0) {
                    switch (iCode) {
                        case '$':
                            code93_Code = 43;
                            break;
                        case '/':
                            code93_Code = 45;
                            break;
                        case '+':
                            code93_Code = 46;
                            break;
                        case '%':
                            code93_Code = 44;
                            break;
                        default:
                            code93_Code = 0;
                            break;
                    }
                }
                sData.append(NBcdCommon.barpattern[code93_Code]);
                s_Code[nCode] = code93_Code;
                nCode++;
                tstring = "UABCDEFGHIJKLMNOPQRSTUVWXYZABCDE ABC  FGHIJ L             ZFGHIJV                          KLMNOWABCDEFGHIJKLMNOPQRSTUVWXYZPQRST"
                        .getBytes();
                // The second table gives the paired character, whose position in the 43-character
                // string is its value.
                iCode = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%"
                        .indexOf(tstring[BarcodeData[count]]);
                sData.append(NBcdCommon.barpattern[iCode]);
                s_Code[nCode] = iCode;
                nCode++;
            }
        }

        // code93_Code is reused as the 1-based position counted from the right end of s_Code.
        code93_Code = 1;
        int C = 0;
        int K = 0;
        // Weights rise by one per symbol counted from the right end: C uses 1, 2, 3 ... 20 and
        // then starts again at 1, K uses 2, 3 ... 15 and then starts again at 1. Example "AB"
        // (values 10, 11): C = 11×1 + 10×2 = 31 and K = 11×2 + 10×3 = 52.
        while (code93_Code <= nCode) {
            C = C + (s_Code[nCode - code93_Code]) * ((code93_Code - 1) % 20 + 1);
            K = K + (s_Code[nCode - code93_Code]) * (code93_Code % 15 + 1);
            code93_Code++;
        }
        //チェックコード
        C = C % 47;
        // Adding C once gives it weight 1 in K, since the data weights in K start at 2. For AB, C
        // = 31 and K = (52 + 31) mod 47 = 36.
        K = (K + C) % 47;
        sData.append(NBcdCommon.barpattern[C]);    //Ｃ打つ
        sData.append(NBcdCommon.barpattern[K]);    //Ｋ打つ

        sData.append(NBcdCommon.barpattern[47]);    //スタートストップ打つ
        // A closing one-module bar follows the stop pattern.
        sData.append("1");
        // The whole string is copied, so Code must be at least as long as it; the size returned by
        // the first call is what allocates it.
        System.arraycopy(sData.toString().getBytes(), 0, Code, 0,
                sData.toString().getBytes().length);
        return Cnt * 9 + 9 + 18 + 10 + 1;
    }

    /**
     * Code128の文字をバイナリーパターンで返す
     */
    private String BinaryCode_CODE128(byte[] BarcodeData, byte[] cData,
                                      int count, NInt sum_val,
                                      boolean bSum, boolean bStart) {
        // Returns any prefix pattern followed by the 11-module pattern of BarcodeData[count] in
        // its set cData[count], and, when sum_val is given, stores that position's weighted
        // checksum contribution in it.
        String BinCode = null;
        String SLBinCode = "";    //Start + Shift + Code コード
        int SLCode = 0;           //Start・Shiftのコード
        int code128_Code = 0;    //CODE128コード
        // A start pattern (values 103-105) is added only for the first character and only when
        // bStart is set.
        if (bStart && count == 0) {
            if ((byte) cData[0] == (byte) 'A') {
                SLBinCode = "11010000100";
                SLCode = 103;
            }
            if ((byte) cData[0] == (byte) 'B') {
                SLBinCode = "11010010000";
                SLCode = 104;
            }
            if ((byte) cData[0] == (byte) 'C') {
                SLBinCode = "11010011100";
                SLCode = 105;
            }
        }

        //文字列がコードセットの境界線に存在する※１つ前の判定で
        if ((count != 0)) {
            // A set-change pattern (101 to A, 100 to B, 99 to C) is added when this character's
            // set differs from the previous one.
            if ((byte) cData[count] == (byte) 'A') {
                if ((byte) cData[count - 1] == (byte) 'B' ||
                        (byte) cData[count - 1] == (byte) 'C') {
                    SLBinCode = "11101011110";
                    SLCode = 101;
                }
            } else if ((byte) cData[count] == (byte) 'B') {
                if ((byte) cData[count - 1] == (byte) 'A' ||
                        (byte) cData[count - 1] == (byte) 'C') {
                    SLBinCode = "10111101110";
                    SLCode = 100;
                }
            } else if ((byte) cData[count] == (byte) 'C') {
                if ((byte) cData[count - 1] == (byte) 'A' ||
                        (byte) cData[count - 1] == (byte) 'B') {
                    SLBinCode = "10111011110";
                    SLCode = 99;
                }
            }
        }
        // Value mapping: in sets A and B, bytes 32-95 become values 0-63; in A, bytes 0-31 become
        // 64-95; in B, bytes 96-126 become 64-94; in C, byte n is value n for 0-105. A combination
        // not listed leaves BinCode null and the value 0.
        if ((BarcodeData[count] == 32 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 32 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 0 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11011001100";
            code128_Code = 0;
        } else if ((BarcodeData[count] == 33 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 33 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 1 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11001101100";
            code128_Code = 1;
        } else if ((BarcodeData[count] == 34 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 34 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 2 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11001100110";
            code128_Code = 2;
        } else if ((BarcodeData[count] == 35 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 35 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 3 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10010011000";
            code128_Code = 3;
        } else if ((BarcodeData[count] == 36 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 36 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 4 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10010001100";
            code128_Code = 4;
        } else if ((BarcodeData[count] == 37 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 37 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 5 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10001001100";
            code128_Code = 5;
        } else if ((BarcodeData[count] == 38 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 38 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 6 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10011001000";
            code128_Code = 6;
        } else if ((BarcodeData[count] == 39 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 39 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 7 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10011000100";
            code128_Code = 7;
        } else if ((BarcodeData[count] == 40 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 40 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 8 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10001100100";
            code128_Code = 8;
        } else if ((BarcodeData[count] == 41 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 41 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 9 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11001001000";
            code128_Code = 9;
        } else if ((BarcodeData[count] == 42 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 42 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 10 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11001000100";
            code128_Code = 10;
        } else if ((BarcodeData[count] == 43 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 43 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 11 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11000100100";
            code128_Code = 11;
        } else if ((BarcodeData[count] == 44 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 44 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 12 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10110011100";
            code128_Code = 12;
        } else if ((BarcodeData[count] == 45 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 45 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 13 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10011011100";
            code128_Code = 13;
        } else if ((BarcodeData[count] == 46 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 46 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 14 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10011001110";
            code128_Code = 14;
        } else if ((BarcodeData[count] == 47 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 47 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 15 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10111001100";
            code128_Code = 15;
        } else if ((BarcodeData[count] == 48 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 48 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 16 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10011101100";
            code128_Code = 16;
        } else if ((BarcodeData[count] == 49 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 49 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 17 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10011100110";
            code128_Code = 17;
        } else if ((BarcodeData[count] == 50 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 50 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 18 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11001110010";
            code128_Code = 18;
        } else if ((BarcodeData[count] == 51 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 51 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 19 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11001011100";
            code128_Code = 19;
        } else if ((BarcodeData[count] == 52 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 52 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 20 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11001001110";
            code128_Code = 20;
        } else if ((BarcodeData[count] == 53 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 53 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 21 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11011100100";
            code128_Code = 21;
        } else if ((BarcodeData[count] == 54 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 54 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 22 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11001110100";
            code128_Code = 22;
        } else if ((BarcodeData[count] == 55 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 55 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 23 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11101101110";
            code128_Code = 23;
        } else if ((BarcodeData[count] == 56 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 56 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 24 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11101001100";
            code128_Code = 24;
        } else if ((BarcodeData[count] == 57 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 57 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 25 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11100101100";
            code128_Code = 25;
        } else if ((BarcodeData[count] == 58 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 58 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 26 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11100100110";
            code128_Code = 26;
        } else if ((BarcodeData[count] == 59 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 59 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 27 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11101100100";
            code128_Code = 27;
        } else if ((BarcodeData[count] == 60 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 60 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 28 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11100110100";
            code128_Code = 28;
        } else if ((BarcodeData[count] == 61 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 61 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 29 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11100110010";
            code128_Code = 29;
        } else if ((BarcodeData[count] == 62 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 62 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 30 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11011011000";
            code128_Code = 30;
        } else if ((BarcodeData[count] == 63 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 63 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 31 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11011000110";
            code128_Code = 31;
        } else if ((BarcodeData[count] == 64 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 64 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 32 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11000110110";
            code128_Code = 32;
        } else if ((BarcodeData[count] == 65 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 65 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 33 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10100011000";
            code128_Code = 33;
        } else if ((BarcodeData[count] == 66 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 66 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 34 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10001011000";
            code128_Code = 34;
        } else if ((BarcodeData[count] == 67 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 67 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 35 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10001000110";
            code128_Code = 35;
        } else if ((BarcodeData[count] == 68 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 68 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 36 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10110001000";
            code128_Code = 36;
        } else if ((BarcodeData[count] == 69 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 69 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 37 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10001101000";
            code128_Code = 37;
        } else if ((BarcodeData[count] == 70 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 70 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 38 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10001100010";
            code128_Code = 38;
        } else if ((BarcodeData[count] == 71 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 71 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 39 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11010001000";
            code128_Code = 39;
        } else if ((BarcodeData[count] == 72 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 72 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 40 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11000101000";
            code128_Code = 40;
        } else if ((BarcodeData[count] == 73 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 73 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 41 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11000100010";
            code128_Code = 41;
        } else if ((BarcodeData[count] == 74 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 74 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 42 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10110111000";
            code128_Code = 42;
        } else if ((BarcodeData[count] == 75 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 75 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 43 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10110001110";
            code128_Code = 43;
        } else if ((BarcodeData[count] == 76 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 76 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 44 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10001101110";
            code128_Code = 44;
        } else if ((BarcodeData[count] == 77 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 77 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 45 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10111011000";
            code128_Code = 45;
        } else if ((BarcodeData[count] == 78 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 78 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 46 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10111000110";
            code128_Code = 46;
        } else if ((BarcodeData[count] == 79 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 79 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 47 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10001110110";
            code128_Code = 47;
        } else if ((BarcodeData[count] == 80 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 80 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 48 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11101110110";
            code128_Code = 48;
        } else if ((BarcodeData[count] == 81 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 81 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 49 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11010001110";
            code128_Code = 49;
        } else if ((BarcodeData[count] == 82 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 82 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 50 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11000101110";
            code128_Code = 50;
        } else if ((BarcodeData[count] == 83 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 83 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 51 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11011101000";
            code128_Code = 51;
        } else if ((BarcodeData[count] == 84 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 84 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 52 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11011100010";
            code128_Code = 52;
        } else if ((BarcodeData[count] == 85 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 85 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 53 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11011101110";
            code128_Code = 53;
        } else if ((BarcodeData[count] == 86 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 86 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 54 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11101011000";
            code128_Code = 54;
        } else if ((BarcodeData[count] == 87 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 87 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 55 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11101000110";
            code128_Code = 55;
        } else if ((BarcodeData[count] == 88 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 88 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 56 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11100010110";
            code128_Code = 56;
        } else if ((BarcodeData[count] == 89 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 89 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 57 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11101101000";
            code128_Code = 57;
        } else if ((BarcodeData[count] == 90 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 90 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 58 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11101100010";
            code128_Code = 58;
        } else if ((BarcodeData[count] == 91 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 91 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 59 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11100011010";
            code128_Code = 59;
        } else if ((BarcodeData[count] == 92 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 92 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 60 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11101111010";
            code128_Code = 60;
        } else if ((BarcodeData[count] == 93 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 93 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 61 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11001000010";
            code128_Code = 61;
        } else if ((BarcodeData[count] == 94 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 94 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 62 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11110001010";
            code128_Code = 62;
        } else if ((BarcodeData[count] == 95 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 95 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 63 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10100110000";
            code128_Code = 63;
        } else if ((BarcodeData[count] == 0 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 96 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 64 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10100001100";
            code128_Code = 64;
        } else if ((BarcodeData[count] == 1 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 97 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 65 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10010110000";
            code128_Code = 65;
        } else if ((BarcodeData[count] == 2 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 98 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 66 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10010000110";
            code128_Code = 66;
        } else if ((BarcodeData[count] == 3 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 99 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 67 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10000101100";
            code128_Code = 67;
        } else if ((BarcodeData[count] == 4 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 100 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 68 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10000100110";
            code128_Code = 68;
        } else if ((BarcodeData[count] == 5 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 101 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 69 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10110010000";
            code128_Code = 69;
        } else if ((BarcodeData[count] == 6 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 102 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 70 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10110000100";
            code128_Code = 70;
        } else if ((BarcodeData[count] == 7 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 103 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 71 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10011010000";
            code128_Code = 71;
        } else if ((BarcodeData[count] == 8 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 104 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 72 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10011000010";
            code128_Code = 72;
        } else if ((BarcodeData[count] == 9 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 105 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 73 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10000110100";
            code128_Code = 73;
        } else if ((BarcodeData[count] == 10 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 106 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 74 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10000110010";
            code128_Code = 74;
        } else if ((BarcodeData[count] == 11 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 107 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 75 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11000010010";
            code128_Code = 75;
        } else if ((BarcodeData[count] == 12 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 108 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 76 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11001010000";
            code128_Code = 76;
        } else if ((BarcodeData[count] == 13 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 109 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 77 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11110111010";
            code128_Code = 77;
        } else if ((BarcodeData[count] == 14 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 110 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 78 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11000010100";
            code128_Code = 78;
        } else if ((BarcodeData[count] == 15 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 111 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 79 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10001111010";
            code128_Code = 79;
        } else if ((BarcodeData[count] == 16 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 112 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 80 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10100111100";
            code128_Code = 80;
        } else if ((BarcodeData[count] == 17 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 113 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 81 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10010111100";
            code128_Code = 81;
        } else if ((BarcodeData[count] == 18 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 114 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 82 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10010011110";
            code128_Code = 82;
        } else if ((BarcodeData[count] == 19 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 115 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 83 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10111100100";
            code128_Code = 83;
        } else if ((BarcodeData[count] == 20 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 116 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 84 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10011110100";
            code128_Code = 84;
        } else if ((BarcodeData[count] == 21 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 117 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 85 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10011110010";
            code128_Code = 85;
        } else if ((BarcodeData[count] == 22 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 118 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 86 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11110100100";
            code128_Code = 86;
        } else if ((BarcodeData[count] == 23 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 119 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 87 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11110010100";
            code128_Code = 87;
        } else if ((BarcodeData[count] == 24 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 120 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 88 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11110011010";
            code128_Code = 88;
        } else if ((BarcodeData[count] == 25 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 121 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 89 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11011011110";
            code128_Code = 89;
        } else if ((BarcodeData[count] == 26 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 122 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 90 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11011110110";
            code128_Code = 90;
        } else if ((BarcodeData[count] == 27 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 123 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 91 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11110110110";
            code128_Code = 91;
        } else if ((BarcodeData[count] == 28 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 124 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 92 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10101111000";
            code128_Code = 92;
        } else if ((BarcodeData[count] == 29 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 125 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 93 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10100011110";
            code128_Code = 93;
        } else if ((BarcodeData[count] == 30 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 126 && (byte) cData[count] == (byte) 'B')
                || (BarcodeData[count] == 94 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10001011110";
            code128_Code = 94;
        } else if ((BarcodeData[count] == 31 && (byte) cData[count] == (byte) 'A')
                || (BarcodeData[count] == 95 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10111101000";
            code128_Code = 95;
        } else if ((BarcodeData[count] == 96 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10111100010";
            code128_Code = 96;
        } else if ((BarcodeData[count] == 97 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11110101000";
            code128_Code = 97;
        } else if ((BarcodeData[count] == 98 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11110100010";
            code128_Code = 98;
        } else if ((BarcodeData[count] == 99 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10111011110";
            code128_Code = 99;
        } else if ((BarcodeData[count] == 100 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "10111101110";
            code128_Code = 100;
        } else if ((BarcodeData[count] == 101 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11101011110";
            code128_Code = 101;
        } else if ((BarcodeData[count] == 102 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11110101110";
            code128_Code = 102;
        } else if ((BarcodeData[count] == 103 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11010000100";
            code128_Code = 103;
        } else if ((BarcodeData[count] == 104 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11010010000";
            code128_Code = 104;
        } else if ((BarcodeData[count] == 105 && (byte) cData[count] == (byte) 'C'))
        {
            BinCode = "11010011100";
            code128_Code = 105;
        }
        // The weights are: first character, start value plus character value, both ×1. After a set
        // change, the switch value × (count+1) plus the character × (count+2). Otherwise the
        // character × (count+1). Each switch symbol before this character adds one to its weights.
        // Example: "AB" in set B gives 104 + 33 = 137, then 34×2 = 68; 205 mod 103 = 102.
        if (sum_val != null) {
            // nShift counts the set changes at positions 1 to count-1, each of which put an extra
            // symbol before this one; a change at this position is weighted in the branch below.
            int nShift = 0;
            for (int i = 1; i < count; i++) {
                if ((byte) cData[i] != (byte) cData[i - 1]) {
                    nShift++;
                }
            }
            if (count == 0) {
                sum_val.setValue(SLCode * 1 + code128_Code * 1);    //チェックサム数値を計算
            }
            if (count != 0) {
                if ((byte) cData[count]
                        != (byte) cData[count - 1]) {
                    sum_val.setValue(SLCode * (count + 1 + nShift));
                    sum_val.plusCount(((int) code128_Code * ((count + 1 + nShift) + 1)));    //チェックサム数値を計算
                } else {
                    sum_val.setValue(SLCode * (count + 1 + nShift) + code128_Code * (count + 1 + nShift));
                    // チェックサム数値を計算
                }
            }

        }

        return (SLBinCode + BinCode);
    }

    /**
     * Code128の各文字にコードセットを割り当てる
     */
    private int CODE128_SET(byte[] BarcodeData, int lsDatalen, byte[] cData) {
        // Bytes up to 95 get set A, 96-126 get set B, and every other value gets set C. A caller
        // needing a different assignment must pass cData.
        for (int i = 0; i < lsDatalen; i++) {
            // byte is signed, so only 127 reaches the C branch; values 0x80-0xFF are negative and
            // are given set A.
            if (BarcodeData[i] <= 95) {
                cData[i] = 'A';
            } else if (BarcodeData[i] >= 96 && BarcodeData[i] <= 126) {
                cData[i] = 'B';
            } else {
                cData[i] = 'C';
            }
        }

        return 0;
    }

    /**
     * 指定した桁数の１６進数文字列を作成する
     * nVal	:	変換する値
     * nCnt	:	戻り値の桁数
     */
    private String IntToHex(int nVal, int nCnt) {
        // Writes nCnt hex digits of nVal from the right, shifting 4 bits per digit, so only the
        // low 4 x nCnt bits appear: (10, 2) gives 0A and 300 (0x12C) gives 2C. The shift is
        // arithmetic, so -1 gives FF and -128 gives 80. nCnt must be below 100, the buffer size.
        byte[] pStr = "0123456789ABCDEF".getBytes();
        int nBcd;
        byte[] cBuf = new byte[100];
        int nLen = nCnt;

        cBuf[nCnt] = '\0';

        for (; nCnt > 0; nVal >>= 4) {
            nBcd = nVal & 0x0f;
            cBuf[--nCnt] = pStr[nBcd];
        }
        return new String(cBuf, 0, nLen);
    }

    /**
     * NW7・CODABARのStartStopBit変換
     */
    private byte convertStartStopBit(int stopBit) {
        // Maps selector 1, 2 and 3 to B, C and D; 0 and any other value give A.
        int ltmpdata = 0x41;
        switch (stopBit) {
            case 1:
                ltmpdata = 0x42;
                break;
            case 2:
                ltmpdata = 0x43;
                break;
            case 3:
                ltmpdata = 0x44;
                break;
        }
        return (byte) ltmpdata;
    }

    /**
     * UPC-A データ数値化
     *
     * @param BarcodeData     入力データ(11桁又は12桁)
     * @param Output          出力データ
     */
    public int fncGetDataUPCA(byte[] BarcodeData, int lsDatalen, byte[] Output) {
        //データフォーマットチェックを最初に行う。
        //文字種よりエラーならば NG 0
        //桁数で正常に処理出来ない場合も NG 0
        byte[] TData = new byte[13];

        //桁数で正常に処理出来ない場合も NG 0
        if ((lsDatalen == 11) ||
                (lsDatalen == 12)) {
        } else {
            // Same length and digit checks as convertUPC_A, with the same error codes.
            mErrorFlg = -1;        //処理が出来なかったため 0
            return 0;
        }

        //文字種チェック( 0-9以外は不許可)
        for (int i = 0; i < lsDatalen; i++) {
            if ((BarcodeData[i] >= 0x30) && (BarcodeData[i] <= 0x39)) {
            } else {
                mErrorFlg = -2;        //処理が出来なかったため 0
                return 0;
            }

        }

        //チェックディジットを掛け、１０の剰余を評価して右にくっつけるだけ(CHECK && ADD)
        int count = 0;
        int WeightCount = 0;
        while (count != 11) {
            count++;
            if (count % 2 == 0) {
                WeightCount += (BarcodeData[count - 1] - 0x30) * 1;
            } else {
                WeightCount += (BarcodeData[count - 1] - 0x30) * 3;
            }
        }
        WeightCount = WeightCount % 10;
        if (WeightCount == 0) {
            WeightCount = 10;
        }

        //チェックデジット算出
        WeightCount = 10 - WeightCount;

        Arrays.fill(TData, (byte) 0x00);
        System.arraycopy(BarcodeData, 0, TData, 0, 11);

        // The text is the first 11 digits plus the recomputed check digit, so a 12th input digit
        // never shows.
        TData[11] = (byte) (WeightCount + '0');
        //出力パラメータに格納
        if (Output != null) {
            Arrays.fill(Output, (byte) 0x00);
            System.arraycopy(TData, 0, Output, 0, 12);
        }
        mErrorFlg = 0;
        // 13 leaves one zero byte after the 12 digits in the caller's array, which ends the text.
        return 13;
    }

    /**
     * UPC-E データ数値化
     *
     * @param BarcodeData     入力データ(11桁又は12桁)
     * @param Output          出力データ
     */
    public int fncGetDataUPCE(byte[] BarcodeData, int lsDatalen, byte[] Output) {
        //データフォーマットチェックを最初に行う。
        //文字種よりエラーならば NG 0
        //桁数で正常に処理出来ない場合も NG 0
        //ドリブンコードがおかしい場合 NG 0
        //参照パラメータなしの場合も NG 0
        byte[] TData = new byte[13];
        // cOutData collects the six UPC-E digits and a zero terminator.
        byte[] cOutData = new byte[8];
        NByte Result = new NByte();

        //桁数で正常に処理出来ない場合も NG 0
        if ((lsDatalen == 11) ||
                (lsDatalen == 12)) {
        } else {
            mErrorFlg = -1;        //処理が出来なかったため 0
            return 0;
        }

        //文字種チェック( 0-9以外は不許可)
        for (int i = 0; i < lsDatalen; i++) {
            if ((BarcodeData[i] >= 0x30) && (BarcodeData[i] <= 0x39)) {
            } else {
                mErrorFlg = -2;        //処理が出来なかったため 0
                return 0;
            }
        }

        //ドリブンコードチェック
        //0以外はＮＧ
        if (BarcodeData[0] != '0') {
            mErrorFlg = -2;        //処理が出来なかったため 0
            return 0;
        }

        //文字参照バイナリータイプとドリブンコードを評価　(なければ　NG 0)
        String CharacterSelect = "";
        // Validation matches convertUPC_E: 11 or 12 digits, a leading 0, and a body that can be
        // shortened.
        CharacterSelect = CharacterSelect_UPCE(BarcodeData, Result);
        if (CharacterSelect == "") {
            mErrorFlg = -2;        //処理が出来なかったため 0
            return 0;
        }

        Arrays.fill(TData, (byte) 0x00);
        System.arraycopy(BarcodeData, 0, TData, 0, 11);
        TData[11] = (byte) Result.getValue();

        //UPC-Eのチェックデジットを評価
        int count = 0;
        int WeightCount1 = 0;
        while (count != 11) {
            count++;
            if (count % 2 == 0) {
                WeightCount1 += (TData[count - 1] - 0x30) * 1;
            } else {
                WeightCount1 += (TData[count - 1] - 0x30) * 3;
            }
        }
        WeightCount1 = WeightCount1 % 10;

        Arrays.fill(cOutData, (byte) 0x00);

        // The printed text is the five kept digits followed by the sixth from Result; neither the
        // leading 0 nor a check digit is shown. For 03456700008 the text is 345678.
        cOutData[0] = TData[CharacterSelect.getBytes()[0] - '0' + 1];
        cOutData[1] = TData[CharacterSelect.getBytes()[1] - '0' + 1];
        cOutData[2] = TData[CharacterSelect.getBytes()[2] - '0' + 1];
        cOutData[3] = TData[CharacterSelect.getBytes()[3] - '0' + 1];
        cOutData[4] = TData[CharacterSelect.getBytes()[4] - '0' + 1];
        cOutData[5] = Result.getValue();
        cOutData[6] = 0;

        if (Output != null) {
            Arrays.fill(Output, (byte) 0x00);
            System.arraycopy(cOutData, 0, Output, 0, 7);
        }
        mErrorFlg = 0;
        // 7 is the six digits plus the zero that ends the text.
        return 7;
    }

    /**
     * JANコード(TYPE 13) データ数値化
     *
     * @param BarcodeData 入力データ(12桁又は13桁)
     * @param Output      出力データ
     */
    public int fncGetDataJAN13(byte[] BarcodeData, int lsDatalen, byte[] Output) {
        // The text is the first 12 digits plus the recomputed check digit; the returned 14 leaves
        // room for a trailing zero.
        byte[] TData = new byte[14];

        if ((lsDatalen == 12) ||
                (lsDatalen == 13)) {
        } else {
            mErrorFlg = -1;        //処理が出来なかったため 0
            return 0;
        }

        for (int i = 0; i < lsDatalen; i++) {
            if ((BarcodeData[i] >= 0x30) && (BarcodeData[i] <= 0x39)) {
            } else {
                mErrorFlg = -2;        //処理が出来なかったため 0
                return 0;
            }
        }

        int count = 0;
        int WeightCount = 0;
        while (count != 12) {
            count++;
            if (count % 2 == 0) {
                WeightCount += (BarcodeData[count - 1] - 0x30) * 3;
            } else {
                WeightCount += (BarcodeData[count - 1] - 0x30) * 1;
            }
        }
        WeightCount = WeightCount % 10;
        if (WeightCount == 0) {
            WeightCount = 10;
        }

        WeightCount = 10 - WeightCount;
        Arrays.fill(TData, (byte) 0x00);
        System.arraycopy(BarcodeData, 0, TData, 0, 12);
        TData[12] = (byte) (WeightCount + '0');

        if (Output != null) {
            Arrays.fill(Output, (byte) 0x00);
            System.arraycopy(TData, 0, Output, 0, 13);
        }
        mErrorFlg = 0;
        return 14;
    }

    /**
     * JANコード８ データ数値化
     *
     * @param BarcodeData 入力データ(7桁又は8桁)
     * @param Output      出力データ
     */
    public int fncGetDataJAN8(byte[] BarcodeData, int lsDatalen, byte[] Output) {
        // The text is 7 digits plus the recomputed check digit; the returned 9 leaves a trailing
        // zero.
        byte[] TData = new byte[9];

        if ((lsDatalen == 7) ||
                (lsDatalen == 8)) {
        } else {
            mErrorFlg = -1;        //処理が出来なかったため 0
            return 0;
        }

        for (int i = 0; i < lsDatalen; i++) {
            if ((BarcodeData[i] >= 0x30) && (BarcodeData[i] <= 0x39)) {
            } else {
                mErrorFlg = -2;        //処理が出来なかったため 0
                return 0;
            }
        }

        int count = 0;
        int WeightCount = 0;
        while (count != 7) {
            count++;
            if (count % 2 == 0) {
                WeightCount += (BarcodeData[count - 1] - 0x30) * 1;
            } else {
                WeightCount += (BarcodeData[count - 1] - 0x30) * 3;
            }
        }
        WeightCount = WeightCount % 10;
        if (WeightCount == 0) {
            WeightCount = 10;
        }

        WeightCount = 10 - WeightCount;
        Arrays.fill(TData, (byte) 0x00);
        System.arraycopy(BarcodeData, 0, TData, 0, 7);
        TData[7] = (byte) (WeightCount + '0');

        if (Output != null) {
            Arrays.fill(Output, (byte) 0x00);
            System.arraycopy(TData, 0, Output, 0, 8);
        }
        mErrorFlg = 0;
        return 9;
    }

    /**
     * CODE39 データ取得
     *
     * @param BarcodeData 入力データ
     * @param Output      出力データ
     */
    public int fncGetDataCODE39(byte[] BarcodeData, int lsDatalen, byte[] Output) {
        // Builds the printed text with '*' at both ends unless the data already carries them.
        byte[] TData = null;

        if (lsDatalen <= 0) {
            mErrorFlg = -1;        //処理が出来なかったため 0
            return 0;
        }

        // Cnt 1 means add the frame; it becomes 0 when an otherwise disallowed character is '*' at
        // index 0 or sits at the last index, and the data is then printed as given.
        int Cnt = 1;
        for (int i = 0; i < lsDatalen; i++) {
            if (((BarcodeData[i] < 0x30) || (BarcodeData[i] > 0x39))
                    && ((BarcodeData[i] < 0X41) || (BarcodeData[i] > 0X5A))
                    && ((BarcodeData[i] != '-')
                    && ((BarcodeData[i] != '.') && (BarcodeData[i] != ' ')
                    && ((BarcodeData[i] != '$') && (BarcodeData[i] != '/')
                    && ((BarcodeData[i] != '+') && (BarcodeData[i] != '%')))))) {
                if (((BarcodeData[i] == '*') && (i == 0))
                        || (i == lsDatalen - 1)) {
                    Cnt = 0;
                } else {
                    mErrorFlg = -2;        //処理が出来なかったため 0
                    return 0;
                }
            }
        }

        // Size n + 3 leaves room for two '*' and a trailing zero; Output receives n + 2 bytes. For
        // AB the text is *AB* and the return is 5.
        int Size = (lsDatalen + 3);
        TData = new byte[Size];

        if (Cnt == 1) {
            TData[0] = '*';
            System.arraycopy(BarcodeData, 0, TData, 1, lsDatalen);
        } else {
            System.arraycopy(BarcodeData, 0, TData, 0, lsDatalen);
        }

        if (Cnt == 1) {
            TData[lsDatalen + 1] = '*';
        }

        if (Output != null) {
            Arrays.fill(Output, (byte) 0x00);
            System.arraycopy(TData, 0, Output, 0, (lsDatalen + 2));
        }
        mErrorFlg = 0;
        return Size;
    }

    /**
     * ITF データ取得
     *
     * @param BarcodeData 入力データ(奇数桁は不許可)
     * @param Output      出力データ
     */
    public int fncGetDataITF(byte[] BarcodeData, int lsDatalen, byte[] Output) {
        // The text is the digits themselves; the checks follow convertITF, except that an empty
        // input is rejected and the array length is not compared with lsDatalen.
        if (lsDatalen == 0) {
            mErrorFlg = -1;        //処理が出来なかったため 0
            return 0;
        }

        if (lsDatalen % 2 != 0) {
            mErrorFlg = -1;        //処理が出来なかったため 0
            return 0;
        }
        for (int i = 0; i < lsDatalen; i++) {
            if (((BarcodeData[i] < '0') || (BarcodeData[i] > '9'))) {
                mErrorFlg = -2;        //処理が出来なかったため 0
                return 0;
            }
        }

        if (Output != null) {
            Arrays.fill(Output, (byte) 0x00);
            System.arraycopy(BarcodeData, 0, Output, 0, lsDatalen);
        }

        mErrorFlg = 0;
        // One more than the digit count, for the trailing zero.
        return (lsDatalen + 1);
    }

    /**
     * CODABAR データ取得
     * <p>
     * NW7バーコード
     *
     * @param BarcodeData 入力データ
     * @param Output      出力データ
     */
    public int fncGetDataCODABAR(byte[] BarcodeData, int lsDatalen, byte[] Output,
                                 int startBit, int stopBit) {
        // Same start/stop mapping as convertCODABAR.
        byte[] start = new byte[1];
        byte[] stop = new byte[1];
        start[0] = convertStartStopBit(startBit);
        stop[0] = convertStartStopBit(stopBit);

        return fncGetDataNW7(BarcodeData, lsDatalen, Output, start, stop);
    }

    /**
     * The text is the start letter, the data and the stop letter, after the same start/stop and
     * character checks as convertNW_7. For A, 12, B the text is A12B and the return is 5, leaving
     * a trailing zero.
     */
    public int fncGetDataNW7(byte[] BarcodeData, int lsDatalen, byte[] Output
            , byte[] bStart, byte[] bStop) {

        if ((bStart[0] < 0x41) || (bStart[0] > 0x44)
                || (bStop[0] < 0x41) || (bStop[0] > 0x44)) {
            mErrorFlg = -2;        //処理が出来なかったため 0
            return 0;
        }
        if (lsDatalen == 0) {
            mErrorFlg = -1;        //処理が出来なかったため 0
            return 0;
        }
        for (int i = 0; i < lsDatalen; i++) {
            if (((BarcodeData[i] >= '0') && (BarcodeData[i] <= '9'))
                    || (BarcodeData[i] == '-')
                    || ((BarcodeData[i] == '$') || (BarcodeData[i] == ':')
                    || (BarcodeData[i] == '/') || (((BarcodeData[i] == '.')
                    || (BarcodeData[i] == '+')))))
            {
            } else {
                mErrorFlg = -2;        //処理が出来なかったため 0
                return 0;
            }
        }

        int Size = (lsDatalen + 3);
        byte[] TData = new byte[Size];
        Arrays.fill(TData, (byte) 0x00);
        TData[0] = bStart[0];
        System.arraycopy(BarcodeData, 0, TData, 1, lsDatalen);
        TData[lsDatalen + 1] = bStop[0];

        if (Output != null) {
            Arrays.fill(Output, (byte) 0x00);
            System.arraycopy(TData, 0, Output, 0, lsDatalen + 2);
        }
        mErrorFlg = 0;
        return (lsDatalen + 2 + 1);
    }

    /**
     * Code128 データ取得
     *
     * @param BarcodeData     入力データ
     * @param cData           各コードセットを識別する文字列
     * @param Output          出力データ
     */
    public int fncGetDataCODE128(byte[] BarcodeData, int lsDatalen, byte[] cData, byte[] Output) {
        // Builds the text for the per-byte set format used by convertCODE128, with the same
        // set-letter and length checks.
        byte[] data_All = new byte[lsDatalen + 1];
        Arrays.fill(data_All, (byte) 0x00);
        if (cData == null) {
            CODE128_SET(BarcodeData, lsDatalen, data_All);
        } else {
            System.arraycopy(cData, 0, data_All, 0, lsDatalen);
        }
        int Size = 0;
        while (data_All[Size] != 0) {
            if (!((data_All[Size] >= 65) &&
                    (data_All[Size] <= 67))) {
                mErrorFlg = -3;
                return 0;
            }
            Size++;
        }

        if (lsDatalen != Size) {
            mErrorFlg = -1;
            return 0;
        }

        // Printable bytes are shown as they are; control bytes below 32 in set A, byte 127 in set
        // B and every set C value are shown as <hh> in hex, so set C byte 12 prints as <0C>.
        StringBuilder sData = new StringBuilder();
        for (int i = 0; i < lsDatalen; i++) {
            if (data_All[i] == (byte) 'A') {
                if (BarcodeData[i] > 95) {
                    mErrorFlg = -2;
                    return 0;
                } else if (BarcodeData[i] < 32) {
                    sData.append("<");
                    sData.append(IntToHex(BarcodeData[i], 2));
                    sData.append(">");
                } else {
                    sData.append((char) BarcodeData[i]);
                }
            }
            if (data_All[i] == (byte) 'B') {
                if (BarcodeData[i] < 32 || BarcodeData[i] > 127) {
                    mErrorFlg = -2;
                    return 0;
                } else if (BarcodeData[i] == 127) {
                    sData.append("<");
                    sData.append(IntToHex(BarcodeData[i], 2));
                    sData.append(">");
                } else {
                    sData.append((char) BarcodeData[i]);
                }
            }
            if (data_All[i] == (byte) 'C') {
                if (BarcodeData[i] >= 100) {
                    mErrorFlg = -2;
                    return 0;
                } else {
                    sData.append("<");
                    sData.append(IntToHex(BarcodeData[i], 2));
                    sData.append(">");
                }
            }
        }
        // Output must hold the full text; the return is its length in bytes.
        if (Output != null) {
            System.arraycopy(sData.toString().getBytes(), 0, Output,
                    0, sData.toString().getBytes().length);
        }
        mErrorFlg = 0;
        return sData.toString().getBytes().length;
    }

    /**
     * CODE93 データ取得
     *
     * @param BarcodeData 入力データ
     * @param Output      出力データ
     */
    public int fncGetDataCODE93(byte[] BarcodeData, int lsDatalen, byte[] Output) {
        // Builds the text framed by box characters: printable ASCII is shown as it is, while a
        // control byte or 127 is shown as a filled box followed by the letter the encoder pairs
        // with its shift symbol.
        if (lsDatalen <= 0) {
            mErrorFlg = -1;        //処理が出来なかったため 0
            return 0;
        }

        if (lsDatalen == 0) {
            return -1;
        }

        byte[] Hbrytes = new byte[2];
        Hbrytes[0] = 0;
        Hbrytes[1] = 0;
        StringBuilder sData = new StringBuilder();
        sData.append("□");
        for (int count = 0; count < lsDatalen; count++) {
            if (BarcodeData[count] < ' ' || BarcodeData[count] == 127) {
                sData.append("■");
                // The letter comes from the same table convertCODE93 uses for the second symbol of
                // a shift pair, indexed by the byte value.
                int code93_Code = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%"
                        .indexOf("UABCDEFGHIJKLMNOPQRSTUVWXYZABCDE ABC  FGHIJ L             ZFGHIJV                          KLMNOWABCDEFGHIJKLMNOPQRSTUVWXYZPQRST"
                                .getBytes()[BarcodeData[count]]);
                Hbrytes[0] = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%".getBytes()[code93_Code];
                sData.append((char) Hbrytes[0]);
            } else {
                Hbrytes[0] = BarcodeData[count];
                sData.append((char) Hbrytes[0]);
            }
        }
        sData.append("□");
        NLog.write("test", sData.toString().getBytes(), 5);
        if (Output != null) {
            System.arraycopy(sData.toString().getBytes(), 0, Output,
                    0, sData.toString().getBytes().length);
        }

        // The length is counted in encoded bytes, and under UTF-8, Android's default charset, each
        // box takes three bytes; Output must be at least that long. No trailing zero is added, so
        // the whole array becomes the text.
        return sData.toString().getBytes().length;
    }

    /**
     * Code128 データ取得
     *
     * @param BarcodeData     入力データ
     * @param Output          出力データ
     */
    public int fncGetDataCODE128_EP(byte[] BarcodeData, int lsDatalen, byte[] Output) {
        // Builds the text for the escaped Code128 format with the same header, range and escape
        // checks as convertCODE128_EP. Set C bytes print as two decimal digits, A and B bytes
        // print as the character found in the set's table, control characters print as a space,
        // and '{{' prints '{'; the '{S' and '{1'-'{4' escapes print nothing.
        int j = 0;
        StringBuilder sData = new StringBuilder();
        // Cnt counts the text characters; '{S' also counts one though it prints nothing.
        int Cnt = 0;
        byte LastcData = 0;
        byte[] TestData = new byte[2];
        if (lsDatalen == 0) {
            mErrorFlg = -1;
            return 0;
        }

        // Output[0] is cleared at once, so an early rejection leaves empty text.
        if (Output != null) {
            Output[0] = 0;
        }
        int moji1 = BarcodeData[0];
        int moji2 = BarcodeData[1];

        if (moji1 != '{') {
            mErrorFlg = -2;
            return 0;
        }
        if ((moji2 != 65) && (moji2 != 66)
                && (moji2 != 67)) {
            mErrorFlg = -2;
            return 0;
        }

        LastcData = (byte) moji2;
        j = 1;
        j++;
        while (j < lsDatalen) {

            // Same per-set ranges as convertCODE128_EP.
            switch (LastcData) {
                case 65:
                    if (BarcodeData[j] >= 95
                            && BarcodeData[j] != '{') {
                        mErrorFlg = -2;
                        return 0;
                    }
                    break;
                case 66:
                    if (BarcodeData[j] < 32 || BarcodeData[j] > 127) {
                        mErrorFlg = -2;
                        return 0;
                    }
                    break;
                case 67:
                    if (BarcodeData[j] > 99
                            && BarcodeData[j] != '{') {
                        mErrorFlg = -2;
                        return 0;
                    }
                    break;
            }
            // Set-switch escapes only change LastcData; '{S', '{2' and '{3' are rejected in set C
            // and '{4' is accepted only in A and B.
            if (BarcodeData[j] == '{') {
                j++;
                if (BarcodeData[j] == 65) {    //A
                    LastcData = (byte) 'A';
                } else if (BarcodeData[j] == 66) {    //B
                    LastcData = (byte) 'B';
                } else if (BarcodeData[j] == 67) {    //C
                    LastcData = (byte) 'C';
                } else if (BarcodeData[j] == 83) {    //S
                    if (LastcData == (byte) 'C') {
                        mErrorFlg = -2;
                        return 0;
                    }
                    if (Output != null) {
                        sData.append("");
                    }
                    Cnt = Cnt + 1;
                } else if (BarcodeData[j] == 49) {    //1
                } else if (BarcodeData[j] == 50) {    //2
                    if (LastcData == (byte) 'C') {
                        mErrorFlg = -2;
                        return 0;
                    }
                } else if (BarcodeData[j] == 51) {    //3
                    if (LastcData == (byte) 'C') {
                        mErrorFlg = -2;
                        return 0;
                    }
                } else if (BarcodeData[j] == 52) {    //4
                    if (LastcData == (byte) 'A'
                            || LastcData == (byte) 'B') {
                    } else {
                        mErrorFlg = -2;
                        return 0;
                    }
                } else if (BarcodeData[j] == '{') {    // {
                    if (LastcData == (byte) 'B') {
                        if (Output != null) {
                            sData.append("{");
                        }
                        Cnt = Cnt + 1;
                    } else {
                        mErrorFlg = -2;
                        return 0;
                    }
                } else {
                    mErrorFlg = -2;
                    return 0;
                }
            } else {
                // A set C byte below 10 gets a leading zero, so 7 prints as 07 and 34 as 34; each
                // counts two characters.
                if (LastcData == (byte) 'C') {
                    if (BarcodeData[j] < 10) {
                        if (Output != null) {
                            sData.append("0");
                            sData.append((int) BarcodeData[j]);
                        }
                    } else {
                        if (Output != null) {
                            sData.append((int) BarcodeData[j]);
                        }
                    }
                    Cnt = Cnt + 2;
                } else {

                    // Searches the same set tables as the encoder and rejects a byte not found.
                    byte LData = 0;
                    int z = 0;
                    while (z < 96) {
                        if (LastcData == (byte) 'A') {
                            LData = NBcdCommon.C128_HRI_A[z];
                        } else {
                            LData = NBcdCommon.C128_HRI_B[z];
                        }
                        if (LData == BarcodeData[j]) {
                            break;
                        }
                        z++;
                    }

                    if (z == 96) {
                        mErrorFlg = -2;
                        return 0;
                    }

                    TestData[0] = LData;
                    TestData[1] = 0;

                    // Control characters and DEL are shown as a space.
                    if (LData < 32 || LData == 127) {
                        sData.append(" ");
                    } else {
                        if (Output != null) {
                            sData.append((char) LData);
                        }
                    }
                    Cnt = Cnt + 1;
                }
            }
            j++;
        }

        if (Output != null) {
            System.arraycopy(sData.toString().getBytes(), 0, Output, 0,
                    sData.toString().getBytes().length);
        }
        // One more than the character count, for the trailing zero. For {C with bytes 12 and 34
        // the text is 1234 and the return is 5.
        return Cnt + 1;
    }
}
