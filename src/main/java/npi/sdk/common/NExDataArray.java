package npi.sdk.common;

import android.util.SparseArray;

/**
 * プリンタ拡張データの一覧を定義する。
 */
public class NExDataArray {

    /** クリティカルセクションのオブジェクト */
    public Object objLock = new Object();

    /** 拡張データ（プリンタステータス構造体） */
    private SparseArray<NExData> dataArray = new SparseArray<>();

    /** 拡張データの一覧を生成する */
    public NExDataArray() {

        // 変数設定
        NExData exData;

        // 拡張データの作成
        for (int i = NCommon.EXTENDNO_MIN; i <= NCommon.EXTENDNO_MAX; i++) {
            // Every number from 1 to 40 gets an entry, so the array always holds 40 items and keys
            // match extendNo.
            exData = new NExData(i);
            dataArray.put(i, exData);
        }
    }

    /** 拡張データをクリアする */
    public void clear() {

        // 変数設定
        NExData exData;

        // 拡張データのクリア
        synchronized (objLock) {
            for (int i = NCommon.EXTENDNO_MIN; i <= NCommon.EXTENDNO_MAX; i++) {
                // Clearing holds objLock, as setData does, so the two do not interleave.
                exData = dataArray.get(i);
                if (exData != null) {
                    exData.clear();
                }
            }
        }
    }

    /**
     * 拡張データのデータクラスを取得する
     * <p>※サイズ取得後のIndexチェックのみでデータ取得する</p>
     *
     * @param extendNo 拡張データのステータス番号（N_XXXEXTEND）
     * @return 拡張データのデータクラス、失敗の場合はnull
     */
    public NExData getData(int extendNo) {

        // 一覧から該当データを取得する
        if (dataArray.size() < extendNo) {

            // 異常時はnullを返す
            return null;

        } else {

            // 要求された情報を返す
            return dataArray.get(extendNo);

        }
    }

    /**
     * （拡張データの指定IDのデータを設定する)
     *
     * @param extendNo      拡張データのステータス番号（N_XXXEXTEND）
     * @param rxExData      拡張データ設定データ
     * @param rxExTimestamp タイムスタンプ（0=一度もデータ無し）
     * @return 設定が成功したか？（true=成功、false=失敗（不正な番号指定等））
     */
    public boolean setData(int extendNo, byte[] rxExData, long rxExTimestamp) {

        // 変数宣言
        NExData exData;

        // 拡張データを取得する
        exData = getData(extendNo);

        // NULLチェック
        if (exData == null) {

            // Only numbers above size() are rejected here; zero or negative numbers pass the check
            // and get() then returns null for the missing key.
            return false;

        } else {

            // クリティカルセクション
            synchronized (objLock) {

                // データを設定する
                exData.setBuffer(rxExData);
                // Buffer and timestamp are written under one lock so readers holding objLock see a
                // matching pair.
                exData.setTimeStamp(rxExTimestamp);
                return true;
            }
        }
    }
}
