/*
 * Robolectric tests that open a printer on MainForm, start SubForm02 over it, press its buttons
 * and compare what StandIn recorded with the exact bytes expected. Each check takes only the bytes
 * printed after a noted length, so earlier output does not matter, and a result field reading 0
 * means success. One test prints text, the NDPrint bytes and an image file of each type. The other
 * checks that a started document holds its prints until it ends, that cancel and delete act on
 * held or queued documents, and that prints wait while the printer reports offline.
 */
package npi.sdksample;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import npi.sdk.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SubForm02Test {

    private ActivityController<MainForm> main;
    private ActivityController<SubForm02> sub;
    private SubForm02 form;

    @Before
    public void setUp() throws Exception {
        main = Screens.mainWithOpenPrinter();
        sub = Screens.start(SubForm02.class, main);
        form = sub.get();
    }

    @After
    public void tearDown() throws Exception {
        // The network status is put back first, so a test that left the printer offline cannot
        // hold up the next one.
        StandIn.setNetStatus(null);
        sub.pause().stop().destroy();
        // The printer is closed through MainForm's own button before that activity is destroyed.
        Screens.click(main.get(), R.id.btnClose);
        main.pause().stop().destroy();
    }

    /**
     * Returns only the bytes this click added: the printed length is noted before the click and
     * everything after it is taken. It fails unless the result field reads 0.
     */
    private byte[] press(int button, int result) throws Exception {
        long before = StandIn.printedLength();
        Screens.click(form, button);
        assertTrue(Screens.shows(form, result, 0));
        return StandIn.printedSince(before);
    }

    @Test
    public void printsTextCutAndImageFileOfEachType() throws Exception {
        // The quoted part goes out as text and 0A as a single byte, so the print is "Hello" and a
        // newline.
        Screens.type(form, R.id.edtPrintData, "\"Hello\"0A");
        assertArrayEquals("Hello\n".getBytes(), press(R.id.btnNPrint, R.id.txtNPrintRet));
        assertArrayEquals(new byte[] {0x1B, 0x6D}, press(R.id.btnNDPrint, R.id.txtNDPrintRet));

        // The path field starts at <storage>/npi/printer.jpg: the app's test image, 240 x 120 dots.
        try (InputStream in = form.getResources().openRawResource(R.drawable.test);
             FileOutputStream out = new FileOutputStream(Screens.text(form, R.id.edtImagePath))) {
            in.transferTo(out);
        }
        String[] types = {"Raster line", "Raster block", "Raster gradation", "Bit image"};
        // The third byte of each head is bytes per row (240 dots / 8 = 30), and the next two are
        // the row count, low byte first (120, 0). Bit image is checked only for its first byte.
        byte[][] heads = {{0x1B, 0x62, 30, 1, 0}, {0x1B, 0x62, 30, 120, 0}, {0x1B, 0x65, 30, 120, 0}, {0x1B}};
        // Raster line gives each of the 120 rows its own 5-byte head, 30 data bytes and 3 more:
        // 120 x 38 = 4560. Raster block sends one head and 3600 bytes, 3608 in all. Raster
        // gradation takes a byte per dot: 5 + 28800 + 3 = 28808. A 0 skips the length check.
        int[] lengths = {120 * (5 + 30 + 3), 5 + 120 * 30 + 3, 5 + 120 * 240 + 3, 0};
        for (int i = 0; i < types.length; i++) {
            Screens.select(form, R.id.spnImageSelect, types[i]);
            byte[] sent = press(R.id.btnNImagePrintF, R.id.txtNImagePrintFRet);
            // Arrays.copyOf pads with zeros when fewer bytes than the head arrived, so a short
            // print also fails here.
            assertArrayEquals(types[i], heads[i], Arrays.copyOf(sent, heads[i].length));
            if (lengths[i] > 0) {
                assertEquals(types[i], lengths[i], sent.length);
            }
        }
    }

    @Test
    public void documentsArriveWholeOrNotAtAllAndQueuedOnesCanBeDeleted() throws Exception {
        Screens.type(form, R.id.edtPrintData, "\"ab\"");
        long before = StandIn.printedLength();
        Screens.click(form, R.id.btnNStartDoc);
        assertTrue(Screens.shows(form, R.id.txtNStartDocRet, 0));
        Screens.click(form, R.id.btnNPrint);
        Screens.click(form, R.id.btnNDPrint);
        // The wait gives any sending time to happen, yet the length must stay unchanged while the
        // document is open.
        Thread.sleep(1000);
        assertEquals(before, StandIn.printedLength());
        Screens.click(form, R.id.btnNEndDoc);
        assertTrue(Screens.shows(form, R.id.txtNEndDocRet, 0));
        // At NEndDoc the held text and the NDPrint bytes arrive together, in the order they were
        // pressed.
        assertArrayEquals(new byte[] {'a', 'b', 0x1B, 0x6D}, StandIn.printedSince(before));

        Screens.click(form, R.id.btnNStartDoc);
        Screens.click(form, R.id.btnNPrint);
        Screens.click(form, R.id.btnNCancelDoc);
        assertTrue(Screens.shows(form, R.id.txtNCancelDocRet, 0));
        Screens.click(form, R.id.btnNCancelDoc);
        // The document is already cancelled, so a second cancel returns -71.
        assertTrue(Screens.shows(form, R.id.txtNCancelDocRet, -71));

        // Offline, prints wait in the queue.
        StandIn.setNetStatus("FF");
        Thread.sleep(1500);
        Screens.click(form, R.id.btnNPrint);
        Screens.click(form, R.id.btnNDPrint);
        Screens.click(form, R.id.btnNEnumDoc);
        assertTrue(Screens.shows(form, R.id.txtNEnumDocRet, 0));
        // Both prints are still queued, so NEnumDoc lists two comma-separated document numbers.
        String[] ids = Screens.text(form, R.id.txtDocID).split(",");
        assertEquals(2, ids.length);
        Screens.type(form, R.id.edtDocID, "x1");
        Screens.click(form, R.id.btnNDeleteDoc);
        assertEquals("Invalid document number",
                String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        Screens.type(form, R.id.edtDocID, ids[0]);
        Screens.click(form, R.id.btnNDeleteDoc);
        assertTrue(Screens.shows(form, R.id.txtNDeleteDocRet, 0));
        Screens.click(form, R.id.btnNDeleteDoc);
        // Deleting the same number a second time returns 11.
        assertTrue(Screens.shows(form, R.id.txtNDeleteDocRet, 11));
        before = StandIn.printedLength();
        Thread.sleep(1000);
        assertEquals(before, StandIn.printedLength());
        StandIn.setNetStatus(null);
        // Once the printer is back online only the NDPrint bytes come out, so the deleted document
        // was the text print.
        assertArrayEquals(new byte[] {0x1B, 0x6D}, StandIn.printedSince(before));
    }
}
