/*
 * Builds NPrinterLib against settings files written by hand under the app's storage path, then
 * checks what the log and print calls do, and checks the sample's UDPRequestTask against a local
 * socket. Each test writes its files before it constructs the library. A library built earlier
 * keeps its old settings, which is why the charset test builds a second one after changing the
 * charset file.
 */
package npi.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import npi.sdk.common.NCommon;
import npi.sdk.data.NInt;
import npi.sdksample.task.UDPRequestTask;

/** The settings files the library reads when it is built, and the sample's UDP request task. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static String storage() {
        return NCommon.getStoragePath(RuntimeEnvironment.getApplication());
    }

    @Test
    public void logHoldsTheChosenLevelsAndKeepsOneBackup() throws Exception {
        File folder = new File(storage(), "npi/log");
        // mkdirs has to create the folder, so the log folder must not exist when the test starts.
        assertTrue(folder.mkdirs());
        StandIn.writeStorageFile("npi/NLogInf.inf",
                "[LOGSETTING]\nOUTPUT=1,3\nSIZE=3000\nPATH=" + folder.getPath() + "\n");
        NPrinterLib lib = new NPrinterLib(RuntimeEnvironment.getApplication());
        File log = new File(folder, "SDKLog.txt");
        // An empty name fails with -91, and PRT001, which is never registered here, fails with
        // -22; both calls go to the log.
        assertEquals(-91, lib.NClosePrinter(""));
        assertEquals(-22, lib.NGetStatus("PRT001", new NInt()));
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("[FNC] NPrinterLib loading..."));
        assertTrue(text.contains("[ERR] NClosePrinter error code:-91"));
        // OUTPUT=1,3 lets [FNC] and [ERR] lines through and keeps [CHK] and [WRN] lines out.
        assertFalse(text.contains("[CHK]"));
        assertFalse(text.contains("[WRN]"));

        // Sixty more failing closes push the log past SIZE=3000. The file that passed the limit is
        // kept as SDKLog.txt.bk and SDKLog.txt starts again, so the backup holds at least 3000
        // bytes and the live log holds less.
        for (int i = 0; i < 60; i++) {
            lib.NClosePrinter("");
        }
        File backup = new File(folder, "SDKLog.txt.bk");
        assertTrue(backup.length() >= 3000);
        assertTrue(log.length() < 3000);
    }

    @Test
    public void noPathWritesNoLog() throws Exception {
        // Every level is switched on but PATH is missing, so no log appears in the usual npi/log
        // folder or at the file system root.
        StandIn.writeStorageFile("npi/NLogInf.inf", "[LOGSETTING]\nOUTPUT=1,2,3,4,5,6,7\nSIZE=3000\n");
        NPrinterLib lib = new NPrinterLib(RuntimeEnvironment.getApplication());
        assertEquals(-91, lib.NClosePrinter(""));
        assertFalse(new File(storage(), "npi/log/SDKLog.txt").exists());
        assertFalse(new File("/SDKLog.txt").exists());
    }

    @Test
    public void printEncodesWithTheCharsetOfTheSettingsFile() throws Exception {
        // An unknown charset name makes NPrint fail with -15 before any printer is involved.
        StandIn.writeStorageFile("npi/NCharSetInf.inf", "NO-SUCH-CHARSET\n");
        assertEquals(-15, new NPrinterLib(RuntimeEnvironment.getApplication()).NPrint("PRT001", "\"x\"", 3, null));

        StandIn.writeStorageFile("npi/NCharSetInf.inf", "Shift_JIS\n");
        NPrinterLib lib = new NPrinterLib(RuntimeEnvironment.getApplication());
        // The printer file is written after this library is built, and the open below still finds
        // PRT001.
        StandIn.writeStorageFile("npi/NPrinterInf.inf", "PRT001,4," + StandIn.NET_DEVICE + "\n");
        StandIn.Callbacks callbacks = new StandIn.Callbacks();
        lib.NSetCallback(callbacks);
        assertEquals(0, lib.NInitializeNetwork(1));
        try {
            lib.NOpenPrinter("PRT001");
            // Callback 5 carries the open result in its first argument, and it must arrive as 0
            // within 15 seconds.
            assertEquals(0, callbacks.await(5, 15)[0]);
            // Only the quoted part is encoded as Shift_JIS, and 0A becomes one newline byte. The
            // length passed is the Shift_JIS byte count of the whole command string.
            String text = "\"\u65e5\u672c\u8a9e\"0A";
            // The printed file keeps growing across tests, so only the bytes after this offset are
            // compared.
            long before = StandIn.printedLength();
            assertEquals(0, lib.NPrint("PRT001", text, text.getBytes("Shift_JIS").length, null));
            assertArrayEquals("\u65e5\u672c\u8a9e\n".getBytes("Shift_JIS"), StandIn.printedSince(before));
        } finally {
            // Closes the printers and turns networking off again even when an assertion fails.
            lib.NClosePrinters();
            lib.NInitializeNetwork(0);
        }
    }

    @Test
    public void udpRequestTaskSendsTheFirstBytesAsOneDatagram() throws Exception {
        // Port 0 lets the system pick a free port, and the five-second timeout keeps receive from
        // blocking forever.
        try (DatagramSocket receiver = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            receiver.setSoTimeout(5000);
            byte[] buffer = {1, 2, 3, 4, 5, 6};
            // The length 4 limits the datagram to the first four of the six buffer bytes, so the
            // third byte received is 3.
            UDPRequestTask task = new UDPRequestTask("127.0.0.1", receiver.getLocalPort(), buffer, 4);
            assertEquals(0, task.execute().get(5, TimeUnit.SECONDS).getValue());
            DatagramPacket packet = new DatagramPacket(new byte[16], 16);
            receiver.receive(packet);
            assertEquals(4, packet.getLength());
            assertEquals(3, packet.getData()[2]);
            // An address that cannot be parsed ends the task with -1.
            assertEquals(-1, new UDPRequestTask("1::2::3", receiver.getLocalPort(), buffer, 4)
                    .execute().get(5, TimeUnit.SECONDS).getValue());
        }
    }
}
