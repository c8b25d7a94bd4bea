package npi.sdk.device;

/**
 * One line of the printer information file: printer name, device type and device name.
 */
public class NDeviceInfo {
    /**
     * Plain holder: the setters check nothing, so null names and any device type number are kept
     * exactly as given.
     */
    private String printerName;
    private int deviceType;
    private String deviceName;

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
