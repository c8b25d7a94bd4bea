package npi.sdksample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainFormTest {

    @Test
    public void eachButtonStartsItsSubScreenWithThePrinterName() {
        ActivityController<MainForm> main = Robolectric.buildActivity(MainForm.class).setup();
        try {
            MainForm form = main.get();
            ((EditText) form.findViewById(R.id.edtPrinterName)).setText("PRT007");
            int[] buttons = {R.id.btnSubForm01, R.id.btnSubForm02, R.id.btnSubForm04, R.id.btnSubForm05, R.id.btnSubForm06};
            Class<?>[] screens = {SubForm01.class, SubForm02.class, SubForm04.class, SubForm05.class, SubForm06.class};
            for (int i = 0; i < buttons.length; i++) {
                form.findViewById(buttons[i]).performClick();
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
}
