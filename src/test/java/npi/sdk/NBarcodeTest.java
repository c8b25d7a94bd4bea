/*
 * Checks NBarcode by drawing symbols onto a white 600x300 bitmap and decoding them with ZXing,
 * along with pixel counts for height, HRI text and rotation. Font settings come from an
 * NBarcodeInf.inf that libraryWith writes before it builds the library, because the new library
 * reads the file. fonts() turns each space-separated key list into a [BarcodeN] section numbered
 * from 1. The last test also checks the argument error codes and drives NBarcodeConvert directly.
 */
package npi.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import npi.sdk.barcode.NBarcodeConvert;
import npi.sdk.common.NCommon;

/** NBarcode with the settings of a test-written NBarcodeInf.inf, drawn with real pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NBarcodeTest {

    /**
     * The final 5 is a valid check digit: 3×(0+2+4+6+8+0) + (1+3+5+7+9) = 85, and 85+5 is a
     * multiple of 10.
     */
    private static final String UPCA = "012345678905";

    /** Writes NBarcodeInf.inf, then builds the library, which reads it. */
    private static NPrinterLib libraryWith(String settings) throws Exception {
        // The file must be written before the constructor runs, since settings written later would
        // not reach this library.
        StandIn.writeStorageFile("npi/NBarcodeInf.inf", settings);
        return new NPrinterLib(RuntimeEnvironment.getApplication());
    }

    private static Bitmap page() {
        Bitmap page = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        return page;
    }

    private static Bitmap draw(NPrinterLib lib, String font, String data) {
        Bitmap page = page();
        byte[] bytes = data.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        // The font name is the assertion message, so a failure shows which font NBarcode refused.
        assertEquals(font, 0, lib.NBarcode("PRT001", font, page, 10, 10, 580, 210, bytes, bytes.length));
        return page;
    }

    private static String read(Bitmap page, BarcodeFormat format, DecodeHintType... extra) throws Exception {
        return read(page, false, format, extra);
    }

    /** Reads the symbol on the page, turned a quarter back first when it stands on its side. */
    private static String read(Bitmap page, boolean turned, BarcodeFormat format, DecodeHintType... extra) throws Exception {
        int width = page.getWidth();
        int height = page.getHeight();
        int[] pixels = new int[width * height];
        page.getPixels(pixels, 0, width, 0, 0, width, height);
        // Pixel (x, y) moves to column y of row x, so the new image is the old height wide and the
        // old width high.
        if (turned) {
            int[] back = new int[pixels.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    back[x * height + y] = pixels[y * width + x];
                }
            }
            pixels = back;
            width = page.getHeight();
            height = page.getWidth();
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(format));
        // TRY_HARDER is set for every read, and each extra hint passed in is switched on with
        // TRUE.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        for (DecodeHintType hint : extra) {
            hints.put(hint, Boolean.TRUE);
        }
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (com.google.zxing.NotFoundException e) {
            // Before failing, the page is saved under target so the undecodable drawing can be
            // inspected.
            try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/unread-" + format + ".png")) {
                page.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            throw new AssertionError("no " + format + " symbol found");
        }
    }

    /** Dark pixels per row of the node. */
    private static int[] darkPerRow(Bitmap page) {
        int[] rows = new int[page.getHeight()];
        for (int y = 0; y < page.getHeight(); y++) {
            for (int x = 0; x < page.getWidth(); x++) {
                // The low byte is the blue channel of an ARGB pixel: 255 for white and 0 for
                // black, so 128 separates the two.
                if ((page.getPixel(x, y) & 0xFF) < 128) {
                    rows[y]++;
                }
            }
        }
        return rows;
    }

    /** A page with a module string of '1' and '0' drawn on it, two dots a module. */
    private static Bitmap bars(byte[] modules, int length) {
        // Two dots per module plus a 20-dot margin on each side. The bars fill rows 5 to 54.
        Bitmap page = Bitmap.createBitmap(length * 2 + 40, 60, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        for (int i = 0; i < length; i++) {
            // The module test sits in the loop condition, so a '0' module draws nothing and a '1'
            // fills x = 20+2i and 21+2i.
            for (int x = 20 + i * 2; modules[i] == '1' && x < 22 + i * 2; x++) {
                for (int y = 5; y < 55; y++) {
                    page.setPixel(x, y, Color.BLACK);
                }
            }
        }
        return page;
    }

    private static String fonts(String... sections) {
        StringBuilder ini = new StringBuilder();
        for (int i = 0; i < sections.length; i++) {
            // For example, fonts("TYPE=0 HRI=1") gives "[Barcode1]\nTYPE=0\nHRI=1\n".
            ini.append("[Barcode").append(i + 1).append("]\n").append(sections[i].replace(' ', '\n')).append('\n');
        }
        return ini.toString();
    }

    @Test
    public void hriTextAndRotationAndFileName() throws Exception {
        // Barcode1 to Barcode6 cover HRI 1 to 6, Barcode7 to Barcode9 cover ROTATE 1 to 3, and
        // Barcode10 saves a file.
        NPrinterLib lib = libraryWith(fonts("TYPE=0 HRI=1", "TYPE=0 HRI=2", "TYPE=0 HRI=3", "TYPE=0 HRI=4",
                "TYPE=0 HRI=5", "TYPE=0 HRI=6", "TYPE=0 ROTATE=1", "TYPE=0 ROTATE=2", "TYPE=0 ROTATE=3",
                "TYPE=0 FILENAME=page.jpg"));
        int[] textHeight = new int[7];
        for (int hri = 1; hri <= 6; hri++) {
            Bitmap page = draw(lib, "Barcode" + hri, UPCA);
            assertEquals(UPCA, read(page, BarcodeFormat.UPC_A));
            int[] rows = darkPerRow(page);
            // Rows crossing the bars all share the maximum dark count, and their run must be 60
            // rows, the 1D default height.
            int bars = Arrays.stream(rows).max().getAsInt();
            int firstBar = 0;
            while (rows[firstBar] != bars) {
                firstBar++;
            }
            int lastBar = firstBar;
            while (rows[lastBar + 1] == bars) {
                lastBar++;
            }
            assertEquals(60, lastBar - firstBar + 1);
            // Any inked row outside the bar run counts as HRI text, either above or below.
            int above = 0;
            int below = 0;
            for (int y = 0; y < rows.length; y++) {
                if (rows[y] > 0 && y < firstBar) {
                    above++;
                } else if (rows[y] > 0 && y > lastBar) {
                    below++;
                }
            }
            // HRI 3 and 6 put text on both sides, 1 and 4 only above, and 2 and 5 only below.
            boolean top = hri == 1 || hri == 3 || hri == 4 || hri == 6;
            boolean bottom = hri == 2 || hri == 3 || hri == 5 || hri == 6;
            assertEquals("HRI " + hri + " above", top, above > 0);
            assertEquals("HRI " + hri + " below", bottom, below > 0);
            textHeight[hri] = Math.max(above, below);
        }
        // The text of HRI 1 and 2 must be taller than the text of HRI 4 and 5.
        assertTrue(textHeight[1] > textHeight[4]);
        assertTrue(textHeight[2] > textHeight[5]);

        for (int rotate = 1; rotate <= 3; rotate++) {
            Bitmap page = draw(lib, "Barcode" + (6 + rotate), UPCA);
            // Only ROTATE 2 leaves the symbol upright, so 1 and 3 are turned back before reading.
            assertEquals(UPCA, read(page, rotate != 2, BarcodeFormat.UPC_A));
            int[] rows = darkPerRow(page);
            // The inked row count gives the height, and the largest dark count in one row serves
            // as the width.
            int height = (int) Arrays.stream(rows).filter(count -> count > 0).count();
            int width = Arrays.stream(rows).max().getAsInt();
            // Turned a quarter, the 190-dot wide, 60-dot high symbol stands on its side.
            assertEquals("ROTATE " + rotate, rotate != 2, height > width);
        }

        Bitmap page = draw(lib, "Barcode10", UPCA);
        // FILENAME=page.jpg makes NBarcode also save the drawn page under npi/image in storage.
        File saved = new File(NCommon.getStoragePath(RuntimeEnvironment.getApplication()), "npi/image/page.jpg");
        Bitmap read = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(page.getWidth(), read.getWidth());
        assertEquals(UPCA, read(read, BarcodeFormat.UPC_A));
    }

    @Test
    public void symbologyRulesAndSettings() throws Exception {
        // Without NBarcodeInf.inf every font keeps its defaults, the 2D ones a QR code.
        new File(NCommon.getStoragePath(RuntimeEnvironment.getApplication()), "npi/NBarcodeInf.inf").delete();
        // This library is built after the file was deleted, so every font uses the NBarcodeData
        // defaults.
        NPrinterLib defaults = new NPrinterLib(RuntimeEnvironment.getApplication());
        assertEquals("ABC", read(draw(defaults, "2D-Barcode1", "ABC"), BarcodeFormat.QR_CODE));
        assertEquals(UPCA, read(draw(defaults, "Barcode1", UPCA), BarcodeFormat.UPC_A));

        NPrinterLib lib = libraryWith(fonts("TYPE=4 HEXMODE=1", "TYPE=7", "TYPE=8", "TYPE=6 STARTBIT=1 STOPBIT=3", "TYPE=0")
                + "[2D-Barcode1]\nTYPE=0\nSIZE=3\nERROR=M\nHEXMODE=1\n[2D-Barcode2]\nTYPE=1\nSIZE=2\nHEIGHT=3\nERROR=5\n");
        // With HEXMODE=1 the hex pairs give *ABC12*, and the '*' at both ends is dropped.
        assertEquals("ABC12", read(draw(lib, "Barcode1", "2A41424331322A"), BarcodeFormat.CODE_39));
        // FNC4 in code set B shifts the next character by 128.
        assertEquals("A\u00e1", read(draw(lib, "Barcode2", "{BA{4a"), BarcodeFormat.CODE_128));
        // Full ASCII with k, l, ':' and '@', and more than 20 symbols, so both check weights wrap.
        String code93 = "kl:@0123456789ABCDEF";
        assertEquals(code93, read(draw(lib, "Barcode3", code93), BarcodeFormat.CODE_93));
        // STARTBIT=1 and STOPBIT=3 give start B and stop D here, and the ZXing hint keeps those
        // characters in the decoded text.
        assertEquals("B123456D", read(draw(lib, "Barcode4", "123456"), BarcodeFormat.CODABAR, DecodeHintType.RETURN_CODABAR_START_END));
        // HEXMODE=1 works for 2D fonts too: 414243 is read back as ABC.
        assertEquals("ABC", read(draw(lib, "2D-Barcode1", "414243"), BarcodeFormat.QR_CODE));
        // Type 1 is checked by decoding as PDF417 with SIZE=2, HEIGHT=3 and ERROR=5.
        assertEquals("error level 5", read(draw(lib, "2D-Barcode2", "error level 5"), BarcodeFormat.PDF_417));

        Bitmap page = page();
        byte[] data = UPCA.getBytes();
        // Without a code-set string, upper case takes set A and lower case set B, and the check
        // symbol weighs each character after the switch by its place.
        NBarcodeConvert convert = new NBarcodeConvert(null, RuntimeEnvironment.getApplication());
        byte[] code128 = "AB12cde".getBytes();
        // The first call, with a null pattern, only returns the module count. The second call
        // fills an array of exactly that size.
        int modules = convert.convertCODE128(code128, code128.length, null, null);
        byte[] pattern = new byte[modules];
        convert.convertCODE128(code128, code128.length, null, pattern);
        assertEquals("AB12cde", read(bars(pattern, modules), BarcodeFormat.CODE_128));

        // Each invalid argument has its own code: -92 for an unknown font, then -93 to -99 for the
        // bitmap, the four placement values, the data and the length.
        assertEquals(-92, lib.NBarcode("PRT001", "Barcode99", page, 10, 10, 210, 160, data, data.length));
        assertEquals(-93, lib.NBarcode("PRT001", "Barcode5", null, 10, 10, 210, 160, data, data.length));
        assertEquals(-94, lib.NBarcode("PRT001", "Barcode5", page, -1, 10, 210, 160, data, data.length));
        assertEquals(-95, lib.NBarcode("PRT001", "Barcode5", page, 10, -1, 210, 160, data, data.length));
        assertEquals(-96, lib.NBarcode("PRT001", "Barcode5", page, 10, 10, -1, 160, data, data.length));
        assertEquals(-97, lib.NBarcode("PRT001", "Barcode5", page, 10, 10, 210, -1, data, data.length));
        assertEquals(-98, lib.NBarcode("PRT001", "Barcode5", page, 10, 10, 210, 160, null, data.length));
        assertEquals(-99, lib.NBarcode("PRT001", "Barcode5", page, 10, 10, 210, 160, data, -1));
        // UPC-A takes 11 or 12 digits only.
        byte[] letters = "ABCDEFGHIJKL".getBytes();
        assertEquals(-162, lib.NBarcode("PRT001", "Barcode5", page, 10, 10, 210, 160, letters, letters.length));
        // Code 39 drops '*' only when it stands at both ends; Code 93 takes 7-bit bytes only.
        byte[] oneStar = "4142432A".getBytes();
        assertEquals(-162, lib.NBarcode("PRT001", "Barcode1", page, 10, 10, 580, 160, oneStar, oneStar.length));
        byte[] accent = {'A', (byte) 0xE9};
        assertEquals(-162, lib.NBarcode("PRT001", "Barcode3", page, 10, 10, 580, 160, accent, accent.length));
    }
}
