/*
 * Holds the SDK's shared constants (connection types, log tags, barcode and image codes, LAN,
 * Bluetooth and USB codes, extended-information sizes and raw control byte sequences) plus static
 * helpers used by the device code. The helpers write hex dumps to standard output or to a string,
 * rotate bitmaps, turn stack traces into text, parse hex digits, copy a file named inside a script
 * buffer into an output array, skip comment lines, and split a Bluetooth address string into six
 * bytes. AnalysisRecvData decodes bytes received from a device into a plain status value and
 * extended-information blocks. It stores each block in an NExDataArray and reports it through the
 * device's NCallback. setCallBackResult maps a finished send's maintenance type onto the matching
 * callback number. Mutable shared state lies in the non-final sendSize and sendInterval fields and
 * in the contents of the public arrays.
 */
package npi.sdk.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

import npi.sdk.NCallback;
import npi.sdk.data.NInt;
import npi.sdk.device.NDeviceData;
import npi.sdk.device.NSendData;

/**
 * Every member is static; the class is used only through its name and keeps no per-instance state.
 */
public class NCommon {
    public static final String SDKVERSION = "3.4.0.0 / 2021.04.21";

    public static final String TAGNAME = "NPISDK";

    //-----定数定義-----
    //プリンタタイプ(接続タイプ)用
    public static final int TYPE_NONE = 0;
    /**
     * Connection type codes, counted upward from TYPE_NONE = 0.
     */
    public static final int TYPE_USB = 1;
    public static final int TYPE_BLUETOOTH = 2;
    public static final int TYPE_SERIAL = 3;
    public static final int TYPE_ETHERNET = 4;

    //NOTIFY_STATUSの報告が、このタイプの時は無視
    public static final int NOTSTATUS_FLG = -1;

    //エクステンド無し
    public static final int EXTEND_NONE = 0;
    //エクステンド MN情報
    public static final int EXTEND_FOUNDTYPE = 1;
    //エクステンド　NPI指定 VProGL/Softkey の数値入力
    public static final int EXTEND_PUTVALUE = 2;

    //-----------------------<共通設定>-----------------------
    //通信データ送信からコンタクトＳｔｓ確認まで最大回リトライ回数
    public static final int MAX_SENDRETRYCOUNT = 10;
    //通信データ送信単位
    public static final int DEF_SENDSIZE = 3000;
    //送信時ウェイト
    public static final int DEF_SENDINTERVAL = 500;
    //送信リトライ
    public static final int SEND_RETRY_OFF = 0;
    public static final int SEND_RETRY_ON = 1;
    //ファイル送信ログ出力フォルダ
    public static final String LOGFOLDER = "/npi/log/";
    //ログ情報INIファイルパス
    public static final String LOGINF = "/npi/NLogInf.inf";
    //ログファイル名
    public static final String LOGNAME = "SDKLog";
    //セクションタグ
    public static final String LOGSECTION = "LOGSETTING";
    //ログの出力先パス
    public static final String LOGSIZE_PATH = "PATH";
    //ログサイズ
    public static final String LOGSIZE_VALUE = "SIZE";
    //ログ出力先
    public static final String LOGOUTPUT_VALUE = "OUTPUT";
    //ログ出力のデフォルト値 1,2 => すべて出力
    public static final String LOGOUTPUT_DEFAULT = "1,2";
    //ログサイズの初期値
    public static final int LOGSIZE_DEFAULT = 1000000;
    //ログ種別
    public static final int LOG_TYPE_ERROR = 1;
    public static final int LOG_TYPE_WARN = 2;
    public static final int LOG_TYPE_FUNC = 3;
    public static final int LOG_TYPE_DATAIN = 4;
    public static final int LOG_TYPE_DATAOUT = 5;
    public static final int LOG_TYPE_CHECK = 6;
    public static final int LOG_TYPE_STATUS = 7;
    //ログ種別ごとの出力文字列
    public static final String LOG_STR_ERROR = "[ERR]";
    public static final String LOG_STR_WARN = "[WRN]";
    public static final String LOG_STR_FUNC = "[FNC]";
    public static final String LOG_STR_DATAIN = "[I N]";
    public static final String LOG_STR_DATAOUT = "[OUT]";
    public static final String LOG_STR_CHECK = "[CHK]";
    public static final String LOG_STR_STATUS = "[PST]";
    /**
     * Non-final and public, so any caller can change the send chunk size for every later user; it
     * starts at DEF_SENDSIZE (3000).
     */
    public static int sendSize = DEF_SENDSIZE;
    /**
     * Like sendSize, a process-wide setting that starts at DEF_SENDINTERVAL (500) and is shared by
     * all connections.
     */
    public static int sendInterval = DEF_SENDINTERVAL;
    public static final int OPEN_SLEEP = 50;
    public static final int IMAGE_SLEEP = 500;

    //受信バッファ
    public static final int RECVBUFF_DEFAULTSIZE = 15000;
    public static final int RECVBUFF_FLOW = 0;
    public static final int RECVBUFF_NONFLOW = 1;
    public static final int RECVBUFF_SETTING = 2;

    //-----------------------<印字処理関係定数>-----------------------
    //HRIの出力位置　0:非出力 1:左/上 2:左/下 3:左/上/下 4:右/上 5:右/下 6:右/上/下
    public static final int HRI_NONE = 0;
    public static final int HRI_TOP_FONTA = 1;
    public static final int HRI_BTM_FONTA = 2;
    public static final int HRI_BOTH_FONTA = 3;
    public static final int HRI_TOP_FONTB = 4;
    public static final int HRI_BTM_FONTB = 5;
    public static final int HRI_BOTH_FONTB = 6;
    //フォントA/B判定用
    public static final int FONT_A = 24;
    public static final int FONT_B = 17;
    public static final int FONT_C = 16;
    //--- BCTYPEレベルの対処用*/
    public static final int TYPE_UPCA = 0;// Ｕｐｃａ
    public static final int TYPE_UPCE = 1;// Ｕｐｃｅ
    public static final int TYPE_EAN13 = 2;// ＪＡＮ１３
    public static final int TYPE_EAN8 = 3;// ＪＡＮ８
    public static final int TYPE_CODE39 = 4;// ＣＯＤＥ３９
    public static final int TYPE_ITF = 5;// ＩＴＦ
    public static final int TYPE_CODABAR = 6;// ＣＯＤＡＢＡＲ
    public static final int TYPE_CODE128 = 7;// ＣＯＤＥ１２８
    public static final int TYPE_CODE93 = 8;// ＣＯＤＥ９３
    public static final int TYPE_PDF417 = 1;// PDF417
    //２次元バーコード種類/
    public static final int TYPE_QRCCODEMODEL2 = 0;// ＱＲコードMODEL2
    //QR誤り訂正L/M/Q/H
    public static final int ERR_QRMODEL2_L = 0;
    public static final int ERR_QRMODEL2_M = 1;
    public static final int ERR_QRMODEL2_Q = 2;
    public static final int ERR_QRMODEL2_H = 3;
    //PDF417の誤り訂正
    public static final int ERR_PDF417_AUTO = -1;
    //イメージ印刷種別
    public static final byte IMG_RASTER_LINE = 0x00;
    public static final byte IMG_RASTER_BLOCK = 0x01;
    public static final byte IMG_RASTER_GRADATION = 0x02;
    public static final byte IMG_BITIMG = 0x10;

    //イメージ回転
    public static final int ROTATE_NONE = 0;
    public static final int ROTATE_90 = 1;
    public static final int ROTATE_180 = 2;
    public static final int ROTATE_270 = 3;

    //-----------------------<LAN関係定数>-----------------------
    //UDPポートパケットステート
    public static final int CALLNO_STATUS = 1;
    /**
     * AnalysisRecvData passes CALLNO_EXINFO as the second onFinished argument when an extended
     * block completes; setCallBackResult uses CALLNO_BUFCLEAR, CALLNO_TCPPORT, CALLNO_BLKSEND and
     * CALLNO_RESET.
     */
    public static final int CALLNO_EXINFO = 2;
    public static final int CALLNO_QUEUEEMPTY = 3;
    public static final int CALLNO_SCAN = 4;
    //ファームダウンロードモード移行
    public static final int CALLNO_OPEN = 5;
    //ファイナライズ
    public static final int CALLNO_RESET = 6;
    //ファームDL状態
    public static final int CALLNO_FWDL = 7;
    //TCPポートナンバー
    public static final int CALLNO_TCPPORT = 8;
    //印字バッファクリアデータ
    public static final int CALLNO_BUFCLEAR = 9;
    //印字ブロック送信データ
    public static final int CALLNO_BLKSEND = 10;
    //Bluetoothペアリング用データ
    public static final int CALLNO_BTPAIRING = 11;

    //UDP送信アドレス
    public static final String BROADCAST_ADDRESS = "255.255.255.255";
    //SDKが用意するUDPポートロックの為のUDPポート
    public static final int MAINTENANCE_PORT = 10001;
    //UDPソケット
    public static final int UDPSOCK_OFF = 0;
    public static final int UDPSOCK_ON = 1;
    //TCPポートロック設定
    public static final int TCPPORT_LOCK = 0x01;
    //TCPポートロック解除
    public static final int TCPPORT_UNLOCK = 0x00;
    //TCPポートが取れるまでのトライ継続
    public static final int LAN_CONNSUCCESS = 0;
    public static final int LAN_RETRY = 1;
    //TCPポートが取れるまでのトライ(リトライなし)
    public static final int LAN_NORETRY = 2;
    //デフォルトのtcpタイムアウト
    public static final int DEFAULT_WAITSEC = 3000;

    //-----------------------<BT関係定数>-----------------------
    //文字セット情報INIファイルパス
    public static final String CHARSETINF = "/npi/NCharSetInf.inf";
    //バーコード情報INIファイルパス
    public static final String BARCODEINF = "/npi/NBarcodeInf.inf";
    public static final String BARCODEFOLDER = "/npi/image/";
    //ペアリング情報INIファイルパス
    public static final String PRTINF = "/npi/NPrinterInf.inf";
    //接続用のbluetoothuuid
    public static final String SPP_UUIDSTRING = "00001101-0000-1000-8000-00805F9B34FB";
    //Bluetooth接続の為のUUID
    public static final UUID SPP_UUID = UUID.fromString(SPP_UUIDSTRING);

    //ENUM設定用
    public static final int VENDOR_ID = 0x1051;

    //USB専用 接続状態 0:接続成功 1:POLLINGトライ継続 2:POLLINGトライなし
    public static final int USB_CONNSUCCESS = 0;
    public static final int USB_RETRY = 1;
    public static final int USB_NORETRY = 2;
    //USBパーミッション
    public static final String USB_PERMISSION_STR = "npi.sdk.usb.USB_PERMISSION";
    public static final int USB_PMS_NG = -1;
    public static final int USB_PMS_NONE = 0;
    public static final int USB_PMS_OK = 1;

    //-----------------------<デバイスからの報告ステータス>-----------------------
    //印字可能な根拠
    //----------デバイスからのNotify Status 報告内容
    //パラレルインターフェース/ 0:にビジー
    public static final int BIT_A = 0;
    //パラレルペーパーエンド／ 0:ペーパーあり 1:ペーパー無し
    public static final int BIT_B = 1;
    public static final int BIT_C = 2;
    //バッファーエラービット／0:エラーなし 1:エラーあり
    public static final int BIT_D = 3;
    //----------------------------------------------------------------------

    //バーコードフォント文字列*/
    public static final String[] BCDFONTARRAY_1D =
            {"Barcode1", "Barcode2", "Barcode3", "Barcode4", "Barcode5",
                    "Barcode6", "Barcode7", "Barcode8", "Barcode9", "Barcode10"};

    public static final String[] BCDFONTARRAY_2D =
            {"2D-Barcode1", "2D-Barcode2", "2D-Barcode3", "2D-Barcode4", "2D-Barcode5"};

    //プリンタ名称に使える文字列
    public static final String[] RENAMEPRINTER_CHECK =
            {"[", "]", "\\", "/", ":", "?", "*", "\"", "<", ">", "|", "'", ",", ".", " "};

    /**
     * A pixel whose R, G, B average is below this prints as a black dot.
     */
    public static final int COLOR_SIZE = 140;

    //------------拡張情報管理用------------*/
    //拡張情報の最大数
    public static final int EXTENDNO_MAX = 40;
    //拡張情報の最短数
    public static final int EXTENDNO_MIN = 1;
    //拡張情報サイズ格納用配列
    public static final int[] EXTEND_DATA_SIZE = new int[EXTENDNO_MAX + 1];

    static {
        // Index 0 stays 0 because block numbers run from EXTENDNO_MIN (1) to EXTENDNO_MAX (40),
        // and the array has 41 slots. AnalysisRecvData allocates a buffer of exactly this many
        // bytes for a block, so block 11 collects at most 64 bytes. Adding a number above 40
        // requires raising EXTENDNO_MAX first.
        EXTEND_DATA_SIZE[1] = 4;
        EXTEND_DATA_SIZE[2] = 32;
        EXTEND_DATA_SIZE[3] = 8;
        EXTEND_DATA_SIZE[4] = 8;
        EXTEND_DATA_SIZE[5] = 4;
        EXTEND_DATA_SIZE[6] = 4;
        EXTEND_DATA_SIZE[7] = 4;
        EXTEND_DATA_SIZE[8] = 4;
        EXTEND_DATA_SIZE[9] = 16;
        EXTEND_DATA_SIZE[10] = 16;
        EXTEND_DATA_SIZE[11] = 64;
        EXTEND_DATA_SIZE[12] = 32;
        EXTEND_DATA_SIZE[13] = 32;
        EXTEND_DATA_SIZE[14] = 32;
        EXTEND_DATA_SIZE[15] = 16;
        EXTEND_DATA_SIZE[16] = 16;
        EXTEND_DATA_SIZE[17] = 16;
        EXTEND_DATA_SIZE[18] = 16;
        EXTEND_DATA_SIZE[19] = 8;
        EXTEND_DATA_SIZE[20] = 8;
        EXTEND_DATA_SIZE[21] = 8;
        EXTEND_DATA_SIZE[22] = 8;
        EXTEND_DATA_SIZE[23] = 8;
        EXTEND_DATA_SIZE[24] = 4;
        EXTEND_DATA_SIZE[25] = 4;
        EXTEND_DATA_SIZE[26] = 4;
        EXTEND_DATA_SIZE[27] = 4;
        EXTEND_DATA_SIZE[28] = 2;
        EXTEND_DATA_SIZE[29] = 2;
        EXTEND_DATA_SIZE[30] = 2;
        EXTEND_DATA_SIZE[31] = 2;
        EXTEND_DATA_SIZE[32] = 12;
        EXTEND_DATA_SIZE[33] = 8;
        EXTEND_DATA_SIZE[34] = 4;
        //ここから下は増設分
        EXTEND_DATA_SIZE[35] = 8;
        EXTEND_DATA_SIZE[36] = 8;
        EXTEND_DATA_SIZE[37] = 4;
        EXTEND_DATA_SIZE[38] = 4;
        EXTEND_DATA_SIZE[39] = 2;
        EXTEND_DATA_SIZE[40] = 2;
    }

    //-----------------------<ファイルダウンロード関係定数>-----------------------
    //＊欠損対応用＊//
    //欠損チェック＊//
    //0:送信後のエラーチェックなし
    public static final int FWFERRCHECK_OFF = 0;
    //位置が合ってるかとかチェック
    public static final int FWFERRCHECK_ON = 1;
    //ブロック単位送信対応//
    //0:ver1の送信//
    public static final int BLOCKSEND_OFF = 0;
    //１フレーム単位送信//
    public static final int BLOCKSEND_ON = 1;
    //--ファイダウンロードデータ種別:bit情報--//
    public static final int MNT_TYPE_NONE = -1;
    /**
     * setCallBackResult reports only MNT_PORTLOCK, MNT_BLOCKSEND, MNT_BUFFCLEAR and MNT_RESET;
     * MNT_SCANPRT and MNT_TYPE_NONE fall to its default branch and raise no callback.
     */
    public static final int MNT_SCANPRT = 0;
    //コンタクト待ち受け許可の意味
    public static final int MNT_PORTLOCK = 20;
    public static final int MNT_BLOCKSEND = 21;
    public static final int MNT_BUFFCLEAR = 25;
    //コントロール系のコマンド群
    public static final int MNT_RESET = 98;

    //BLE_Connectオプション-//-----------------------//
    //Retry有り
    public static final int BLTH_RETRY = 1;
    //Retry無し
    public static final int BLTH_NORETRY = 2;
    //Bluetooth接続成功　（RetryおよびNoRetry共通）
    public static final int BLTH_CONNSUCCESS = 0;

    /**
     * Formats with millisecond precision, so two log stamps from the same second still differ when
     * they are at least one millisecond apart.
     */
    private static final String DEFAULT_DATE_PATTERN = "yyyy/MM/dd HH:mm:ss.SSS";
    /**
     * コントロールコマンド
     */
    //DLモード　接続要求コマンド列
    public static final byte[] REQ_ENUMPRT_BUF =
            {(byte) 0x10, (byte) 0x16, (byte) 0x01, (byte) 0x80, '0', '0', 'N', (byte) 0x00};
    //ポートロック
    public static final byte[] REQ_TCPLOCK =
            {(byte) 0x10, (byte) 0x16, (byte) 0x01, (byte) 0x80, '2', '0', 'N', '1', (byte) 0x00};
    //ポートロック解除
    public static final byte[] REQ_TCPUNLOCK =
            {(byte) 0x10, (byte) 0x16, (byte) 0x01, (byte) 0x80, '2', '0', 'N', '0', (byte) 0x00};
    //バッファークリア
    public static final byte[] REQ_BUFFCLEAR =
            {(byte) 0x10, (byte) 0x16, (byte) 0x01, (byte) 0x80, '2', '5', 'N', (byte) 0x00};
    //ブロック送信ON
    public static final byte[] REQ_BLOCKSEND_ON =
            {(byte) 0x10, (byte) 0x16, (byte) 0x01, (byte) 0x80, '2', '1', 'N', '1', (byte) 0x00};
    //ブロック送信OFF
    public static final byte[] REQ_BLOCKSEND_OFF =
            {(byte) 0x10, (byte) 0x16, (byte) 0x01, (byte) 0x80, '2', '1', 'N', '0', (byte) 0x00};
    //Reset
    public static final byte[] REQ_RESET_CONTACT =
            {(byte) 0x10, (byte) 0x16, (byte) 0x01, (byte) 0x80, '9', '8', 'N', (byte) 0x00};
    public static final byte[] REQ_RESET_SETTING =
            {(byte) 0x10, (byte) 0x16, (byte) 0x01, (byte) 0xC0, '9', '8', 'N'};

    /**
     * スレッドを遅延させるメソッド
     *
     * @return 正常に遅延されたかどうか 例外が発生した場合は別スレッドに割り込まれたとして曖昧に処理する
     */
    public static boolean sleep(long millis) {
        // Thread.sleep clears the thread's interrupt status when it throws, and it is not set
        // again here, so a false return is the only trace of the interruption that callers
        // receive.
        try {
            Thread.sleep(millis);
            return true;
        } catch (InterruptedException ex) {
            return false;
        }
    }
    //---------------------------------------------------


    //-----------------------<共通使用メソッド>-----------------------
    public static void writeDump(String id, byte[] data) {
        // data must be non-null here, because its length is read before the three-argument
        // overload can test for null.
        writeDump(id, data, data.length);
    }

    public static void writeDump(String id, byte[] data, int length) {
        // Null or empty data prints nothing at all, not even the header.
        if (data == null || data.length == 0)
            return;

        // A length larger than the array is clamped; a zero or negative length prints only the
        // three header lines.
        if (length > data.length)
            length = data.length;
        System.out.println("/*********** DumpLog[" + id + "] ***********/");
        System.out.println("+0 +1 +2 +3 +4 +5 +6 +7 +8 +9 +A +B +C +D +E +F");
        System.out.println("------------------------------------------------");

        //データボディの出力
        StringBuilder str = new StringBuilder();

        // Sixteen bytes go on each line, matching the +0 to +F header; with length 20, one full
        // line of 16 prints inside the loop and the last 4 bytes print afterwards.
        for (int i = 0; i < length; i++) {
            str.append(byteToHexString(data[i])).append(" ");
            if (i % 16 == 15) {
                System.out.println(str.toString());
                str = new StringBuilder();
            }
        }
        // Prints the last partial line, which is non-empty only when length is not a multiple of
        // 16.
        if (!str.toString().equals(""))
            System.out.println(str.toString());
    }

    public static String getStoragePath(Context cont) {
        // getExternalFilesDir(null) returns the app-specific external directory; when shared
        // storage is unavailable it returns null and this call throws NullPointerException.
        return cont.getExternalFilesDir(null).getAbsolutePath();
    }

    /**
     * rotate is an angle in degrees, accepted from 0 to 360 inclusive, and not one of the ROTATE_
     * codes: passing ROTATE_90 (1) turns the image by one degree. A null bitmap or an angle
     * outside the range returns null. For 90 or 270, createBitmap yields an image whose width and
     * height are swapped, and filter false disables bilinear filtering.
     */
    public static Bitmap ImageRotate(Bitmap orgBmp, int rotate) {
        Matrix matrix;
        if (orgBmp != null && 0 <= rotate && rotate <= 360) {
            //画像の回転処理
            matrix = new Matrix();
            matrix.setRotate(rotate);
            return Bitmap.createBitmap(orgBmp, 0, 0, orgBmp.getWidth(), orgBmp.getHeight(), matrix, false);
        } else
            return null;
    }

    //物理例外→文字列変換//
    public static String stackTraceToStr(Exception ex) {
        // The trace text is computed before the finally block runs, so closing the writers cannot
        // change the returned string.
        StringWriter strWriter = null;
        PrintWriter printWriter = null;
        try {
            strWriter = new StringWriter();
            printWriter = new PrintWriter(strWriter);
            ex.printStackTrace(printWriter);
            return strWriter.toString();
        } finally {
            if (printWriter != null)
                try {
                    printWriter.close();
                } catch (Exception ignored) {
                }
            if (strWriter != null)
                try {
                    strWriter.close();
                } catch (Exception ignored) {
                }
        }
    }

    //Byte情報文字列化
    public static String dumpString(String id, byte[] data, int length) {
        // Same layout as writeDump, but built into a string with CRLF line ends. data must be
        // non-null; empty data or a zero length returns only the header.
        if (length > data.length)
            length = data.length;
        StringBuilder strBuilder;
        strBuilder = new StringBuilder();
        strBuilder.append("=== DumpLog[").append(id).append("] ===\r\n");
        strBuilder.append("+0 +1 +2 +3 +4 +5 +6 +7 +8 +9 +A +B +C +D +E +F\r\n");
        strBuilder.append("------------------------------------------------\r\n");

        //データボディの出力
        StringBuilder str = new StringBuilder();

        for (int i = 0; i < length; i++) {
            str.append(byteToHexString(data[i])).append(" ");
            // Breaks a line after every sixteenth byte, at indices 15, 31 and so on.
            if (i % 16 == 15) {
                strBuilder.append(str.toString());
                strBuilder.append("\r\n");
                str = new StringBuilder();
            }
        }
        // Appends the partial last line, so 20 bytes give one full line and one line of 4.
        if (!str.toString().equals("")) {
            strBuilder.append(str.toString());
            strBuilder.append("\r\n");
        }
        return strBuilder.toString();
    }

    //**HEXの大文字を返す**
    public static String byteToHexString(byte value) {
        // Masking with 0xF after the shift removes the sign extension of negative bytes: for
        // (byte) 0xAB, which is -85, value >> 4 is -6, and -6 & 0xF is 10, so the result is "AB".
        return "" + Character.toUpperCase(Character.forDigit((value >> 4) & 0xF, 16)) +
                Character.toUpperCase(Character.forDigit(value & 0xF, 16));
    }

    /**
     * With kbn 1, the single hex character chk is stored as its nibble value, paired with a '0'
     * high digit, so 'C' stores 0x0C. The position advances even when data is null, which lets a
     * caller count bytes without storing them. Any other kbn leaves both data and count unchanged.
     * The return value is 0 in every case.
     */
    public static int HexEChk(int kbn, byte chk, byte[] data, NInt count) {
        //kbn=1のときだけ1文字をHex値に変換して格納し、格納位置を進める
        if (kbn == 1) {
            if (data != null)
                data[count.getValue()] = StrToHex((byte) 0x30, chk);
            count.plusCount(1);
        }
        return 0;
    }

    //**2文字の文字コードを１文字のHex文字に変換**
    public static byte StrToHex(byte highDigit, byte lowDigit) {
        // Neither digit is validated: lowercase a to f are first made uppercase, '0' is
        // subtracted, and values above 9 lose a further 7 ('A' - '0' - 10). '3' and 'F' give 3 and
        // 15, so 0x3F. '9' and 'F' give 0x9F, which is -97 as a byte. Characters outside 0-9, A-F
        // and a-f give arbitrary nibbles.
        byte[] digits = new byte[2];

        digits[0] = highDigit;
        digits[1] = lowDigit;
        for (int i = 0; i < 2; i++) {
            if (digits[i] >= 'a' && digits[i] <= 'f') {
                digits[i] -= ('a' - 'A');
            }
            digits[i] -= '0';
            if (digits[i] > 9) {
                digits[i] -= ('A' - '0') - 10;
            }
        }
        return (byte) ((digits[0] << 4) + digits[1]);
    }

    public static int PasData(byte[] buffer, int szBf, NInt iOff, byte[] mData, NInt dataptr, NLogWriter logWriter) {
        int i = 0;
        int sumSize;
        StringBuilder filename = new StringBuilder();

        // Writing starts at the current dataptr position; dataptr itself moves only on success, by
        // the number of bytes read.
        sumSize = dataptr.getValue();
        // The byte at iOff is taken before any bound check, so iOff must be below szBf on entry.
        // For "a.bin>" starting at iOff 0, the filename is "a.bin" and iOff ends at 6, just past
        // the '>'.
        byte str = buffer[iOff.getValue()];
        iOff.plusCount(1);
        // '>'までをファイル名として読み取る
        while (str != '>') {
            filename.append((char) str);
            str = buffer[iOff.getValue()];
            iOff.plusCount(1);
            // When no '>' is found within szBf bytes this returns -90. iOff has then reached
            // szBf, so the caller should not go on using it.
            if (str != '>' && iOff.getValue() >= szBf) {
                return NRet.N_ERR_ARGUMENT;
            }
        }

        BufferedInputStream bs = null;
        try {
            // The collected characters are used directly as a file path; a missing or unreadable
            // file is caught below and returns N_ERR_FILEOPEN.
            bs = new BufferedInputStream(new FileInputStream(new File(filename.toString())));
            i = 0;
            while (true) {
                int lenOfBytes = 0;
                try {
                    // available() sets the chunk size and ends the loop when it reports 0, so the
                    // file is read in one or more chunks until no bytes remain.
                    lenOfBytes = bs.available();
                    if (lenOfBytes <= 0)
                        break;
                    byte[] bt1 = new byte[lenOfBytes];

                    int num = bs.read(bt1);

                    // When mData is null the bytes are only counted, so a first call can size the
                    // output and a second call can fill it.
                    if (mData != null) {
                        // A chunk that does not fit in the space left after sumSize stops the copy
                        // with N_ERR_FILEOPEN; bytes already copied stay in mData, but dataptr is
                        // not advanced.
                        if (num > mData.length - sumSize) {
                            logWriter.error("File data exceeds buffer size. File:" + filename);
                            return NRet.N_ERR_FILEOPEN;
                        }
                        for (int r = 0; r < num; r++) {
                            mData[sumSize] = bt1[r];
                            sumSize++;
                        }
                    }
                    i = i + num;
                } catch (Exception ex) {
                    logWriter.error(ex);
                    return NRet.N_ERR_FILEOPEN;
                }

            }
        } catch (Exception ex) {
            logWriter.error(ex);
            return NRet.N_ERR_FILEOPEN;

        } finally {
            try {
                if (bs != null)
                    bs.close();
            } catch (Exception ignored) {
            }
        }
        dataptr.plusCount(i);
        return 0;

    }

    // コメント行処理
    public static int CommentData(byte[] buf, int szBf, NInt iOff, byte[] mData, NInt dest) {
        // Moves iOff past the next '\n' and copies nothing into mData or dest. For "# x\nA" from
        // offset 0, iOff ends at 4, on the 'A'. Scanning also stops once iOff reaches szBf, and
        // the result is 0 in every case.
        byte str = buf[iOff.getValue()];
        iOff.plusCount(1);
        while (str != '\n') {
            str = buf[iOff.getValue()];
            iOff.plusCount(1);
            if (iOff.getValue() >= szBf)
                break;
        }

        return 0;
    }

    /**
     * A three-state decoder that runs over the whole buffer. In state 0 each byte other than 0xFF
     * is a plain status value, and 0xFF starts an extended block. State 1 reads the block number
     * and allocates its buffer, and state 2 collects the block's bytes. The result is the last
     * plain status byte, from 0 to 254, or -1 if none was seen. A block still incomplete when the
     * buffer ends is dropped, because no state survives between calls.
     */
    public static int AnalysisRecvData(NDeviceData data, byte[] recvBuf, NExDataArray exDataArray) {
        NLogWriter logWriter = data.getLogWriter();

        String strPrinterName = data.getStrPrinterName();
        int status = -1;

        byte[] extendInfo = null;
        int now = 0;

        //ここで受け取ったデータを解析する。
        byte extendInfoNo = 0;
        int extendInfoSize = 0;
        int extendInfoIndex = 0;

        int i;
        for (i = 0; i < recvBuf.length; i++) {
            switch (now) {
                default:
                    break;
                case 0:
                    // Masking with 0xFF compares unsigned, since a signed byte never equals 0xFF
                    // as an int.
                    if ((recvBuf[i] & 0xFF) == 0xFF) {
                        now = 1;
                    } else {
                        status = recvBuf[i] & 0xFF;
                    }
                    break;
                case 1:
                    // recvBuf[i] is a signed byte, so values from 0x80 upward are negative and
                    // fall to the else branch as an unknown block number. The decoder then returns
                    // to state 0 and reads the following bytes as status values.
                    if (recvBuf[i] >= EXTENDNO_MIN && recvBuf[i] <= EXTENDNO_MAX) {
                        extendInfoNo = recvBuf[i];
                        extendInfoSize = EXTEND_DATA_SIZE[extendInfoNo];

                        extendInfo = new byte[extendInfoSize];
                        //extendInfoの値を初期化
                        Arrays.fill(extendInfo, (byte) 0);
                        now = 2;
                        extendInfoIndex = 0;
                    } else {
                        logWriter.warn("Extend info type error:" + recvBuf[i], strPrinterName);
                        now = 0;
                    }
                    break;
                case 2:
                    //文字列型の拡張情報は0x00または0x20で終端する
                    if ((extendInfoNo == EXTEND_PUTVALUE) || (extendInfoNo == 11) || (extendInfoNo == 12)) {
                        if (recvBuf[i] == 0x00 || recvBuf[i] == 0x20) {
                            if ((extendInfoNo == EXTEND_PUTVALUE) && (recvBuf[i] == 0x00)) {
                                // The block so far is decoded with the platform default charset;
                                // unfilled trailing zero bytes do not affect the prefix check.
                                String gb = new String(extendInfo);
                                if (gb.startsWith("NP-26") || gb.startsWith("NP-36")) {
                                    // When a text block with one of these prefixes ends in 0x00
                                    // and is followed by two 0xFF bytes, those two bytes are
                                    // overwritten with 0x00 in the caller's array. They are then
                                    // read as status value 0 instead of opening a new extended
                                    // block. The length test keeps i + 2 inside the array.
                                    if (((recvBuf.length - 1) >= (i + 2)) && (recvBuf[i + 1] == (byte) 0xFF) && (recvBuf[i + 2] == (byte) 0xFF)) {
                                        recvBuf[i + 1] = 0x00;
                                        recvBuf[i + 2] = 0x00;
                                    }
                                }

                            }
                            now = 0;
                        }
                    }
                    // The terminator byte is stored in the block as well; if it fills the last
                    // slot, the size test below ends the block at the same point.
                    extendInfo[extendInfoIndex] = recvBuf[i];
                    extendInfoIndex++;
                    if (extendInfoIndex >= extendInfoSize) {
                        now = 0;
                    }

                    if (now == 0) {
                        // The finished block is stored with the current time in milliseconds;
                        // block 1 (EXTEND_FOUNDTYPE) is stored without any log entry or callback.
                        exDataArray.setData(extendInfoNo, extendInfo, System.currentTimeMillis());

                        if (extendInfoNo != EXTEND_FOUNDTYPE) {
                            logWriter.exinfo("Extend information received.", extendInfoNo, strPrinterName);
                            if (data.getCallback() != null)
                                data.getCallback().onFinished(strPrinterName, CALLNO_EXINFO, extendInfoNo, 0);
                        }
                        // Clearing these stops a later stray state-2 byte from writing into a
                        // block that has already been delivered.
                        extendInfo = null;
                        extendInfoNo = 0;
                        extendInfoSize = 0;
                    }
                    break;
            }
        }
        return status;
    }

    public static String getDateString(long now) {
        // A new formatter is built on each call because SimpleDateFormat keeps mutable state and
        // is not meant to be shared between threads. It uses the default time zone and locale.
        return new SimpleDateFormat(DEFAULT_DATE_PATTERN).format(new Date(now));
    }

    public static void setCallBackResult(int iErr, String strProductId, NSendData sendData, NCallback callback) {
        // Only the four maintenance types below produce a callback, and for those callback must be
        // non-null; every other type returns without calling it.
        switch (sendData.getNumType()) {
            default:
                break;

            case MNT_BUFFCLEAR:
                callback.onFinished(strProductId, CALLNO_BUFCLEAR, iErr, 0);
                break;

            case MNT_PORTLOCK:
                callback.onFinished(strProductId, CALLNO_TCPPORT, iErr, 0);
                break;

            case MNT_BLOCKSEND:
                callback.onFinished(strProductId, CALLNO_BLKSEND, iErr, 0);
                break;

            case MNT_RESET:
                callback.onFinished(strProductId, CALLNO_RESET, iErr, 0);
                break;
        }
    }

    public static byte[] devideBtAddress(String btAddrStr, NLogWriter logWriter) {
        // A null string is logged and returns null, so callers must test the result before use.
        if (btAddrStr == null) {//BT-アドレス:null
            logWriter.error("BtAddr is null.");
            return null;
        }
        if (btAddrStr.contains(":")) {//BT-アドレス + ":"(コロン)付き文字列のケース

            // Each part is parsed as hex and narrowed to a byte: "C3" gives 195, stored as -61. A
            // longer part such as "1FF" gives 511, keeping only 0xFF. A non-hex part makes
            // Long.parseLong throw NumberFormatException, which is not caught here.
            String[] addr = btAddrStr.split(":");
            if (addr.length != 6) {//BT-アドレス 6バイトでない 怪しい値渡されてきてるので抜ける
                logWriter.error("BtAddr is illegal. Addr:" + btAddrStr);
                return null;
            }

            byte[] btAddrByte = new byte[6];
            for (int i = 0; i < 6; i++) {
                btAddrByte[i] = (byte) Long.parseLong(addr[i], 16);
            }
            return btAddrByte;
        } else if (btAddrStr.getBytes().length == 12) {//BT-アドレス:12バイト
            byte[] btAddrByte = new byte[6];
            int c = 0;
            for (int i = 0; i < 6; i++) {
                btAddrByte[i] = (byte) Long.parseLong(btAddrStr.substring(c, c + 2), 16);
                c = c + 2;
            }
            return btAddrByte;

        } else {
            logWriter.error("BtAddr is illegal. Addr:" + btAddrStr);
            return null;
        }
    }
}
