package npi.stubs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import npi.sdk.common.NCommon;

/**
 * Stand-in for a receipt printer (a device, not rebuilt here): the command interpreter that the USB,
 * Bluetooth and Ethernet stand-in printers share. It keeps every byte the SDK writes, answers
 * {@code 1B 73 n} with extend record n, enters download mode on {@code 1D 47 01} (status 80), takes the
 * data after {@code 1D 64} as its firmware, in download mode or not, and returns to status 00 once that data
 * stops arriving. The data of the SDK's image commands ({@code 1B 62}, {@code 1B 65}, {@code 1B 2A 23}) is
 * passed over by its length, so image bytes are never taken as commands.
 */
public class PrinterEngine {

    /** Where the printer's answers go: the link of the stand-in that owns the engine. */
    public interface Reply {
        void status(int status);

        void extend(int number, byte[] data);
    }

    /** Firmware data ends after this long without a byte. */
    private static final long FIRMWARE_END_MILLIS = 1000;

    private final OutputStream printed;
    private final File statusFile;
    private final Reply reply;

    private int status = 0;
    private boolean receivingFirmware;
    private long lastFirmwareByte;
    /** The sum of the firmware bytes received so far. */
    private int firmwareSum;
    private int checksum;
    /** The bytes since the last command, the newest lowest, and how many of them count (at most five). */
    private long recent;
    private int known;
    /** Image data still to come after an image command's header. */
    private int imageData;

    /**
     * @param printed    receives every byte the SDK writes
     * @param statusFile when it exists, its hex text is the status reported (e.g. FF: offline)
     * @param reply      the link's answers
     */
    public PrinterEngine(OutputStream printed, File statusFile, Reply reply) {
        this.printed = printed;
        this.statusFile = statusFile;
        this.reply = reply;
    }

    public synchronized void receive(byte[] data, int offset, int length) throws IOException {
        printed.write(data, offset, length);
        printed.flush();
        tick();
        for (int i = offset; i < offset + length; i++) {
            int b = data[i] & 0xFF;
            if (receivingFirmware) {
                firmwareSum += b;
                lastFirmwareByte = System.currentTimeMillis();
                continue;
            }
            if (imageData > 0) {
                imageData--;
                continue;
            }
            recent = (recent << 8 | b) & 0xFFFFFFFFFFL;
            known = Math.min(known + 1, 5);
            int last3 = known >= 3 ? (int) (recent & 0xFFFFFF) : -1;
            if (last3 >> 8 == 0x1B73) {
                if (b >= 1 && b < NCommon.EXTEND_DATA_SIZE.length) {
                    reply.extend(b, extendRecord(b));
                }
                known = 0;
            } else if (last3 == 0x1D4701) {
                status = 0x80;
                reply.status(status());
                known = 0;
            } else if (last3 == 0x1D1400) {
                reply.status(status());
                known = 0;
            } else if (known >= 2 && (recent & 0xFFFF) == 0x1D64) {
                receivingFirmware = true;
                firmwareSum = 0;
                lastFirmwareByte = System.currentTimeMillis();
                known = 0;
            } else if (known == 5) {
                int command = (int) (recent >> 24);
                int n = (int) (recent >> 16) & 0xFF;
                int count = (int) (recent >> 8) & 0xFF | (int) (recent & 0xFF) << 8;
                if (command == 0x1B62) { // raster: n bytes a row
                    imageData = n * count;
                } else if (command == 0x1B65) { // gradation raster: a byte a dot, rows padded to 8 dots
                    imageData = n * 8 * count;
                } else if (command == 0x1B2A && n == 0x23) { // bit image: 3 bytes a column
                    imageData = 3 * count;
                }
                if (imageData > 0) {
                    known = 0;
                }
            }
        }
    }

    /** Called now and then by the link: ends a firmware download once its data has stopped. */
    public synchronized void tick() {
        if (receivingFirmware && System.currentTimeMillis() - lastFirmwareByte > FIRMWARE_END_MILLIS) {
            receivingFirmware = false;
            checksum = firmwareSum & 0xFFFF;
            status = 0;
            reply.status(status());
        }
    }

    /** Back to the power-on state (status 00, no download under way). */
    public synchronized void reset() {
        receivingFirmware = false;
        status = 0;
        known = 0;
        imageData = 0;
    }

    /** The status the printer reports: the status file's when there is one, else its own. */
    public synchronized int status() {
        if (statusFile != null && statusFile.exists()) {
            try {
                return Integer.parseInt(new String(Files.readAllBytes(statusFile.toPath()), StandardCharsets.US_ASCII).trim(), 16);
            } catch (IOException | NumberFormatException e) {
                return status;
            }
        }
        return status;
    }

    /** Extend record n, NCommon.EXTEND_DATA_SIZE[n] bytes. */
    public synchronized byte[] extendRecord(int number) {
        byte[] data = new byte[NCommon.EXTEND_DATA_SIZE[number]];
        switch (number) {
            case 1: // free receive buffer in thousands of bytes: all of its 4000, the stand-in prints at once
                data[3] = 0x04;
                break;
            case 2: // text records, filled to their size (no space or 00, which would end them early)
            case 3:
            case 4:
                byte[] text = ("STANDIN" + number).getBytes(StandardCharsets.US_ASCII);
                java.util.Arrays.fill(data, (byte) '-');
                System.arraycopy(text, 0, data, 0, Math.min(text.length, data.length));
                break;
            case 28: // firmware checksum, high byte first
                data[0] = (byte) (checksum >> 8);
                data[1] = (byte) checksum;
                break;
            default:
                break;
        }
        return data;
    }
}
