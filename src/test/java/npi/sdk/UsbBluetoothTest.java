/*
 * Runs the same print, status, information and firmware jobs over USB and over Bluetooth, then the
 * behaviour each link has alone. setUp installs both printers before it takes the application's
 * library and registers the callbacks, and it requires the enumeration to list PRT001 and PRT002.
 * tearDown closes every printer, so each test starts from closed links. The jobs finish on other
 * threads, so open waits on NOpenResult and the open callback, and awaitPrinted waits on the bytes
 * a printer has received.
 */
package npi.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import npi.sdk.data.NInt;
import npi.sdk.data.NLong;
import npi.sdk.data.NShort;
import npi.sdk.data.NString;
import npi.stubs.BtPrinter;
import npi.stubs.UsbPrinter;

/** The jobs over USB and Bluetooth, against the stand-in printers (USB is PRT001, Bluetooth PRT002). */
@RunWith(RobolectricTestRunner.class)
public class UsbBluetoothTest {

    private NPrinterLib lib;
    private final StandIn.Callbacks callbacks = new StandIn.Callbacks();
    private UsbPrinter usb;
    private BtPrinter bt;

    @Before
    public void setUp() {
        usb = UsbPrinter.install();
        bt = BtPrinter.install();
        lib = StandIn.library();
        lib.NSetCallback(callbacks);
        NString printers = new NString();
        assertEquals(0, lib.NEnumPrinters(printers, new NInt()));
        assertEquals("PRT001,PRT002", printers.getValue());
    }

    @After
    public void tearDown() {
        lib.NClosePrinters();
    }

    /** Opens the printer, idling the main looper so that the USB permission answer is delivered. */
    private int open(String printer) throws Exception {
        // NOpenResult reads 100 while the open is pending. The USB permission answer comes through
        // the main looper, so the looper must be idled or the open never completes. Once a result
        // appears, the open callback (id 5) must carry the same value; after 15 seconds, 100 is
        // returned as it stands.
        lib.NOpenPrinter(printer);
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            int result = lib.NOpenResult(printer);
            if (result != 100) {
                assertEquals(result, callbacks.await(5, 1)[0]);
                return result;
            }
            Thread.sleep(50);
        }
        return 100;
    }

    private static byte[] awaitPrinted(ByteArrayOutputStream printed, int length) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Returns whatever has arrived after ten seconds, even if it is short, so the caller's
        // array comparison shows what is missing.
        while (printed.size() < length && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return printed.toByteArray();
    }

    /** Printing, status, information and firmware: the same jobs over each link. */
    private void printStatusInformationFirmware(String printer, ByteArrayOutputStream printed) throws Exception {
        NInt status = new NInt();
        assertEquals(0, lib.NGetStatus(printer, status));
        assertEquals(0, status.getValue());

        Bitmap image = Bitmap.createBitmap(8, 1, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        image.setPixel(0, 0, Color.BLACK);
        // Hex pairs become bytes and quoted text becomes ASCII, giving 1B, 40, 'A', 'B'; NDPrint
        // then adds its three bytes unchanged.
        String text = "1B40\"AB\"";
        assertEquals(0, lib.NPrint(printer, text, text.length(), null));
        assertEquals(0, lib.NDPrint(printer, new byte[] {0x1B, 0x73, 0x02}, 3, null));
        assertEquals(0, lib.NImagePrint(printer, image, 8, 1, (byte) 1, null));
        // The bytes from 0x1B, 0x62 on come from NImagePrint. The 8-pixel row packs into the
        // single data byte 0x80: only its top bit is set, for the one black first pixel.
        byte[] expected = {0x1B, 0x40, 'A', 'B', 0x1B, 0x73, 0x02, 0x1B, 0x62, 1, 1, 0, (byte) 0x80, 0x1B, 0x4A, 0};
        assertArrayEquals(expected, awaitPrinted(printed, expected.length));
        assertArrayEquals(new int[] {2, 0}, callbacks.await(2, 5));
        byte[] info = new byte[32];
        // Information kind 2 fills the buffer with the printer's text, and its first eight bytes
        // are compared.
        assertEquals(0, lib.NGetInformation(printer, (byte) 2, info, new NLong()));
        assertEquals("STANDIN2", new String(info, 0, 8, StandardCharsets.US_ASCII));

        StringBuilder data = new StringBuilder();
        // The checksum line is the sum of every row byte, without the newlines, kept to 16 bits
        // and written in lowercase hex. Each row sums to 1180 plus its digit, so ten rows give
        // 11845, written as 2e45.
        int sum = 0;
        for (int line = 0; line < 10; line++) {
            String row = "FW" + line + "-ABCDEF0123456789";
            data.append(row).append('\n');
            for (byte b : row.getBytes(StandardCharsets.US_ASCII)) {
                sum += b & 0xFF;
            }
        }
        File fwf = StandIn.writeStorageFile("npi/firm.fwf", "NPI\nMODEL\nVERSION\n" + Integer.toHexString(sum & 0xFFFF) + "\n" + data);
        NShort checksum = new NShort();
        // Mode 1 starts the download. Its end comes as callback 7 with 0, and NFirmwareResult is
        // then polled until it reads 0.
        assertEquals(0, lib.NFirmwareDL(printer, fwf.getPath(), (byte) 1, checksum));
        assertEquals(0, callbacks.await(7, 15)[0]);
        long end = System.currentTimeMillis() + 10000;
        while (lib.NFirmwareResult(printer) != 0 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals(0, lib.NFirmwareResult(printer));
        // Mode 0 with no file compares a checksum: the NShort filled by the download passes with
        // 0, and the row sum plus one fails with -81.
        assertEquals(0, lib.NFirmwareDL(printer, null, (byte) 0, checksum));
        assertEquals(-81, lib.NFirmwareDL(printer, null, (byte) 0, new NShort((short) (sum + 1))));
    }

    @Test
    public void bothAreFoundByTheirIds() {
        NString found = new NString();
        // Each ID leads to its own printer's name.
        assertEquals(0, lib.NGetPrinterFromID("1cb02f01", found));
        assertEquals("PRT001", found.getValue());
        assertEquals(0, lib.NGetPrinterFromID("0018A0123456", found));
        assertEquals("PRT002", found.getValue());
        NString inf = new NString();
        assertEquals(0, lib.NGetPrinterInf("PRT002", inf, null));
        // For Bluetooth the information is the type, then the device name and address joined by a
        // slash.
        assertEquals("2," + BtPrinter.NAME + "/0018A0123456", inf.getValue());
    }

    @Test
    public void usbJobs() throws Exception {
        assertEquals(0, open("PRT001"));
        printStatusInformationFirmware("PRT001", usb.printed);

        // Protocol 0 writes what the printer's free buffer (4000 bytes) takes, protocol 1 15000-byte pieces.
        assertEquals(0, lib.NSetUSBProtocol("PRT001", 2));
        byte[] block = new byte[20000];
        Arrays.fill(block, (byte) 'u');
        // Clearing the recorded transfers keeps writes from earlier jobs out of the comparison.
        usb.transfers.clear();
        assertEquals(0, lib.NDPrint("PRT001", block, block.length, null));
        // Waits for the first new byte, then half a second more for the rest of the block.
        awaitPrinted(usb.printed, usb.printed.size() + 1);
        Thread.sleep(500);
        // 20000 bytes written 4000 at a time make five transfers; under protocol 1 below they
        // become 15000 and the remaining 5000.
        assertEquals(Arrays.asList(4000, 4000, 4000, 4000, 4000), usb.transfers);
        assertEquals(1, lib.NSetUSBProtocol("PRT001", 1));
        assertEquals(1, lib.NSetUSBProtocol("PRT001", 2));
        usb.transfers.clear();
        assertEquals(0, lib.NDPrint("PRT001", block, block.length, null));
        Thread.sleep(1000);
        assertEquals(Arrays.asList(15000, 5000), usb.transfers);

        // The reset is acknowledged by callback 6 with 0.
        assertEquals(0, lib.NResetPrinter("PRT001"));
        assertEquals(0, callbacks.await(6, 5)[0]);
        assertEquals(0, lib.NClosePrinter("PRT001"));
    }

    @Test
    public void usbOpenFailsWhenPermissionIsRefused() throws Exception {
        // A refused permission ends the open with -2 instead of leaving it pending.
        usb.grant = false;
        assertEquals(-2, open("PRT001"));
    }

    @Test
    public void bluetoothJobs() throws Exception {
        // Called before the open, this makes the Bluetooth link open secure; without it the link
        // opens insecure, as the last test shows.
        lib.NSecureSettingForOEM();
        assertEquals(0, open("PRT002"));
        assertEquals(Boolean.TRUE, bt.secure);
        printStatusInformationFirmware("PRT002", bt.printed);
        // A reset over Bluetooth fails with -40, while the USB reset succeeds.
        assertEquals(-40, lib.NResetPrinter("PRT002"));

        // While the printer takes no data, the SDK's write waits and an image file is refused.
        Bitmap image = Bitmap.createBitmap(8, 1, Bitmap.Config.ARGB_8888);
        // The file is created empty first and then overwritten with a PNG of the 8 by 1 bitmap.
        File png = StandIn.writeStorageFile("npi/one.png", "");
        try (FileOutputStream out = new FileOutputStream(png)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        bt.paused = true;
        // While the printer is paused, raw data is still accepted with 0. The image file sent half
        // a second later is refused with -53, and it is accepted once the printer reads again.
        assertEquals(0, lib.NDPrint("PRT002", new byte[10000], 10000, null));
        Thread.sleep(500);
        assertEquals(-53, lib.NImagePrintF("PRT002", png.getPath(), (byte) 0, null));
        bt.paused = false;
        Thread.sleep(500);
        assertEquals(0, lib.NImagePrintF("PRT002", png.getPath(), (byte) 0, null));

        long start = System.currentTimeMillis();
        assertEquals(0, lib.NClosePrinter("PRT002"));
        // The close has to return within two seconds.
        assertTrue(System.currentTimeMillis() - start < 2000);
    }

    @Test
    public void bluetoothOpensInsecureFirstByDefault() throws Exception {
        assertEquals(0, open("PRT002"));
        assertEquals(Boolean.FALSE, bt.secure);
    }
}
