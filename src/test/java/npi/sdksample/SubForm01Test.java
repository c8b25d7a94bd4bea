/*
 * Drives SubForm01 for PRT001 once a MainForm has been built, reading results from its fields and
 * from the latest alert dialog. One test runs through a printer's whole life in order: scan,
 * enumerate, look up by ID, read its information, rename, delete. Each of those steps depends on
 * the one before. The other tests cover Bluetooth pairing and the path, settings and version
 * dialogs, and tearDown destroys the sub-screen before MainForm.
 */
package npi.sdksample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import npi.sdk.StandIn;
import npi.sdk.common.NCommon;
import npi.stubs.BtPrinter;

@RunWith(RobolectricTestRunner.class)
public class SubForm01Test {

    private ActivityController<MainForm> main;
    private ActivityController<SubForm01> sub;
    private SubForm01 form;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainForm.class).setup();
        // The sub-screen is built after MainForm and gets PRT001 through the PRTNAME extra, the
        // way MainForm's buttons pass it.
        sub = Robolectric.buildActivity(SubForm01.class,
                new Intent(main.get(), SubForm01.class).putExtra("PRTNAME", "PRT001")).setup();
        form = sub.get();
    }

    @After
    public void tearDown() {
        sub.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returning an empty string when no dialog has appeared lets idleUntil keep polling
        // instead of failing on null.
        return dialog == null ? "" : String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getMessage());
    }

    @Test
    public void scanEnumerateFindRenameAndDeleteThePrinter() throws Exception {
        Screens.click(form, R.id.btnNScanPrinters);
        // The scan reports through a dialog, which has to show one printer found.
        Screens.idleUntil("scan dialog", () -> dialogMessage().equals("Result:0  Printer count:1"));
        assertTrue(Screens.shows(form, R.id.ScanRet, 0));

        Screens.click(form, R.id.btnNEnumPrinters);
        assertTrue(Screens.shows(form, R.id.EnumRet, 0));
        assertEquals("PRT001", Screens.text(form, R.id.EnumData));

        // The network printer's ID finds it under the name the scan gave it.
        Screens.type(form, R.id.edtInputID, "0018A0C0FFEE");
        Screens.click(form, R.id.btnNGetPrinterFromID);
        assertTrue(Screens.shows(form, R.id.txtPrinterFromIDRet, 0));
        assertEquals("PRT001", Screens.text(form, R.id.edtPrtDataFromID));

        Screens.type(form, R.id.edtInputPrt, "PRT001");
        Screens.click(form, R.id.btnNGetPrinterInf);
        assertTrue(Screens.shows(form, R.id.txtGetPrtInfRet, 0));
        assertEquals("4," + StandIn.NET_DEVICE, Screens.text(form, R.id.edtPrtInfData));
        // The device type 4 in the information is shown as Ethernet.
        assertEquals("Ethernet", Screens.text(form, R.id.txtDeviceType));

        // The old name takes letters and digits only.
        Screens.type(form, R.id.edtBefPrtName, "PRT-1");
        // The hyphen is refused, and the whole text is dropped rather than only that character.
        assertEquals("", Screens.text(form, R.id.edtBefPrtName));
        Screens.type(form, R.id.edtBefPrtName, "PRT001");
        Screens.type(form, R.id.edtAftPrtName, "PRT009");
        Screens.click(form, R.id.btnNRenamePrinter);
        assertTrue(Screens.shows(form, R.id.txtRenameRet, 0));
        Screens.click(form, R.id.btnNGetPrinterInf);
        // After the rename the old name is gone: the lookup fails with -139 and the device type
        // returns to ---.
        assertTrue(Screens.shows(form, R.id.txtGetPrtInfRet, -139));
        assertEquals("---", Screens.text(form, R.id.txtDeviceType));

        Screens.type(form, R.id.edtDeletePrt, "PRT009");
        Screens.click(form, R.id.btnNDeletePrinter);
        assertTrue(Screens.shows(form, R.id.txtDeletePrinterRet, 0));
        Screens.click(form, R.id.btnNEnumPrinters);
        // With the only printer deleted, enumeration fails with -21.
        assertTrue(Screens.shows(form, R.id.EnumRet, -21));
    }

    @Test
    public void bluetoothPairingShowsThePrintersAnswer() throws Exception {
        BtPrinter printer = BtPrinter.install();
        // An empty address fails pairing at once with -91.
        Screens.type(form, R.id.edtBtAddr, "");
        Screens.click(form, R.id.btnBtPairing);
        assertTrue(Screens.shows(form, R.id.txtBtPairingRet, -91));

        Screens.type(form, R.id.edtBtAddr, BtPrinter.ADDRESS);
        Screens.click(form, R.id.btnBtPairing);
        // Pairing finishes later, so the field is polled; the dialog then repeats the result.
        Screens.idleUntil("pairing", () -> Screens.shows(form, R.id.txtBtPairingRet, 0));
        assertEquals("Result:0", dialogMessage());

        // When the printer refuses the bond, pairing ends with -8.
        printer.acceptBond = false;
        Screens.click(form, R.id.btnBtPairing);
        Screens.idleUntil("refused pairing", () -> Screens.shows(form, R.id.txtBtPairingRet, -8));
        assertEquals("Result:-8", dialogMessage());
    }

    @Test
    public void settingsFilesAreCreatedOnceAndDialogsShowPathAndVersion() throws Exception {
        String storage = NCommon.getStoragePath(RuntimeEnvironment.getApplication());
        Screens.click(form, R.id.btnFilePathCheck);
        // The path dialog ends with the app's storage path.
        assertTrue(dialogMessage().endsWith(storage));

        // The dialog asks for a reload, and the press makes the log and image folders and writes
        // the sample images and settings files under npi.
        Screens.click(form, R.id.btnSettingCreate);
        assertTrue(dialogMessage().startsWith("In order to reload the configuration file"));
        File npi = new File(storage, "npi");
        assertTrue(new File(npi, "log").isDirectory());
        assertTrue(new File(npi, "image").isDirectory());
        for (String name : new String[] {"printer.jpg", "npilogo.jpg", "barcode2D.jpg", "npilogo_2inch.bmp",
                "barcode2d_2inch.bmp", "ticket02.bmp"}) {
            assertTrue(name, new File(npi, name).length() > 0);
        }
        File log = new File(npi, "NLogInf.inf");
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).startsWith("[LOGSETTING]"));
        assertTrue(new String(Files.readAllBytes(new File(npi, "NBarcodeInf.inf").toPath()), StandardCharsets.UTF_8)
                .contains("[2D-Barcode5]"));
        // A second press keeps what is there.
        Files.write(log.toPath(), "[LOGSETTING]\nOUTPUT=1\n".getBytes(StandardCharsets.UTF_8));
        Screens.click(form, R.id.btnSettingCreate);
        // The edited log settings still read exactly as they were written, so the second press did
        // not rewrite them.
        assertEquals("[LOGSETTING]\nOUTPUT=1\n", new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));

        Screens.click(form, R.id.btnVersion);
        // The version dialog text is compared in full, and no toast may have appeared.
        assertEquals("SDK Version   : 3.4.0.0 / 2021.04.21\nApp Version   : 1\nVersionName : 1.0", dialogMessage());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
