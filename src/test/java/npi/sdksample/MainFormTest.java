/*
 * Drives MainForm through Robolectric. Each sub-screen button must start its screen with the typed
 * printer name as the PRTNAME extra. The Open and Close buttons must show their results and the
 * status for the network printer registered as PRT001. Every activity built here is paused,
 * stopped and destroyed, MainForm in a finally block, so none outlives its test.
 */
package npi.sdksample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import npi.sdk.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MainFormTest {

    @Test
    public void eachButtonStartsItsSubScreenWithThePrinterName() {
        ActivityController<MainForm> main = Robolectric.buildActivity(MainForm.class).setup();
        try {
            MainForm form = main.get();
            Screens.type(form, R.id.edtPrinterName, "PRT007");
            // The two arrays pair up by index: the button at position i must start the screen at
            // position i.
            int[] buttons = {R.id.btnSubForm01, R.id.btnSubForm02, R.id.btnSubForm04, R.id.btnSubForm05, R.id.btnSubForm06};
            Class<?>[] screens = {SubForm01.class, SubForm02.class, SubForm04.class, SubForm05.class, SubForm06.class};
            for (int i = 0; i < buttons.length; i++) {
                Screens.click(form, buttons[i]);
                Intent started = shadowOf(form).getNextStartedActivity();
                assertNotNull(started);
                assertEquals(screens[i].getName(), started.getComponent().getClassName());
                assertEquals("PRT007", started.getStringExtra("PRTNAME"));
                @SuppressWarnings("unchecked")
                ActivityController<? extends Activity> sub =
                        Robolectric.buildActivity((Class<? extends Activity>) screens[i], started).setup();
                sub.pause().stop().destroy();
            }
        } finally {
            main.pause().stop().destroy();
        }
    }

    @Test
    public void openShowsTheResultAndTheStatusThenCloses() throws Exception {
        StandIn.writeStorageFile("npi/NPrinterInf.inf", "PRT001,4," + StandIn.NET_DEVICE + "\n");
        ActivityController<MainForm> main = Robolectric.buildActivity(MainForm.class).setup();
        try {
            MainForm form = main.get();
            // Before the open, the status field shows -22 and FF. It is filled in as the looper
            // runs, so the test polls for it.
            Screens.idleUntil("no status", () -> Screens.text(form, R.id.txtStatus).equals("NGetStatus: -22  Status: FF"));
            Screens.click(form, R.id.btnOpen);
            Screens.idleUntil("open result", () -> Screens.shows(form, R.id.txtOpenRet, 0));
            // After a successful open, the status changes to 0 and 00.
            Screens.idleUntil("status", () -> Screens.text(form, R.id.txtStatus).equals("NGetStatus: 0  Status: 00"));
            Screens.click(form, R.id.btnClose);
            assertTrue(Screens.shows(form, R.id.txtCloseRet, 0));
            // Closing the printer a second time, when it is already closed, shows -22 in red.
            Screens.click(form, R.id.btnClose);
            assertTrue(Screens.shows(form, R.id.txtCloseRet, -22));
        } finally {
            main.pause().stop().destroy();
        }
    }
}
