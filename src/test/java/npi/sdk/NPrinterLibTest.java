/*
 * Checks NDataConvert's two-call use on the library the application built. A first call with a
 * null output only reports the size, and a second call with a buffer of that size fills it.
 */
package npi.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import npi.sdk.data.NInt;

@RunWith(RobolectricTestRunner.class)
public class NPrinterLibTest {

    @Test
    public void dataConvertTurnsHexAndAsciiIntoBytes() {
        NPrinterLib lib = ((NCarryLibrary) RuntimeEnvironment.getApplication()).getLibrary();
        byte[] raw = "1B40\"AB\"0A".getBytes();
        NInt size = new NInt();
        assertEquals(0, lib.NDataConvert(raw, raw.length, null, size));
        byte[] out = new byte[size.getValue()];
        assertEquals(0, lib.NDataConvert(raw, raw.length, out, size));
        // Hex pairs become bytes and quoted text becomes its ASCII codes, so "1B40\"AB\"0A" gives
        // 1B, 40, 41, 42, 0A.
        assertArrayEquals(new byte[] {0x1B, 0x40, 0x41, 0x42, 0x0A}, out);
    }
}
