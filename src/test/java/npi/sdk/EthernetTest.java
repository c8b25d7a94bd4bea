package npi.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import npi.sdk.common.NCommon;
import npi.sdk.data.NInt;
import npi.sdk.data.NString;

@RunWith(RobolectricTestRunner.class)
public class EthernetTest {

    private NPrinterLib lib;
    private final StandIn.Callbacks callbacks = new StandIn.Callbacks();

    @Before
    public void setUp() throws Exception {
        lib = StandIn.library();
        lib.NSetCallback(callbacks);
        StandIn.setNetStatus(null);
        assertEquals(0, lib.NInitializeNetwork(1));
    }

    @After
    public void tearDown() {
        lib.NClosePrinters();
        lib.NInitializeNetwork(0);
    }

    @Test
    public void scanRegistersTheNetworkPrinter() throws Exception {
        assertEquals(0, lib.NScanPrinters(3000));
        assertArrayEquals(new int[] {0, 1}, callbacks.await(4, 10));
        NString printers = new NString();
        NInt size = new NInt();
        assertEquals(0, lib.NEnumPrinters(printers, size));
        assertEquals("PRT001", printers.getValue());
        String file = new String(Files.readAllBytes(new java.io.File(NCommon.getStoragePath(org.robolectric.RuntimeEnvironment.getApplication()), "npi/NPrinterInf.inf").toPath()), StandardCharsets.UTF_8);
        assertEquals("PRT001,4," + StandIn.NET_DEVICE + "\n", file);
        NString found = new NString();
        assertEquals(0, lib.NGetPrinterFromID("0018A0C0FFEE", found));
        assertEquals("PRT001", found.getValue());
    }

    @Test
    public void openPrintClose() throws Exception {
        StandIn.writeStorageFile("npi/NPrinterInf.inf", "PRT001,4," + StandIn.NET_DEVICE + "\n");
        lib.NOpenPrinter("PRT001");
        assertEquals(0, callbacks.await(5, 15)[0]);
        assertEquals(0, lib.NOpenResult("PRT001"));
        long before = StandIn.printedLength();
        NInt wrote = new NInt();
        String text = "1B40\"AB\"0A";
        assertEquals(0, lib.NPrint("PRT001", text, text.length(), wrote));
        assertArrayEquals(new byte[] {0x1B, 0x40, 'A', 'B', 0x0A}, StandIn.printedSince(before));
        long start = System.currentTimeMillis();
        assertEquals(0, lib.NClosePrinter("PRT001"));
        assertTrue(System.currentTimeMillis() - start < 2000);
    }
}
