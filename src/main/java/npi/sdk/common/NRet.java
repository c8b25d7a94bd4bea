package npi.sdk.common;

/**
 * 独自復帰値
 */
public class NRet {
	/** 成功 */
	public static final int N_SUCCESS = 0; 
	/** プリンタは既に開いている */
	public static final int N_WRN_PRTALREADYOPEN = 10; 
	/** 文書は存在しない */
	public static final int N_WRN_NOTEXISTDOC = 11; 
	/** ファイルを開けない */
	public static final int N_ERR_FILEOPEN = -10; 
	/** プリンタを開けない */
	public static final int N_ERR_PRTOPEN = -2; 
	/** BTペアリングエラー */
	public static final int N_ERR_BTPAIRING = -8; 
	/** 指定のプリンタは未開通 */
	public static final int N_ERR_NOHANDLE = -22; 
	/** プリンタリストは空 */
	public static final int N_ERR_NONE_PRTLIST = -21; 
	/** プリンタのOnlineステータスエラー */
	public static final int N_ERR_OFFLINE = -5; 
	/** プリンタClose異常 */
	public static final int N_ERR_PRTCLOSE = -6; 
	/** プリンタのステータス取得タイムアウト */
	public static final int N_ERR_STATUSTIMEOUT = -7; 
	/** プリンタのアウトポート異常 */
	public static final int N_ERR_PRTOUTPUT = -13; 
	/** プリンタのインポート異常 */
	public static final int N_ERR_PRTINPUT = -14; 
	/** 文字コード異常 */
	public static final int N_ERR_CHARSET = -15; 
	/** プリンタ不正 */
	public static final int N_ERR_PRTILLEGAL = -16; 
	/** リソース不足 */
	public static final int N_ERR_LACKRESOURCE = -31; 
	/** 未サポート機能 */
	public static final int N_ERR_NOTSUPPORTED = -40; 
	/** 文書印刷開始未実行 */
	public static final int N_ERR_DOCNOTSTARTED = -71; 
	/** すでに印刷開始済み */
	public static final int N_ERR_ALREADYSTARTDOC = -72; 
	/** ファイル読み込み失敗 */
	public static final int N_ERR_LOADFROMFILE = -50; 
	/** イメージサイズ異常 */
	public static final int N_ERR_IMAGESIZE = -51; 
	/** ビットマップ読み込み失敗 */
	public static final int N_ERR_LOADBITMAP = -52; 
	/** ファイル読み込み失敗（2） */
	public static final int N_ERR_LOADFROMFILE2 = -53; 
	/** プリンタリセット失敗 */
	public static final int N_ERR_RESETPRINTER = -60; 
	/** 文書印刷開始失敗 */
	public static final int N_ERR_STARTDOC = -70; 
	/** 引数異常 */
	public static final int N_ERR_ARGUMENT = -90; 
	/** ダウンロードファイルチェックサムエラー */
	public static final int N_ERR_FWF_CHECKSUM = -81; 
	/** ファームウェアダウンロードタイムアウト */
	public static final int N_ERR_FWDL_TIMEOUT = -82; 
	/** ファームウェアチェックタイムアウト */
	public static final int N_ERR_FWCHK_TIMEOUT = -83; 
	/** ファームウェアダウンロードエラー */
	public static final int N_ERR_FWDL_FOUNDERROR = -84; 
	/** ファームウェアチェック不具合 */
	public static final int N_ERR_FWCHK_OTHER = -85; 
	/** FWファイル読み込みエラー */
	public static final int N_ERR_FWFFILE = -80; 
	/** 送信タイムアウトになった */
	public static final int N_ERR_SOCKSENDTIMEOUT = -107; 
	/** 送信時プリンタは未接続 */
	public static final int N_ERR_WSAENOTCONN = -106; 
	/** 受信タイムアウトになった */
	public static final int N_ERR_SOCKRECVTIMEOUT = -109; 
	/** Socket 異常 */
	public static final int N_ERR_SOCKET = -102; 
	/** 受信異常 */
	public static final int N_ERR_SOCKRECV = -108; 
	/** UDP受信設定値hostNameなし */
	public static final int N_ERR_HOSTNAME = -110; 
	/** UDP受信スレッド既に開始 */
	public static final int N_ERR_UDPTHREADSTARTED = -111; 
	/** UDP受信スレッド未開始 */
	public static final int N_ERR_UDPTHREADSTOPPED = -112; 
	/** UDP受信スレッド停止エラー */
	public static final int N_ERR_UDPTHREADSTOP = -113; 
	/** 状態監視用ブロードキャストアドレス設定値アドレスなし */
    public static final int N_ERR_BRDADDR = -114; 
    /** PrjInfo作成/作成済み */
    public static final int N_ERR_PRTINFO_CREATE = -130; 
    /** PrjInfo読み込み失敗 */
    public static final int N_ERR_PRTINFO_READ = -131; 
    /** PrjInfo書き込み失敗 */
    public static final int N_ERR_PRTINFO_WRITE = -132; 
    /** プリンタ名領域確保失敗 */
    public static final int N_ERR_PRTNAME_ALLOC = -133; 
    /** PrjInfoリネーム：旧プリンタ名不一致 */
    public static final int N_ERR_PRTRENAME_BEFORE = -134; 
    /** PrjInfoリネーム：新プリンタ名異常 */
    public static final int N_ERR_PRTRENAME_AFTER = -135; 
    /** ProjectInfo関連の引数値異常 */
    public static final int N_ERR_PRTINFO_ILLEGAL = -137; 
    /** PrjInfo削除失敗 */
    public static final int N_ERR_PRTINFO_DELETE = -138; 
    /** PrjInfo該当情報ない */
    public static final int N_ERR_PRTINFO_NOTFOUND = -139; 
    /** プリンタは非対応デバイス */
    public static final int N_ERR_DEVICE_NOTSUPPORT = -150; 
    /** BCDファイル作成失敗 */
    public static final int N_ERR_CREATEBCDFILE = -161; 
    /** BCDデータ作成失敗 */
    public static final int N_ERR_CREATEBCDDATA = -162; 
    /** BCD設定ファイル読み込み失敗 */
    public static final int N_ERR_BCDSETTINGFILE = -160; 
    /** ログ書き込みエラー */
    public static final int N_ERR_LOGWRITE = -120;
    /** 引数エラー（07） */
    public static final int N_RR_ARGUMENT_07 = -97;
    /** 引数エラー（06） */
    public static final int N_ERR_ARGUMENT_06 = -96;
    /** 引数エラー（05） */
    public static final int N_ERR_ARGUMENT_05 = -95;
    /** 引数エラー（04） */
    public static final int N_ERR_ARGUMENT_04 = -94;
    /** 引数エラー（03） */
    public static final int N_ERR_ARGUMENT_03 = -93;
    /** 引数エラー（02） */
    public static final int N_ERR_ARGUMENT_02 = -92;
    /** 引数エラー（01） */
    public static final int N_ERR_ARGUMENT_01 = -91;
    /** 引数エラー（08） */
    public static final int N_ERR_ARGUMENT_08 = -98;
    /** 引数エラー（09） */
    public static final int N_ERR_ARGUMENT_09 = -99;


    /** 開通済み */
    public static final int OPEN_BEFORE                     = 100;
    /** USB排他処理中 */
    public static final int USBAUTHORITY_MID                = 101;
    /** USB排他処理済み */
    public static final int USBAUTHORITY_OK                 = 102;
    /** USB排他処理エラー */
    public static final int USBAUTHORITY_NG                 = 103;


    /** QR生成用 プリンタ設定引数フラグ不正(QR) */
    public static final int N_ERR_FLAGSQR  = -201;
    /** QR生成用 プリンタ設定引数フラグ不正(MntHeader) */
    public static final int N_ERR_MNT_HEADER     = -200;
    /** QR生成用 プリンタ設定引数フラグ不正(Format) */
    public static final int N_ERR_FLAGSFORMAT  = -202;
    /** QR生成用 プリンタ設定引数フラグ不正(Busy) */
    public static final int N_ERR_FLAGSBUSY     = -203;
    /** QR生成用 プリンタ設定引数フラグ不正(Undefined) */
    public static final int N_ERR_FLAGSUNDEFINED    = -204;
    /** QR生成用 プリンタ設定引数フラグ不正(Reject) */
    public static final int N_ERR_FLAGSREJECT   = -205;
    /** QR生成用 プリンタ設定引数フラグ不正(Other) */
    public static final int N_ERR_FLAGSOTHER   = -206;
    /** QR生成用 QRID不正 */
    public static final int N_ERR_MNT_QID   = -207;
    /** QR生成用 QRブロック不正 */
    public static final int N_ERR_MNT_QR   = -208;
    /** QR生成用 QRパラメータ不正 */
    public static final int N_ERR_MNT_QPARAM   = -209;
    /** QR生成用 その他エラー */
    public static final int N_ERR_MNT_OTHER   = -210;


}
