/*
 * Holds one slot of printer extended data: a byte buffer sized from NCommon.EXTEND_DATA_SIZE for
 * its number, plus a timestamp in which 0 means no data has arrived yet.
 */
package npi.sdk.common;

import java.util.Arrays;

/**
 * プリンタ拡張データの情報を定義する
 */
public class NExData {

    /** 拡張データの値 */
    private byte[] buffer = null;

    /** 拡張データのステータス番号（N_XXXEXTEND） */
    public int extendNo;

    /** 拡張データのタイムスタンプ（0は一度もデータ無し） */
    private long timeStamp;

    /**
     * 拡張データを取得するコンストラクタ
     * <p>・番号が1～40の範囲外の場合はバッファを確保しない</p>
     *
     * @param extendNo 拡張データのステータス番号（N_XXXEXTEND）
     */
    public NExData(int extendNo) {
        this.extendNo = extendNo;
        // For a number outside EXTENDNO_MIN..EXTENDNO_MAX this returns early and buffer stays
        // null, so clear and setBuffer need an in-range number.
        if (extendNo < NCommon.EXTENDNO_MIN || extendNo > NCommon.EXTENDNO_MAX) {
            return;
        }

        // メモリ確保
        buffer = new byte[NCommon.EXTEND_DATA_SIZE[extendNo]];

        // タイムスタンプ設定
        timeStamp = 0;
    }

    /**
     * 拡張データのバッファを取得する
     *
     * @return 拡張データのバッファ
     */
    public byte[] getBuffer() {
        return buffer;
    }

    /**
     * 拡張データをクリアする
     */
    public void clear() {
        // Zeroes the existing array in place, so the reference getBuffer returned stays valid.
        Arrays.fill(buffer, (byte) 0x00);

        // タイムスタンプをクリア
        timeStamp = 0;
    }

    /**
     * 拡張データを設定する（アクセスロックはしていない）
     *
     * @param rxExData 設定したい拡張データ
     */
    public void setBuffer(byte[] rxExData) {
        // Copies exactly buffer.length bytes, so rxExData must be at least that long; any extra
        // bytes are ignored and the timestamp is left unchanged.
        System.arraycopy(rxExData, 0, buffer, 0, buffer.length);
    }

    /**
     * 拡張データのタイムスタンプを取得する
     *
     * @return 拡張データのタイムスタンプ（0=一度もデータ無し）
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * 拡張データのタイムスタンプを設定する
     *
     * @param timeStamp 拡張データのタイムスタンプ（0=一度もデータ無し）
     */
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

}
