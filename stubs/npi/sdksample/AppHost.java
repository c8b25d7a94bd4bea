package npi.sdksample;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import npi.sdk.NCarryLibrary;
import npi.stubs.BtPrinter;
import npi.stubs.UsbPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Stand-in host: Robolectric plays the Android device. Started with {@code mvn -B -q test -Dtest=AppHost}
 * (in the SDK's network namespace, beside the stand-in network printer) with the stand-in USB and
 * Bluetooth printers in place, it starts the application and MainForm, scans and lists the printers on
 * SubForm01, opens each of them on MainForm, prints the screens' visible texts and saves a picture of the
 * main window as target/MainForm.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void run() throws Exception {
        UsbPrinter.install();
        BtPrinter.install();
        ActivityController<MainForm> controller = Robolectric.buildActivity(MainForm.class).setup();
        try {
            MainForm form = controller.get();
            // As a user would: scan and list the printers on SubForm01, then open PRT001 on the main screen.
            controller.pause().stop();
            ActivityController<SubForm01> printers = Robolectric.buildActivity(SubForm01.class,
                    new Intent(form, SubForm01.class).putExtra("PRTNAME", "PRT001")).setup();
            Screens.click(printers.get(), R.id.btnNScanPrinters);
            Screens.idleUntil("scan", () -> Screens.text(printers.get(), R.id.ScanRet).length() > 0);
            Screens.click(printers.get(), R.id.btnNEnumPrinters);
            printTexts(printers.get().getWindow().getDecorView());
            printers.pause().stop().destroy();
            controller.restart().start().resume();
            for (String printer : Screens.text(printers.get(), R.id.EnumData).split(",")) {
                Screens.type(form, R.id.edtPrinterName, printer);
                Screens.type(form, R.id.txtOpenRet, "");
                Screens.click(form, R.id.btnOpen);
                Screens.idleUntil("open", () -> Screens.text(form, R.id.txtOpenRet).length() > 0);
                Screens.idleUntil("status", () -> !Screens.text(form, R.id.txtStatus).startsWith("NGetStatus: -"));
                System.out.println(printer + ": open " + Screens.text(form, R.id.txtOpenRet) + ", " + Screens.text(form, R.id.txtStatus));
            }

            View root = form.getWindow().getDecorView();
            printTexts(root);
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/MainForm.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Window saved as " + file.getAbsolutePath());
        } finally {
            ((NCarryLibrary) RuntimeEnvironment.getApplication()).getLibrary().NClosePrinters();
            controller.pause().stop().destroy();
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println(view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
