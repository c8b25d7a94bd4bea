package npi.stubs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.ParcelUuid;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import npi.sdk.common.NCommon;

/**
 * Stand-in for a Bluetooth receipt printer (a device, not rebuilt here) on Robolectric's Bluetooth:
 * the enabled adapter with one bonded device that offers the SPP UUID. On the RFCOMM socket the SDK
 * opens, a thread keeps what the SDK writes and answers through {@link PrinterEngine}: a status byte at
 * connect and for {@code 1D 14 00}, {@code FF n data} extend records for {@code 1B 73 n}. The shadows
 * below are registered in robolectric.properties; {@link #install()} puts the printer in place.
 */
public class BtPrinter {

    public static final String NAME = "NPI-BT";
    public static final String ADDRESS = "00:18:A0:12:34:56";

    private static volatile BtPrinter current;

    /** Everything the SDK wrote */
    public final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /** Whether the printer accepts a bond */
    public volatile boolean acceptBond = true;
    /** While paused the printer takes no data, so the SDK's writes wait */
    public volatile boolean paused;
    /** Whether the last socket the SDK made was the secure one */
    public volatile Boolean secure;

    private Pipe fromSdk;
    private Pipe toSdk;
    private final PrinterEngine engine = new PrinterEngine(printed, null, new PrinterEngine.Reply() {
        @Override
        public void status(int status) {
            send(new byte[] {(byte) status});
        }

        @Override
        public void extend(int number, byte[] data) {
            byte[] record = new byte[data.length + 2];
            record[0] = (byte) 0xFF;
            record[1] = (byte) number;
            System.arraycopy(data, 0, record, 2, data.length);
            send(record);
        }
    });

    /** Puts a new Bluetooth printer in place and returns it. */
    public static BtPrinter install() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadowAdapter = (ShadowBluetoothAdapter) Shadow.extract(adapter);
        shadowAdapter.setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        ShadowBluetoothDevice shadowDevice = (ShadowBluetoothDevice) Shadow.extract(device);
        shadowDevice.setName(NAME);
        shadowDevice.setUuids(new ParcelUuid[] {new ParcelUuid(NCommon.SPP_UUID)});
        shadowDevice.setBondState(BluetoothDevice.BOND_BONDED);
        shadowAdapter.setBondedDevices(Collections.singleton(device));
        current = new BtPrinter();
        return current;
    }

    public static BtPrinter current() {
        return current;
    }

    private synchronized void send(byte[] data) {
        try {
            toSdk.out.write(data);
        } catch (IOException e) {
            // the SDK has closed its side
        }
    }

    /** A connection from the SDK: the printer answers on its own thread until the SDK closes. */
    private BluetoothSocket connect(boolean secure) {
        this.secure = secure;
        fromSdk = new Pipe();
        toSdk = new Pipe();
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        ShadowSocket shadow = (ShadowSocket) Shadow.extract(socket);
        shadow.in = toSdk.in;
        shadow.out = fromSdk.out;
        Pipe link = fromSdk;
        Pipe back = toSdk;
        new Thread(() -> serve(link, back), "bt-printer").start();
        return socket;
    }

    private void serve(Pipe link, Pipe back) {
        send(new byte[] {(byte) engine.status()});
        byte[] buffer = new byte[1024];
        try {
            while (true) {
                engine.tick();
                if (paused || link.in.available() == 0) {
                    if (link.isClosed() && link.in.available() == 0) {
                        break;
                    }
                    Thread.sleep(50);
                    continue;
                }
                engine.receive(buffer, 0, link.in.read(buffer, 0, buffer.length));
            }
        } catch (IOException | InterruptedException e) {
            // connection ended
        } finally {
            back.close();
        }
    }

    /** The stand-in's Bluetooth device: its sockets lead to the printer, its bond is the printer's answer. */
    @Implements(BluetoothDevice.class)
    public static class ShadowDevice extends ShadowBluetoothDevice {
        @Implementation
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            // The UUID is ignored here, and every socket leads to the current printer. Android's
            // method uses the UUID to look up the service when connecting.
            return current.connect(true);
        }

        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            return current.connect(false);
        }

        @Implementation
        protected boolean createBond() {
            // Android starts bonding in the background and changes the bond state later. This stub
            // only returns acceptBond and leaves the bond state as it is.
            return current != null && current.acceptBond;
        }
    }

    /** The socket the SDK holds: its streams are the link to the printer. */
    @Implements(BluetoothSocket.class)
    public static class ShadowSocket extends ShadowBluetoothSocket {
        InputStream in;
        OutputStream out;

        @Implementation
        protected InputStream getInputStream() {
            return in;
        }

        @Implementation
        protected OutputStream getOutputStream() {
            return out;
        }

        /**
         * This returns at once. Android's connect blocks until the link is made or throws
         * IOException.
         */
        @Implementation
        protected void connect() {
        }

        @Implementation
        protected void close() throws IOException {
            in.close();
            out.close();
        }
    }
}
