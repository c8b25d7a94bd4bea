/*
 * Sends a status request again and again to a newly connected Bluetooth printer until a status is
 * stored. Each run first checks the device status: once it is no longer 0xFF, the value retryCheck
 * stores when no status is live, the task cancels itself. Otherwise it writes a three-byte command
 * through NBthPort.NBthWritePort and logs whether the write succeeded. The schedule and period are
 * set by whoever schedules this task.
 */
package npi.sdk.device.bluetooth;

import java.util.TimerTask;

import npi.sdk.common.NLogWriter;
import npi.sdk.data.NInt;

/**
 * A timer class that confirms the notification status just connected to Bluetooth printers.
 */
public class NCheckStatusTimer extends TimerTask {
    private NBthPort bthPort;
    private NDeviceBthData bthData;
    private NLogWriter NLog;

    /**
     * Constructor.
     */
    public NCheckStatusTimer(NBthPort NBs, NDeviceBthData bthData) {
        // The logger comes from the port, so these messages go to the same log as the port's.
        bthPort = NBs;
        this.bthData = bthData;
        this.NLog = NBs.getLogObj();
        NLog.func("Initialization of the status confirmation timer class.", this.bthData.getStrPrtName());
    }

    @Override
    public void run() {
        NInt nSendRet = new NInt();
        // The third byte stays 0, the value Java gives a new array.
        byte[] cmd = new byte[3];
        cmd[0] = 0x1D;
        cmd[1] = 0x14;	// RT_PRINTERSTATUS
        // コマンドを送信
        if (bthData.getDeviceData().getStatus() != 0xFF ) {
            // The status is checked before writing, so no command goes out once a status other
            // than 0xFF is stored; cancel stops later runs of this task.
            cancel();
            NLog.func("The status reception could be confirmed.", this.bthData.getStrPrtName());
            return;
        }

        // A failed write is only logged, and the next scheduled run tries again; nSendRet is not
        // read.
        if (bthPort.NBthWritePort(cmd, cmd.length, nSendRet, bthData)) {
            NLog.func("Successful transmission of status confirmation command.", this.bthData.getStrPrtName());
        }
        else {
            NLog.func("Failed to send the status confirmation command.", this.bthData.getStrPrtName());
        }
    }
}
