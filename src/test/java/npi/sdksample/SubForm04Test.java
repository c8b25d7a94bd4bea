package npi.sdksample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import npi.sdk.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SubForm04Test {

    private ActivityController<MainForm> main;
    private ActivityController<SubForm04> sub;
    private SubForm04 form;

    @Before
    public void setUp() throws Exception {
        main = Screens.mainWithOpenPrinter();
        sub = Screens.start(SubForm04.class, main);
        form = sub.get();
    }

    @After
    public void tearDown() {
        sub.pause().stop().destroy();
        Screens.click(main.get(), R.id.btnClose);
        main.pause().stop().destroy();
    }

    /** Presses the button and waits for the callback's result in the field and for the printer's log line. */
    private void press(int button, int result, String logLine) throws Exception {
        int seen = StandIn.netLog().split(logLine, -1).length;
        Screens.type(form, result, "");
        Screens.click(form, button);
        Screens.idleUntil(logLine, () -> Screens.shows(form, result, 0));
        Screens.idleUntil(logLine, () -> {
            try {
                return StandIn.netLog().split(logLine, -1).length > seen;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void maintenanceRequestsReachThePrinter() throws Exception {
        press(R.id.btnNResetPrinter, R.id.txtNResetRet, "reset by 198.18.0.1");
        Screens.select(form, R.id.spnTCPLockType, "Lock");
        press(R.id.btnNTCPPortLock, R.id.txtNTCPPortLockRet, "request 20 1 from 198.18.0.1");
        Screens.select(form, R.id.spnTCPLockType, "Unlock");
        press(R.id.btnNTCPPortLock, R.id.txtNTCPPortLockRet, "request 20 0 from 198.18.0.1");
        press(R.id.btnNBufferClear, R.id.txtNBufferClearRet, "request 25  from 198.18.0.1");
        Screens.select(form, R.id.spnBlockSendType, "ON");
        press(R.id.btnNBlockSendSetting, R.id.txtNBlockSendSettingRet, "request 21 1 from 198.18.0.1");
        Screens.select(form, R.id.spnBlockSendType, "OFF");
        press(R.id.btnNBlockSendSetting, R.id.txtNBlockSendSettingRet, "request 21 0 from 198.18.0.1");
    }

    /**
     * Err check 1 downloads after the printer's download mode, Err check 0 sends the data at once; either
     * way the checksum check then matches the file's.
     */
    @Test
    public void firmwareDownloadThenChecksum() throws Exception {
        for (String errCheck : new String[] {"1", "0"}) {
            StringBuilder lines = new StringBuilder();
            StringBuilder data = new StringBuilder();
            int sum = 0;
            for (int line = 0; line < 20; line++) {
                String text = "FIRMWARE-" + errCheck + "-LINE-" + line + "-0123456789ABCDEF";
                lines.append(text).append('\n');
                data.append(text);
                for (byte b : text.getBytes()) {
                    sum += b & 0xFF;
                }
            }
            String checksum = String.format("%04X", sum & 0xFFFF);
            File fwf = StandIn.writeStorageFile("npi/firm.fwf", "NPI\nMODEL\nVERSION\n" + checksum + "\n" + lines);
            Screens.type(form, R.id.edtFwfFileName, fwf.getPath());
            Screens.select(form, R.id.spnErrCheck, errCheck);
            long printed = StandIn.printedLength();
            Screens.click(form, R.id.btnNFirmwareDL);
            Screens.idleUntil("download result", () -> Screens.shows(form, R.id.txtNFWDLRet, 0));
            assertEquals("Result:0", String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
            Screens.idleUntil("download end", () -> StandIn.library().NFirmwareResult("PRT001") == 0);
            String mode = errCheck.equals("1") ? "\u001DG\u0001" : "";
            assertEquals(mode + "\u001Dd" + data, new String(StandIn.printedSince(printed), StandardCharsets.ISO_8859_1));

            Screens.type(form, R.id.edtCheckSum, checksum);
            Screens.click(form, R.id.btnFirmwareCheck);
            assertTrue(Screens.shows(form, R.id.txtFirmwareCheckRet, 0));
            Screens.type(form, R.id.edtCheckSum, String.format("%04X", (sum + 1) & 0xFFFF));
            Screens.click(form, R.id.btnFirmwareCheck);
            assertTrue(Screens.shows(form, R.id.txtFirmwareCheckRet, -81));
        }
        Screens.type(form, R.id.edtCheckSum, "XYZ");
        Screens.click(form, R.id.btnFirmwareCheck);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Incorrect checksum."));
    }
}
