package npi.stubs;

import java.io.ByteArrayOutputStream;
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
 * data after {@code 1D 64} as its firmware and returns to status 00 once that data stops arriving.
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
    private boolean downloadMode;
    private boolean receivingFirmware;
    private long lastFirmwareByte;
    private final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    private int checksum;
    private int previous1 = -1;
    private int previous2 = -1;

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
        for (int i = offset; i < offset + length; i++) {
            int b = data[i] & 0xFF;
            if (receivingFirmware) {
                firmware.write(b);
                lastFirmwareByte = System.currentTimeMillis();
                continue;
            }
            if (previous2 == 0x1B && previous1 == 0x73) {
                if (b >= 1 && b < NCommon.EXTEND_DATA_SIZE.length) {
                    reply.extend(b, extendRecord(b));
                }
                b = -1;
            } else if (previous2 == 0x1D && previous1 == 0x47 && b == 0x01) {
                downloadMode = true;
                status = 0x80;
                reply.status(status());
                b = -1;
            } else if (previous2 == 0x1D && previous1 == 0x14 && b == 0x00) {
                reply.status(status());
                b = -1;
            } else if (downloadMode && previous1 == 0x1D && b == 0x64) {
                receivingFirmware = true;
                firmware.reset();
                lastFirmwareByte = System.currentTimeMillis();
                b = -1;
            }
            previous2 = b < 0 ? -1 : previous1;
            previous1 = b;
        }
    }

    /** Called now and then by the link: ends a firmware download once its data has stopped. */
    public synchronized void tick() {
        if (receivingFirmware && System.currentTimeMillis() - lastFirmwareByte > FIRMWARE_END_MILLIS) {
            receivingFirmware = false;
            downloadMode = false;
            int sum = 0;
            for (byte b : firmware.toByteArray()) {
                sum += b & 0xFF;
            }
            checksum = sum & 0xFFFF;
            status = 0;
            reply.status(status());
        }
    }

    /** Back to the power-on state (status 00, no download under way). */
    public synchronized void reset() {
        receivingFirmware = false;
        downloadMode = false;
        status = 0;
        previous1 = -1;
        previous2 = -1;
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
