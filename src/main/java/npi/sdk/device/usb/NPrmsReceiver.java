package npi.sdk.device.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import npi.sdk.common.NCommon;
import npi.sdk.common.NLogWriter;

/**
 * Receives the answer to a USB permission request ("npi.sdk.usb.USB_PERMISSION").
 * <p>getPermission() is polled from another thread: USB_PMS_NONE until the answer comes,
 * then USB_PMS_OK or USB_PMS_NG.</p>
 */
public class NPrmsReceiver extends BroadcastReceiver {

    private final NLogWriter NLog;

    /** Answer of the permission request */
    private volatile int permission = NCommon.USB_PMS_NONE;

    /**
     * The context is not kept; only the log writer is.
     */
    public NPrmsReceiver(Context context, NLogWriter log) {
        this.NLog = log;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions leave the current answer untouched.
        if (!"npi.sdk.usb.USB_PERMISSION".equals(intent.getAction())) {
            return;
        }
        // A missing extra counts as refused, because the default passed is false.
        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
            permission = NCommon.USB_PMS_OK;
        } else {
            NLog.warn("USB permission refused");
            permission = NCommon.USB_PMS_NG;
        }
    }

    /**
     * The field is volatile, so the polling thread sees a new answer without locking. A later
     * answer overwrites an earlier one.
     */
    public int getPermission() {
        return permission;
    }
}
