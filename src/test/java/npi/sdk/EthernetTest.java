/*
 * Checks NPrinterLib's Ethernet jobs end to end against StandIn, which records every byte the
 * library sends and can change the status it reports. setUp starts the network thread and writes a
 * printer information line that maps PRT001 to device type 4. Each test then opens the printer
 * through open(), sends data, and compares what StandIn received since a recorded length. tearDown
 * closes the printers before it stops the network thread, and it resets the status because that
 * StandIn state outlives a single test.
 */
package npi.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import npi.sdk.common.NCommon;
import npi.sdk.data.NInt;
import npi.sdk.data.NLong;

/** The library's Ethernet jobs that no screen offers, against the stand-in network printer. */
@RunWith(RobolectricTestRunner.class)
public class EthernetTest {

    private NPrinterLib lib;
    /**
     * Collects the onFinished results. await(id, n) is used to wait for a result of that id, and
     * for id 5 the first element is the open result.
     */
    private final StandIn.Callbacks callbacks = new StandIn.Callbacks();

    @Before
    public void setUp() throws Exception {
        lib = StandIn.library();
        lib.NSetCallback(callbacks);
        // The status is reset here as well as in tearDown, so a test that failed earlier cannot
        // leave the printer offline for this one.
        StandIn.setNetStatus(null);
        // Asserting 0 requires the thread to be stopped at this point, which tearDown ensures by
        // calling NInitializeNetwork(0).
        assertEquals(0, lib.NInitializeNetwork(1));
        // The line follows the NDeviceInfo order of printer name, device type and device name.
        StandIn.writeStorageFile("npi/NPrinterInf.inf", "PRT001,4," + StandIn.NET_DEVICE + "\n");
    }

    @After
    public void tearDown() throws Exception {
        StandIn.setNetStatus(null);
        // Closing comes before stopping the network thread, while the connection can still be
        // closed in order.
        lib.NClosePrinters();
        lib.NInitializeNetwork(0);
    }

    private void open() throws Exception {
        lib.NOpenPrinter("PRT001");
        // NOpenPrinter only starts the open, so the test blocks until callback id 5 arrives and
        // requires its result to be 0.
        assertEquals(0, callbacks.await(5, 15)[0]);
    }

    private byte[] print(String text) throws Exception {
        // Bytes are counted from the current printed length, so output from earlier sends is not
        // part of the returned array.
        long before = StandIn.printedLength();
        byte[] raw = text.getBytes(StandardCharsets.UTF_8);
        // The length passed is the UTF-8 byte count of the text, which can differ from the number
        // of characters in text.
        assertEquals(0, lib.NPrint("PRT001", text, raw.length, null));
        return StandIn.printedSince(before);
    }

    @Test
    public void networkThreadStartsAndStopsOnce() {
        // setUp already started the thread, so a second start gives -111. Stopping twice gives
        // -112 on the second call, a scan without the thread also gives -112, and the restart
        // leaves the thread running for tearDown.
        assertEquals(-111, lib.NInitializeNetwork(1));
        assertEquals(0, lib.NInitializeNetwork(0));
        assertEquals(-112, lib.NInitializeNetwork(0));
        assertEquals(-112, lib.NScanPrinters(3000));
        assertEquals(0, lib.NInitializeNetwork(1));
    }

    @Test
    public void openedPrinterReportsStatusAndInformationAndClosesAtOnce() throws Exception {
        open();
        assertEquals(0, lib.NOpenResult("PRT001"));
        NInt status = new NInt();
        assertEquals(0, lib.NGetStatus("PRT001", status));
        assertEquals(0, status.getValue());
        // An open printer can be neither deleted nor renamed.
        assertEquals(10, lib.NDeletePrinter("PRT001"));
        assertEquals(10, lib.NRenamePrinter("PRT001", "PRT009"));

        // Record 2 is asked for with 1B 73 02; a longer array than the record takes it too.
        assertEquals(0, lib.NDPrint("PRT001", new byte[] {0x1B, 0x73, 0x02}, 3, null));
        // The request for record 2 is answered through callback id 2 with the values 2 and 0.
        assertArrayEquals(new int[] {2, 0}, callbacks.await(2, 5));
        byte[] info = new byte[40];
        NLong stamp = new NLong();
        assertEquals(0, lib.NGetInformation("PRT001", (byte) 2, info, stamp));
        assertEquals("STANDIN2", new String(info, 0, 8, StandardCharsets.US_ASCII));
        assertTrue(stamp.getValue() > 0);
        // A 31-byte array is refused with -93, while the 40-byte array above was accepted.
        assertEquals(-93, lib.NGetInformation("PRT001", (byte) 2, new byte[31], stamp));

        // A stray zero byte from the printer is dropped; its later status still gets through.
        StandIn.udpFromNetPrinter("\\x00");
        // The printer goes offline, then online again.
        StandIn.setNetStatus("FF");
        // The sleep gives the library time to take in the new status. While StandIn reports FF,
        // NGetStatus returns -5.
        Thread.sleep(1500);
        assertEquals(-5, lib.NGetStatus("PRT001", status));
        StandIn.setNetStatus(null);
        Thread.sleep(1500);
        assertEquals(0, lib.NGetStatus("PRT001", status));

        // NClosePrinters must return in under 3 s, and afterwards the closed printer answers -22.
        long start = System.currentTimeMillis();
        assertEquals(0, lib.NClosePrinters());
        assertTrue(System.currentTimeMillis() - start < 3000);
        assertEquals(-22, lib.NGetStatus("PRT001", status));
    }

    @Test
    public void printConvertsEachPartOfTheSyntax() throws Exception {
        // The file bytes XYZ are inlined by the <path> part of the print syntax.
        File data = StandIn.writeStorageFile("npi/data.bin", "XYZ");
        Bitmap image = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        image.setPixel(0, 0, Color.BLACK);
        image.setPixel(9, 1, Color.BLACK);
        // The PNG is written next to data.bin so that its path can be used in the [path] image
        // syntax.
        File png = new File(data.getParentFile(), "dots.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        open();
        assertArrayEquals(new byte[] {0x1B, 0x40, 'a', '"', 'b', 0x0A, 'X', 'Y', 'Z'},
                print("1B 40 \"a\"\"b\" 'comment 41 \"x\"\n0A<" + data.getPath() + ">"));
        byte[] raster = print("[" + png.getPath() + "]");
        // A row of 10 dots needs 2 bytes, so 2 rows give 4 bytes, and with the 5-byte header and 3
        // trailing bytes the total is 12.
        assertEquals(5 + 2 * 2 + 3, raster.length);
        assertArrayEquals(new byte[] {0x1B, 0x62, 2, 2, 0}, Arrays.copyOf(raster, 5));
    }

    @Test
    public void imagePrintSendsEachPutType() throws Exception {
        // 10 x 2 dots: a black dot at the top left and at the bottom right
        Bitmap image = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        image.setPixel(0, 0, Color.BLACK);
        image.setPixel(9, 1, Color.BLACK);
        open();
        // Type 0 sends one block per row, each followed by 1B 4A 0, while type 1 sends both rows
        // in one block. The dot at x=0 sets the top bit of byte 0 (0x80), and the dot at x=9 sets
        // bit 9-8=1 from the top of byte 1 (0x40).
        byte[][] expected = {
            {0x1B, 0x62, 2, 1, 0, (byte) 0x80, 0, 0x1B, 0x4A, 0, 0x1B, 0x62, 2, 1, 0, 0, 0x40, 0x1B, 0x4A, 0},
            {0x1B, 0x62, 2, 2, 0, (byte) 0x80, 0, 0, 0x40, 0x1B, 0x4A, 0},
        };
        for (int type = 0; type < 2; type++) {
            long before = StandIn.printedLength();
            assertEquals(0, lib.NImagePrint("PRT001", image, 10, 2, (byte) type, null));
            assertArrayEquals(expected[type], StandIn.printedSince(before));
        }
        long before = StandIn.printedLength();
        assertEquals(0, lib.NImagePrint("PRT001", image, 10, 2, (byte) 2, null));
        byte[] gradation = StandIn.printedSince(before);
        // For type 2 the test requires 16 bytes per row. The black first pixel gives 0xFF and the
        // white second pixel gives 0.
        assertArrayEquals(new byte[] {0x1B, 0x65, 2, 2, 0}, Arrays.copyOf(gradation, 5));
        assertEquals(5 + 2 * 16 + 3, gradation.length);
        assertEquals((byte) 0xFF, gradation[5]);
        assertEquals(0, gradation[6]);
        before = StandIn.printedLength();
        assertEquals(0, lib.NImagePrint("PRT001", image, 10, 2, (byte) 16, null));
        byte[] bitImage = StandIn.printedSince(before);
        assertEquals(0x1B, bitImage[0]);
        // For type 16 only the leading ESC and a length over 30 bytes are checked.
        assertTrue(bitImage.length > 10 * 3);
        // An unsupported put type is refused with -95.
        assertEquals(-95, lib.NImagePrint("PRT001", image, 10, 2, (byte) 3, null));
    }

    @Test
    public void writeSizeSplitsTheDataWithTheGivenPause() throws Exception {
        open();
        // Device type 1 is refused with -91. Type 4 is accepted, and it matches PRT001 in the
        // information file.
        assertEquals(-91, lib.NSetWriteSize((byte) 1, 10, 100));
        assertEquals(0, lib.NSetWriteSize((byte) 4, 10, 100));
        try {
            long before = StandIn.printedLength();
            byte[] data = new byte[30];
            Arrays.fill(data, (byte) 'w');
            long start = System.currentTimeMillis();
            assertEquals(0, lib.NDPrint("PRT001", data, data.length, null));
            TreeSet<Long> seen = new TreeSet<>();
            // Sampling every 5 ms catches the partial lengths 10 and 20. The loop stops once the
            // length reaches 30, so 30 is never added, and 0 is removed afterwards.
            while (StandIn.printedLength() - before < 30 && System.currentTimeMillis() - start < 5000) {
                seen.add(StandIn.printedLength() - before);
                Thread.sleep(5);
            }
            long took = System.currentTimeMillis() - start;
            seen.remove(0L);
            assertEquals(new TreeSet<>(Arrays.asList(10L, 20L)), seen);
            // Two pauses of 100 ms: about 200 ms, far from the 1000 ms that a fixed 500 ms pause would take.
            assertTrue("took " + took, took >= 190 && took < 600);
        } finally {
            // The defaults are restored even when the test fails, so later tests do not send in
            // 10-byte pieces.
            lib.NSetWriteSize((byte) 4, NCommon.DEF_SENDSIZE, NCommon.DEF_SENDINTERVAL);
        }
    }

    @Test
    public void aFailedWriteLeavesTheSenderWorkingAfterTheReconnect() throws Exception {
        // A retry count of 0 is refused and 1 is accepted.
        assertEquals(false, lib.NSetSendRetry(0));
        assertEquals(true, lib.NSetSendRetry(1));
        open();
        // With 5-byte pieces and a 1000 ms pause, there is a window to drop the connection between
        // the first and second piece.
        assertEquals(0, lib.NSetWriteSize((byte) 4, 5, 1000));
        try {
            long before = StandIn.printedLength();
            assertEquals(0, lib.NDPrint("PRT001", "abcdefghij".getBytes(), 10, null));
            // This waits until the first piece of "abcdefghij" has arrived.
            while (StandIn.printedLength() - before < 5) {
                Thread.sleep(20);
            }
            // The printer resets the connection before the second piece goes out, so that write fails.
            StandIn.dropNetConnection();
            NInt status = new NInt();
            long end = System.currentTimeMillis() + 5000;
            // The first loop waits up to 5 s for the failed write to show as a status error. The
            // second waits up to 15 s for the reconnect to bring the status back to 0.
            while (lib.NGetStatus("PRT001", status) == 0 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            end = System.currentTimeMillis() + 15000;
            while (lib.NGetStatus("PRT001", status) != 0 && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
            assertEquals(0, lib.NGetStatus("PRT001", status));
        } finally {
            lib.NSetWriteSize((byte) 4, NCommon.DEF_SENDSIZE, NCommon.DEF_SENDINTERVAL);
        }
        Thread.sleep(1000);
        // The later print must arrive byte for byte, which proves the sender kept working after
        // the failed write.
        assertArrayEquals("after".getBytes(), print("\"after\""));
    }
}
