package npi.stubs;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;

/**
 * Stand-in for a USB receipt printer (a device, not rebuilt here) on Robolectric's UsbManager: a device
 * whose interface 0 has a bulk IN and a bulk OUT endpoint. OUT data is kept and handed to
 * {@link PrinterEngine}; each IN read returns the status byte, extend record 1 (free receive buffer)
 * and the extend records owed; a control transfer (soft reset) succeeds. A permission request is
 * answered with the "npi.sdk.usb.USB_PERMISSION" broadcast, granted or refused. The shadows below are
 * registered in robolectric.properties; {@link #install()} puts the printer in place.
 */
public class UsbPrinter {

    public static final int VENDOR_ID = 0x1cb0;
    public static final int PRODUCT_ID = 0x2f01;

    private static volatile UsbPrinter current;

    /** Everything the SDK wrote */
    public final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /** The size of each OUT transfer */
    public final List<Integer> transfers = Collections.synchronizedList(new ArrayList<>());
    /** Whether the printer's user grants the permission */
    public volatile boolean grant = true;

    public final UsbDevice device;
    private final ByteArrayOutputStream owed = new ByteArrayOutputStream();
    private final PrinterEngine engine = new PrinterEngine(printed, null, new PrinterEngine.Reply() {
        @Override
        public void status(int status) {
            // every IN read carries the status
        }

        @Override
        public void extend(int number, byte[] data) {
            owe(number, data);
        }
    });

    private UsbPrinter() {
        UsbInterface intf = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        intf.setEndpoints(new Parcelable[] {
            new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0),
            new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "printer", 0, 50);
        configuration.setInterfaces(new Parcelable[] {intf});
        device = new UsbDevice.Builder("/dev/bus/usb/001/002", VENDOR_ID, PRODUCT_ID, 0, 0, 0, "NPI", "NPI-USB", "1.0",
                new UsbConfiguration[] {configuration}, "000001", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "000001";
                    }
                });
    }

    /** Puts a new USB printer in place, its permission not yet granted, and returns it. */
    public static UsbPrinter install() {
        current = new UsbPrinter();
        UsbManager manager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        ((ShadowUsbManager) Shadow.extract(manager)).addOrUpdateUsbDevice(current.device, false);
        return current;
    }

    public static UsbPrinter current() {
        return current;
    }

    private synchronized void owe(int number, byte[] data) {
        owed.write(0xFF);
        owed.write(number);
        owed.writeBytes(data);
    }

    private synchronized int transfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length) throws IOException {
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            transfers.add(length);
            engine.receive(buffer, offset, length);
            return length;
        }
        engine.tick();
        owe(1, engine.extendRecord(1));
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write(engine.status());
        byte[] records = owed.toByteArray();
        int n = Math.min(records.length, length - 1);
        reply.write(records, 0, n);
        owed.reset();
        owed.write(records, n, records.length - n);
        System.arraycopy(reply.toByteArray(), 0, buffer, offset, reply.size());
        return reply.size();
    }

    /** The connection the SDK opens: bulk transfers go to the printer. */
    @Implements(UsbDeviceConnection.class)
    public static class ShadowConnection extends ShadowUsbDeviceConnection {
        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            return bulkTransfer(endpoint, buffer, 0, length, timeout);
        }

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            // The timeout is ignored and the call returns at once, while Android's bulkTransfer
            // can wait up to the timeout.
            try {
                return current.transfer(endpoint, buffer, offset, length);
            } catch (IOException e) {
                return -1;
            }
        }

        @Implementation
        protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
            // Any control transfer resets the engine and returns 0, whatever its arguments;
            // Android's controlTransfer returns the length transferred, or a negative value on
            // failure.
            current.engine.reset();
            return 0;
        }
    }

    /** The USB manager: a permission request is answered as the printer's user decides. */
    @Implements(UsbManager.class)
    public static class ShadowManager extends ShadowUsbManager {
        @Implementation
        protected void requestPermission(UsbDevice device, PendingIntent intent) {
            // The answer comes at once, inside this call, where Android may first ask the user in
            // a dialog.
            if (current.grant) {
                grantPermission(device);
            }
            try {
                intent.send(RuntimeEnvironment.getApplication(), 0, new Intent()
                        .putExtra(UsbManager.EXTRA_DEVICE, device)
                        .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, current.grant));
            } catch (PendingIntent.CanceledException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
