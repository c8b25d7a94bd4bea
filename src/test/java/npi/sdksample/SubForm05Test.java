/*
 * Robolectric tests with native graphics that create SubForm01's default settings, restart the
 * library, open a printer and draw each barcode font on SubForm05. Each drawing is printed as a
 * raster block image, and ZXing decodes the printed dots. readPrinted rebuilds a picture from the
 * printed bytes and expects the start text and a single raster head before the image data. A
 * second test checks that a bitmap width that is not a positive number is refused with a toast.
 */
package npi.sdksample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.UPCEReader;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import npi.sdk.NCarryLibrary;
import npi.sdk.StandIn;
import npi.sdk.common.NCommon;

/** Every font of the default NBarcodeInf.inf, through SubForm05, printed and read back from the print. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubForm05Test {

    /**
     * The screen prints this text before the image, so readPrinted checks it and starts the image
     * right after its 21 bytes.
     */
    private static final String START = "Barcode print start!\n";

    private ActivityController<MainForm> main;
    private ActivityController<SubForm05> sub;
    private SubForm05 form;

    @Before
    public void setUp() throws Exception {
        // The default settings, as SubForm01 creates them; then the app restarts, as its dialog asks, and
        // the new library reads them.
        ActivityController<SubForm01> settings = Robolectric.buildActivity(SubForm01.class).setup();
        Screens.click(settings.get(), R.id.btnSettingCreate);
        settings.pause().stop().destroy();
        ((NCarryLibrary) RuntimeEnvironment.getApplication()).onCreate();
        main = Screens.mainWithOpenPrinter();
        // The call must return 0. tearDown puts the NCommon defaults back so later tests see the
        // usual write size.
        assertEquals(0, StandIn.library().NSetWriteSize((byte) 4, 1 << 20, 0));
        sub = Screens.start(SubForm05.class, main);
        form = sub.get();
    }

    @After
    public void tearDown() {
        StandIn.library().NSetWriteSize((byte) 4, NCommon.DEF_SENDSIZE, NCommon.DEF_SENDINTERVAL);
        sub.pause().stop().destroy();
        Screens.click(main.get(), R.id.btnClose);
        main.pause().stop().destroy();
    }

    /** Reads the symbol in the node (with a margin) of the raster block image that was printed. */
    static Result readPrinted(byte[] printed, BarcodeFormat format) throws Exception {
        int at = START.length();
        assertEquals(START, new String(printed, 0, at, StandardCharsets.US_ASCII));
        assertEquals(0x1B, printed[at]);
        assertEquals(0x62, printed[at + 1]);
        // The third byte is bytes per row. The fourth and fifth give the row count, low byte
        // first, so 300 rows arrive as 44 and 1 (44 + 256).
        int rowBytes = printed[at + 2] & 0xFF;
        int rows = (printed[at + 3] & 0xFF) + (printed[at + 4] & 0xFF) * 256;
        // Only the top-left 230 x 180 dots are read: the 210 x 160 node at (10, 10) with a 10-dot
        // margin on every side.
        int width = 230;
        int height = 180;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int b = printed[at + 5 + y * rowBytes + x / 8];
                // The high bit of each byte is the leftmost dot, and a set bit is black. For x = 9
                // the byte is x / 8 = 1 and the mask is 0x80 >> 1 = 0x40.
                pixels[y * width + x] = (b & (0x80 >> (x % 8))) != 0 ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        // The row count must equal the bitmap height typed in typeSizes.
        assertEquals(300, rows);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Only the expected format is tried, and TRY_HARDER makes ZXing search more thoroughly.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(format));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels))), hints);
    }

    /** A 400 x 300 bitmap with a 210 x 160 node at (10, 10). */
    private void typeSizes() {
        Screens.type(form, R.id.edtBitmapWidth, "400");
        Screens.type(form, R.id.edtBitmapHeight, "300");
        Screens.type(form, R.id.edtBcdX, "10");
        Screens.type(form, R.id.edtBcdY, "10");
        Screens.type(form, R.id.edtBcdWidth, "210");
        Screens.type(form, R.id.edtBcdHeight, "160");
    }

    @Test
    public void everyFontDrawsAReadableSymbolThatPrints() throws Exception {
        // Each row holds the font name in the spinner, the format the print must decode as and the
        // text it must read. UPC_E is written in its 12-digit UPC-A form.
        Object[][] fonts = {
            {"Barcode1", BarcodeFormat.UPC_A, "012345678905"},
            {"Barcode2", BarcodeFormat.UPC_E, "012345000065"},
            {"Barcode3", BarcodeFormat.EAN_13, "4912345678904"},
            {"Barcode4", BarcodeFormat.EAN_8, "49123456"},
            {"Barcode5", BarcodeFormat.CODE_39, "ABC12"},
            {"Barcode6", BarcodeFormat.ITF, "1234567890"},
            {"Barcode7", BarcodeFormat.CODABAR, "123456"},
            {"Barcode8", BarcodeFormat.CODE_128, "ABab"},
            {"Barcode9", BarcodeFormat.CODE_93, "ABC12"},
            {"Barcode10", BarcodeFormat.UPC_A, "012345678905"},
            {"2D-Barcode1", BarcodeFormat.QR_CODE, "1234567890"},
            {"2D-Barcode2", BarcodeFormat.PDF_417, "pdf417_TEST"},
            {"2D-Barcode3", BarcodeFormat.QR_CODE, "111222333444"},
            {"2D-Barcode4", BarcodeFormat.QR_CODE, "1234567890"},
            {"2D-Barcode5", BarcodeFormat.QR_CODE, "1234567890"},
        };
        typeSizes();
        // Raster block sends one head for the whole image, which is the layout readPrinted parses.
        Screens.select(form, R.id.spnImageSelect2, "Raster block");
        for (Object[] font : fonts) {
            Screens.select(form, R.id.spnBcdFont, (String) font[0]);
            long before = StandIn.printedLength();
            Screens.click(form, R.id.btnNBarcode);
            // Both the drawing and the image print must report 0 before the bytes are decoded.
            assertTrue((String) font[0], Screens.shows(form, R.id.txtNBarcodeRet, 0));
            assertTrue((String) font[0], Screens.shows(form, R.id.txtNImagePrintRet, 0));
            Result result = readPrinted(StandIn.printedSince(before), (BarcodeFormat) font[1]);
            // ZXing returns a UPC-E symbol in its short form, so it is expanded to UPC-A to match
            // the table.
            String text = font[1] == BarcodeFormat.UPC_E ? UPCEReader.convertUPCEtoUPCA(result.getText()) : result.getText();
            assertEquals((String) font[0], font[2], text);
        }
    }

    @Test
    public void aSizeThatIsNotAPositiveNumberIsRefused() {
        typeSizes();
        Screens.type(form, R.id.edtBitmapWidth, "wide");
        Screens.click(form, R.id.btnNBarcode);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Barcode size error:"));
        // Clearing the toasts makes the second check see a new message rather than the first one.
        ShadowToast.reset();
        Screens.type(form, R.id.edtBitmapWidth, "0");
        Screens.click(form, R.id.btnNBarcode);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Barcode size error:"));
    }
}
