/*
 * Runs a repeat-print test and a debug file print against the printer whose name comes in the
 * "PRTNAME" intent extra, using the library held by the application object. The repeat button
 * toggles a Timer that runs a RepeatPrintTimerTask, configured through a RepeatPrintBean, every
 * msec milliseconds; the task reports back through mHandler, which updates txtResult and stops the
 * run on result code 1. The debug button prints test1.txt, test2.txt and so on from storage on a
 * thread of its own until a file is missing or a print fails. Screen settings are kept as one
 * comma-separated line in form06Data.dat, loaded in onStart and written in onStop or onDestroy
 * only when the Save box is checked.
 */
package npi.sdksample;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

import npi.sdk.NCarryLibrary;
import npi.sdk.NPrinterLib;
import npi.sdk.common.NCommon;
import npi.sdk.common.NRet;
import npi.sdksample.timer.RepeatPrintBean;
import npi.sdksample.timer.RepeatPrintTimerTask;

/** 連続印刷画面 */
@SuppressLint("SimpleDateFormat")
public class SubForm06 extends Activity implements OnClickListener {

    /** 接続中のライブラリ */
    private NPrinterLib objLib;

    /** 対象となるプリンタ名 */
    private String strPrinterName;

    /** btnDebugTest */
    private Button btnDebugTest;

    /************************
     デバッグ用テスト
     ************************/
    private void testPrintForNEI() {

        // Keeps the library's current charset so it can be put back after the loop has switched it
        // to Shift_JIS.
        String mStrCharSet = objLib.mStrCharSet;
        String sdCardPath = NCommon.getStoragePath(getApplicationContext());

        String testFile = "";
        StringBuilder sb;
        BufferedReader br;

        // Runs on a thread of its own, started by onClick with the button disabled, so the views
        // are changed through runOnUiThread.
        try {
            // Read once before the loop; for example "500" gives a 500 ms pause after each file
            // that prints.
            int wait;
            try {
                wait = Integer.parseInt(edtMillSec.getText().toString());
            } catch (Exception e) {
                // Toast must be shown from the main thread, and the return still passes through
                // the finally block that re-enables the button.
                runOnUiThread(() -> MessageBox("msec input error : " + e.getMessage()));
                return;
            }
            // NPrint encodes the text in the charset whose byte count is passed below.
            objLib.mStrCharSet = "Shift_JIS";

            boolean checkFlg = true;
            // Numbering starts at 1, so the first gap in test1.txt, test2.txt, ... ends the run.
            int cnt = 1;

            while (checkFlg) {
                //デバッグテストデータ読込
                testFile = sdCardPath + "/npi/Debug/test" + cnt + ".txt";
                File file = new File(testFile);
                if (file.exists()) {
                    try {
                        sb = new StringBuilder();
                        br = new BufferedReader(new FileReader(file));

                        // Lines starting with an apostrophe are skipped, and readLine drops line
                        // endings, so lines "'note", "ABC", "DEF" send "ABCDEF".
                        while (br.ready()) {
                            String bufOrg = br.readLine();
                            if (bufOrg.startsWith("'")) {
                                continue;
                            }
                            sb.append(bufOrg);
                        }
                        br.close();
                        String tempStr = sb.toString();
                        // Round-tripping through Shift_JIS swaps characters it cannot encode for
                        // the encoder's replacement, so the string passed to NPrint matches the
                        // bytes counted on the next line.
                        tempStr = new String(tempStr.getBytes("Shift_JIS"), "Shift_JIS");
                        byte[] sendStr = tempStr.getBytes("Shift_JIS");
                        // The length is a Shift_JIS byte count, not a character count: "あA" is 2
                        // characters but 3 bytes.
                        int ret = objLib.NPrint(strPrinterName, tempStr, sendStr.length, null);
                        // Only 0 counts as success; any other code stops the loop and is shown
                        // with the file name.
                        if (ret == 0) {
                            showResult("Debug print file:test" + cnt + ".txt  OK!");
                            // The wait between files runs on this thread, so the screen stays live.
                            NCommon.sleep(wait);
                            cnt++;
                        } else {
                            showResult("Debug print error:" + ret +
                                    " file:test" + cnt +
                                    ".txt Length:" + sb.toString().getBytes().length);
                            checkFlg = false;
                        }

                    } catch (Exception ex) {
                        showResult("Debug print exception:" + ex.getMessage() +
                                " file:test" + cnt +
                                ".txt");
                        checkFlg = false;
                    }
                } else {
                    // Also reached after the last file prints, so a normal finish shows the path
                    // of the first file that does not exist.
                    showResult("Debug print error file:" + testFile);
                    checkFlg = false;
                }
            }

            objLib.mStrCharSet = mStrCharSet;

        } finally {
            // In finally so the button comes back after success, failure, exception or the early
            // return on bad input.
            runOnUiThread(() -> btnDebugTest.setEnabled(true));
        }

    }

    /** Shows a debug print result from the debug print's thread. */
    private void showResult(String text) {
        // runOnUiThread posts each text to the main thread in call order, so the last result of
        // the loop is the one left on screen.
        runOnUiThread(() -> txtResult.setText(text));
    }

    /** btnRepeatTest */
    private Button btnRepeatTest;

    /** btnBack06 */
    private Button btnBack06;

    /** Spinner(Cut) */
    private Spinner spnCutType;

    /** Spinner(Inch) */
    private Spinner spnInchType;

    /** CheckBox(Save) */
    private CheckBox chkSaveSetting;

    /** Savepath */
    private String savePath;

    /** Save flag */
    private boolean flgSaved;

    /** EditText(line) */
    private EditText edtLine;

    /** EditText(millisec) */
    private EditText edtMillSec;

    /** EditText(count) */
    private EditText edtCount;

    /** TextView(result) */
    private TextView txtResult;

    /** 連続印刷Flag */
    private boolean flgRepeatON;

    /** 連続印刷用変数 */
    /** 印刷処理スレッド */
    private Timer repeatPrintTimer;

    /** 時刻表示用フォーマット */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though it has text inputs.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.sub_form06);

        //ライブラリ取り出し
        objLib = ((NCarryLibrary) this.getApplication()).getLibrary();


        //テスト対象接続プリンタ取り出し
        strPrinterName = getIntent().getStringExtra("PRTNAME");

        // Stays null until the first start, which repeatTestOFF checks for.
        repeatPrintTimer = null;
        btnRepeatTest = findViewById(R.id.btnRepeat);
        btnRepeatTest.setOnClickListener(this);
        btnDebugTest = findViewById(R.id.btnDebug);
        btnDebugTest.setOnClickListener(this);
        btnBack06 = findViewById(R.id.btnBack06);
        btnBack06.setOnClickListener(this);
        btnBack06.setTextColor(Color.RED);

        edtLine = findViewById(R.id.edtRepeatLine);
        edtMillSec = findViewById(R.id.edtRepeatMsec);
        edtCount = findViewById(R.id.edtRepeatCount);
        txtResult = findViewById(R.id.txtRepeatRet);

        spnCutType = findViewById(R.id.spnRepeatCutType);
        spnInchType = findViewById(R.id.spnInchType);
        chkSaveSetting = findViewById(R.id.chkSave);

        // The same path is read in onStart and written in saveParameters.
        savePath = NCommon.getStoragePath(this) + "/npi/form06Data.dat";
    }


    @Override
    public void onClick(View v) {
        // One button both starts and stops; flgRepeatON decides which.
        if (v == btnRepeatTest) {
            if (flgRepeatON) {
                repeatTestOFF();
            } else {
                repeatTestON();
            }
        } else if (v == btnDebugTest) {
            // Disabled before the thread starts so a second tap cannot start a second run;
            // testPrintForNEI re-enables it when done.
            btnDebugTest.setEnabled(false);
            new Thread(this::testPrintForNEI).start();
        } else if (v == btnBack06) {
            finish();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

        BufferedReader br = null;
        String[] arrBuf;
        // Cleared on each start, even when no file exists, so the next onStop can save again.
        flgSaved = false;
        File file = new File(savePath);
        if (!file.exists()) {
            return;
        }

        try {
            br = new BufferedReader(new FileReader(file));
            // Expects a line such as "10,500,3,0,1,true": line, msec, count, cut position, inch
            // position, save flag. An empty file gives a null line, and the exception lands in the
            // catch below.
            arrBuf = br.readLine().split(",");
            if (arrBuf.length < 6) {
                MessageBox("File load error (Data shortage)");
            }

            edtLine.setText(arrBuf[0]);
            edtMillSec.setText(arrBuf[1]);
            edtCount.setText(arrBuf[2]);
            // Spinners are restored by position, matching the positions that saveParameters
            // writes.
            spnCutType.setSelection(Integer.parseInt(arrBuf[3]));
            spnInchType.setSelection(Integer.parseInt(arrBuf[4]));

            if (arrBuf[5].equals("true")) {
                chkSaveSetting.setChecked(true);
            } else {
                chkSaveSetting.setChecked(false);
            }

        } catch (Exception e) {
            MessageBox("File load error : " + e.getMessage());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If onStop already saved, flgSaved makes this call return at once.
        saveParameters();
        repeatTestOFF();
    }

    @Override
    protected void onStop() {
        super.onStop();
        saveParameters();
    }

    /**************************************************
     Saveファイル保存処理
     ***************************************************/
    private void saveParameters() {

        // Limits writing to once per onStart, whether onStop or onDestroy comes first.
        if (flgSaved) {
            return;
        }

        FileWriter fw = null;

        // When unchecked nothing is written and any earlier file is left as it was, so it is
        // loaded again on the next start.
        if (!chkSaveSetting.isChecked()) {
            return;
        }

        // Field order must match the indexes read in onStart. The last field can only be true
        // here, because unchecked returns above.
        StringBuilder sb = new StringBuilder().
                append(edtLine.getText().toString()).append(",").
                append(edtMillSec.getText().toString()).append(",").
                append(edtCount.getText().toString()).append(",").
                append(spnCutType.getSelectedItemPosition()).append(",").
                append(spnInchType.getSelectedItemPosition()).append(",").
                append(chkSaveSetting.isChecked());

        try {
            fw = new FileWriter(new File(savePath));
            fw.write(sb.toString());
        } catch (Exception e) {
            MessageBox("File save error : " + e.getMessage());
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    //ignore
                }
            }

            // Set even when the write fails, so the error toast is not repeated by a later onStop
            // or onDestroy.
            flgSaved = true;
        }
    }

    /****************************
     * 連続印刷処理OFF
     ****************************/
    private void repeatTestOFF() {
        // onDestroy calls this even when no run was ever started, when the timer is still null.
        if (repeatPrintTimer != null) {
            // A cancelled Timer cannot be scheduled again, so repeatTestON builds a new one for
            // each start.
            repeatPrintTimer.cancel();
        }
        btnRepeatTest.setText("Repeat print Start");
        btnRepeatTest.setTextColor(Color.BLACK);

        flgRepeatON = false;
    }

    /****************************
     * 連続印刷処理ON
     ****************************/
    private void repeatTestON() {
        int line;
        int msec;
        int cnt;

        try {
            // Both line and msec must be above zero. Timer.schedule rejects a period of zero or
            // less with IllegalArgumentException.
            line = Integer.parseInt(edtLine.getText().toString());
            if (line <= 0) {
                MessageBox("Please specify one or more values.");
                return;
            }
        } catch (Exception e) {
            MessageBox("Line input error : " + e.getMessage());
            return;
        }

        try {
            msec = Integer.parseInt(edtMillSec.getText().toString());
            if (msec <= 0) {
                MessageBox("Please specify one or more values.");
                return;
            }
        } catch (Exception e) {
            MessageBox("msec input error : " + e.getMessage());
            return;
        }

        try {
            // Count is only parsed here; its range is not checked.
            cnt = Integer.parseInt(edtCount.getText().toString());
        } catch (Exception e) {
            MessageBox("Count input error : " + e.getMessage());
            return;
        }

        repeatPrintTimer = new Timer();

        // The bean carries everything the task needs, including the handler for results and the
        // timer so the task can reach it.
        RepeatPrintBean rpBean = new RepeatPrintBean();
        rpBean.setObjLib(objLib);
        rpBean.setStrPrinter(strPrinterName);
        rpBean.setHdl(mHandler);
        rpBean.setTimer(repeatPrintTimer);
        rpBean.setLine(line);
        rpBean.setMsec(msec);
        rpBean.setCount(cnt);

        // Any selection other than the text "ON" turns cutting off.
        if (((String) spnCutType.getSelectedItem()).equals("ON")) {
            rpBean.setFlgCutON(true);
        } else {
            rpBean.setFlgCutON(false);
        }

        // Any selection other than "2inch" means 3 inch.
        if (((String) spnInchType.getSelectedItem()).equals("2inch")) {
            rpBean.setInch(2);
        } else {
            rpBean.setInch(3);
        }

        if (chkSaveSetting.isChecked()) {
            rpBean.setSave(true);
        } else {
            rpBean.setSave(false);
        }

        RepeatPrintTimerTask rpTask = new RepeatPrintTimerTask(rpBean);
        // First run after 100 ms, then fixed-delay repeats: with msec 500 and quick runs, at about
        // 100, 600 and 1100 ms.
        repeatPrintTimer.schedule(rpTask, 100, msec);

        btnRepeatTest.setText("Repeat print Stop!");
        btnRepeatTest.setTextColor(Color.RED);

        flgRepeatON = true;
    }

    /************************************
     * 非同期処理用ハンドラ
     ***********************************/
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            //arg1   実行回数、Test数
            //arg2   結果

            int execCnt = msg.arg1;
            int result = msg.arg2;

            // 0 and N_ERR_NOHANDLE leave the timer running; 1 stops the run; any other code is
            // shown as an error without stopping it.
            switch (result) {
                case 0:     //OK
                    // The time shown is when the message is handled, not when the print ran.
                    txtResult.setText(execCnt + " times OK." + "  Date:" + sdf.format(new Date()));
                    txtResult.setTextColor(Color.BLACK);
                    break;
                case NRet.N_ERR_NOHANDLE:   //Retry
                    txtResult.setText(execCnt + " times NG. (Retrying connection.)" + "  Date:" + sdf.format(new Date())
                    );
                    txtResult.setTextColor(Color.RED);
                    break;
                case 1:     //Finished
                    txtResult.setText(execCnt + " times OK." + "  Date:" + sdf.format(new Date()) + " [Finished]");
                    txtResult.setTextColor(Color.BLACK);
                    // Cancels the timer and puts the button back to its start state, the same as a
                    // tap on Stop.
                    repeatTestOFF();
                    break;
                default:    //Error
                    txtResult.setText(execCnt + " times NG. error code : " + result + "  Date:" + sdf.format(new Date())
                    );
                    txtResult.setTextColor(Color.RED);
            }
        }
    };

    /**
     * メッセージボックス
     * String
     */
    private void MessageBox(String msg) {
        // Uses the application context and a short duration; off the main thread it is called
        // through runOnUiThread.
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

}
