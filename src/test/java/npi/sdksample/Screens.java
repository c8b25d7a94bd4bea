/*
 * Acts on the sample app's views and then runs the main looper, so anything a click or selection
 * posted has happened before the test looks. idleUntil polls for results that come from other
 * threads. shows reads a result field as the screens display it: a number, coloured by success.
 * mainWithOpenPrinter and start build screens in the app's order: first MainForm with PRT001 open,
 * then a sub-screen for PRT001.
 */
package npi.sdksample;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import npi.sdk.StandIn;

/** Test helpers for driving the sample app's screens as a person would. */
public class Screens {

    /** MainForm with the network stand-in registered as PRT001 and opened through its Open button. */
    public static ActivityController<MainForm> mainWithOpenPrinter() throws Exception {
        // The printer file is written before MainForm is built.
        StandIn.writeStorageFile("npi/NPrinterInf.inf", "PRT001,4," + StandIn.NET_DEVICE + "\n");
        ActivityController<MainForm> main = Robolectric.buildActivity(MainForm.class).setup();
        click(main.get(), R.id.btnOpen);
        idleUntil("open", () -> shows(main.get(), R.id.txtOpenRet, 0));
        return main;
    }

    /** A sub-screen started from MainForm for PRT001. */
    public static <T extends Activity> ActivityController<T> start(Class<T> screen, ActivityController<MainForm> main) {
        // The PRTNAME extra matches what MainForm's buttons put in their intents.
        return Robolectric.buildActivity(screen, new Intent(main.get(), screen).putExtra("PRTNAME", "PRT001")).setup();
    }

    /** Runs the main looper until the condition holds. */
    public static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms for up to 20 seconds, idling the looper before each check; the
        // assertion fails the test once the time is up.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * setText goes through the field's input filters, so text a filter rejects does not stay in
     * the field.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs whatever the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void select(Activity activity, int id, String item) {
        Spinner spinner = activity.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Each adapter item is compared with equals; an item that is not offered fails the
            // test.
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    /** A result field shows the code in black for 0 and in red otherwise. */
    public static boolean shows(Activity activity, int id, int code) {
        TextView view = activity.findViewById(id);
        // A code of 0 must be black and any other code red, so the right number in the wrong
        // colour does not count.
        return view.getText().toString().equals(Integer.toString(code))
                && view.getCurrentTextColor() == (code == 0 ? Color.BLACK : Color.RED);
    }
}
