package npi.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

import npi.sdk.common.NCommon;

/** Test helpers around the stand-in printers and the SDK's callbacks. */
public class StandIn {

    /** The stand-in network printer's device string, as its scan answer gives it */
    public static final String NET_DEVICE = "NPI-NET:198.18.0.2:9100:0018A0C0FFEE";

    /**
     * Relative path, resolved against the test run's working directory.
     */
    private static final File FOLDER = new File("target/standin");

    /** The library the application built. */
    public static NPrinterLib library() {
        return ((NCarryLibrary) RuntimeEnvironment.getApplication()).getLibrary();
    }

    /** Writes a file under the app's storage path, e.g. "npi/NPrinterInf.inf". */
    public static File writeStorageFile(String path, String text) throws IOException {
        File file = new File(NCommon.getStoragePath(RuntimeEnvironment.getApplication()), path);
        // The mkdirs result is ignored because the parent may already exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /** How many bytes the network printer has printed so far. */
    public static long printedLength() {
        // File.length gives 0 while the file does not exist, so an offset taken before any print
        // is 0.
        return new File(FOLDER, "printed.bin").length();
    }

    /** What the network printer printed from the given length on, once nothing more has come for a second. */
    public static byte[] printedSince(long offset) throws Exception {
        File file = new File(FOLDER, "printed.bin");
        long last = -1;
        // Polls every 250 ms, at most 150 times (about 37.5 s). It stops once the length has
        // stayed the same for 4 polls (one second) and has grown past the offset.
        for (int i = 0, quiet = 0; i < 150 && (quiet < 4 || file.length() == offset); i++) {
            quiet = file.length() == last ? quiet + 1 : 0;
            last = file.length();
            Thread.sleep(250);
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            // The cast to int limits one read to under 2 GB after the offset.
            byte[] data = new byte[(int) (in.length() - offset)];
            in.seek(offset);
            in.readFully(data);
            return data;
        }
    }

    /** The network printer's log: one line for each request it took. */
    public static String netLog() throws IOException {
        return new String(Files.readAllBytes(new File(FOLDER, "printer.log").toPath()), StandardCharsets.UTF_8);
    }

    /** Makes the network printer reset its open connection. */
    public static void dropNetConnection() throws IOException {
        Files.write(new File(FOLDER, "drop").toPath(), new byte[0]);
    }

    /** Sets the status the network printer reports (null: its own). */
    public static void setNetStatus(String hex) throws IOException {
        File file = new File(FOLDER, "status");
        if (hex == null) {
            // With no file the printer reports its own status.
            Files.deleteIfExists(file.toPath());
        } else {
            Files.write(file.toPath(), hex.getBytes(StandardCharsets.US_ASCII));
        }
    }

    /** Sends one datagram from the network printer's address to the SDK's UDP port. */
    public static void udpFromNetPrinter(String printfBytes) throws Exception {
        // Runs printf inside the "npi-printer" network namespace through bash's /dev/udp redirect,
        // so the datagram comes from the printer's address. The bytes sit inside single quotes, so
        // they must not contain one; escapes such as \x01 are left to printf.
        Process send = new ProcessBuilder("ip", "netns", "exec", "npi-printer", "bash", "-c",
                "printf '" + printfBytes + "' > /dev/udp/198.18.0.1/10001").inheritIO().start();
        // A failed send fails the test here, before any waiting for its effect.
        assertEquals(0, send.waitFor());
    }

    /** Records the SDK's callbacks. */
    public static class Callbacks implements NCallback {
        /**
         * Callbacks can arrive on other threads; the blocking queue hands them to the waiting
         * test.
         */
        private final LinkedBlockingQueue<int[]> results = new LinkedBlockingQueue<>();

        @Override
        public void onFinished(String printer, int id, int arg1, int arg2) {
            results.add(new int[] {id, arg1, arg2});
        }

        /** Waits for the next callback with this id and returns {arg1, arg2}. */
        public int[] await(int id, long seconds) throws InterruptedException {
            long end = System.currentTimeMillis() + seconds * 1000;
            while (System.currentTimeMillis() < end) {
                int[] result = results.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
                // Callbacks with other ids are thrown away while waiting, so a later await cannot
                // see them.
                if (result != null && result[0] == id) {
                    return new int[] {result[1], result[2]};
                }
            }
            // assertNotNull on null always fails with this message, so the return is never
            // reached.
            assertNotNull("no callback " + id, null);
            return null;
        }
    }
}
