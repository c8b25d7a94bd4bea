/*
 * Robolectric tests for SubForm06 over MainForm with an open printer. They cover repeat printing
 * with a line count, repeat count, cut and inch type, and saving the fields to a file when the
 * screen stops and reading them back on a new start. They also cover a debug run that prints
 * numbered text files from storage in Shift_JIS off the UI thread. Output is compared with what
 * StandIn recorded after a noted length, and the tests wait through Screens.idleUntil because the
 * runs finish asynchronously.
 */
package npi.sdksample;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import npi.sdk.StandIn;
import npi.sdk.common.NCommon;

@RunWith(RobolectricTestRunner.class)
public class SubForm06Test {

    /**
     * 32 letters and a newline make 33 bytes, and the tests expect one such line per repeat line.
     */
    private static final String LINE = "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH\n";

    private ActivityController<MainForm> main;
    private ActivityController<SubForm06> sub;

    @Before
    public void setUp() throws Exception {
        main = Screens.mainWithOpenPrinter();
        sub = start();
    }

    private ActivityController<SubForm06> start() {
        return Screens.start(SubForm06.class, main);
    }

    @After
    public void tearDown() {
        sub.pause().stop().destroy();
        Screens.click(main.get(), R.id.btnClose);
        main.pause().stop().destroy();
    }

    @Test
    public void repeatPrintRunsCountTimesAndStopsOnSecondPress() throws Exception {
        SubForm06 form = sub.get();
        // A line count of 0 and one that is not a number are each refused with their own message
        // before anything prints.
        Screens.type(form, R.id.edtRepeatLine, "0");
        Screens.type(form, R.id.edtRepeatMsec, "100");
        Screens.click(form, R.id.btnRepeat);
        assertEquals("Please specify one or more values.", ShadowToast.getTextOfLatestToast());
        Screens.type(form, R.id.edtRepeatLine, "x");
        Screens.click(form, R.id.btnRepeat);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Line input error"));

        Screens.type(form, R.id.edtRepeatLine, "2");
        Screens.type(form, R.id.edtRepeatCount, "3");
        Screens.select(form, R.id.spnRepeatCutType, "ON");
        Screens.select(form, R.id.spnInchType, "2inch");
        long before = StandIn.printedLength();
        Screens.click(form, R.id.btnRepeat);
        Screens.idleUntil("finished", () -> Screens.text(form, R.id.txtRepeatRet).contains("3 times OK.")
                && Screens.text(form, R.id.txtRepeatRet).endsWith("[Finished]"));
        // One job with 2 lines, cut ON and 2inch is two LINEs and then the closing bytes: 33 x 2 +
        // 5 = 71 bytes, expected three times in a row.
        byte[] job = (LINE + LINE + "\u001bJP\u001bi").getBytes(StandardCharsets.US_ASCII);
        byte[] three = new byte[job.length * 3];
        for (int i = 0; i < 3; i++) {
            System.arraycopy(job, 0, three, i * job.length, job.length);
        }
        assertArrayEquals(three, StandIn.printedSince(before));

        // Count 0 repeats until the button is pressed again.
        Screens.type(form, R.id.edtRepeatCount, "0");
        Screens.click(form, R.id.btnRepeat);
        // While a run goes on the button shows the stop label, and it shows the start label again
        // after the second press.
        assertEquals("Repeat print Stop!", Screens.text(form, R.id.btnRepeat));
        Screens.idleUntil("a print", () -> Screens.text(form, R.id.txtRepeatRet).startsWith("2 times OK."));
        Screens.click(form, R.id.btnRepeat);
        assertEquals("Repeat print Start", Screens.text(form, R.id.btnRepeat));
        before = StandIn.printedLength();
        Thread.sleep(1000);
        // A job already under way may still finish, so at most one more job's bytes are allowed
        // after stopping.
        assertTrue(StandIn.printedLength() - before <= job.length);
    }

    @Test
    public void settingsAreSavedWhenTheScreenStopsAndReadWhenItStarts() throws Exception {
        SubForm06 form = sub.get();
        Screens.type(form, R.id.edtRepeatLine, "4");
        Screens.type(form, R.id.edtRepeatMsec, "250");
        Screens.type(form, R.id.edtRepeatCount, "6");
        Screens.select(form, R.id.spnInchType, "2inch");
        ((CheckBox) form.findViewById(R.id.chkSave)).setChecked(true);
        // Stopping the screen is what writes the file while chkSave is checked.
        sub.pause().stop();
        File saved = new File(NCommon.getStoragePath(RuntimeEnvironment.getApplication()), "npi/form06Data.dat");
        // The file holds the typed line, wait and count first and the checkbox last,
        // comma-separated.
        assertEquals("4,250,6,0,0,true", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        sub.destroy();

        // A fresh screen fills its fields from the saved file when it starts.
        sub = start();
        assertEquals("4", Screens.text(sub.get(), R.id.edtRepeatLine));
        assertEquals("250", Screens.text(sub.get(), R.id.edtRepeatMsec));
        assertEquals("6", Screens.text(sub.get(), R.id.edtRepeatCount));
        assertTrue(((CheckBox) sub.get().findViewById(R.id.chkSave)).isChecked());
    }

    @Test
    public void debugPrintSendsEachTestFileInShiftJis() throws Exception {
        // test1 has a comment line starting with ', which prints nothing, and quoted text with 0A.
        // The expected output shows the run stops at test3, which is never written, so test4's
        // text must not appear.
        StandIn.writeStorageFile("npi/Debug/test1.txt", "'a comment\n\"\u65e5\u672c\"0A\n");
        StandIn.writeStorageFile("npi/Debug/test2.txt", "\"ok\"\n0A\n");
        StandIn.writeStorageFile("npi/Debug/test4.txt", "\"never\"\n");
        SubForm06 form = sub.get();
        // A wait that is not a number is refused before anything prints.
        Screens.type(form, R.id.edtRepeatMsec, "");
        // The empty wait must bring the message and enable the button again, leaving the screen
        // ready for another run.
        Screens.click(form, R.id.btnDebug);
        Screens.idleUntil("the message", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("msec input error")
                && form.findViewById(R.id.btnDebug).isEnabled());
        Screens.type(form, R.id.edtRepeatMsec, "300");
        long before = StandIn.printedLength();
        Screens.click(form, R.id.btnDebug);
        // The prints and waits run off the UI thread, so the click returns while the run goes on.
        assertFalse(form.findViewById(R.id.btnDebug).isEnabled());
        Screens.idleUntil("the run's end", () -> Screens.text(form, R.id.txtRepeatRet).endsWith("/npi/Debug/test3.txt")
                && form.findViewById(R.id.btnDebug).isEnabled());
        // Only the two texts and their newlines are printed, encoded as Shift_JIS.
        byte[] expected = ("\u65e5\u672c\nok\n").getBytes("Shift_JIS");
        assertArrayEquals(expected, StandIn.printedSince(before));
        // The library's character set is empty again after the run.
        assertEquals("", StandIn.library().mStrCharSet);
    }
}
