package npi.sdk;

/**
 * Receives the results the SDK reports asynchronously (status change, scan, open, reset, firmware, ...).
 */
public interface NCallback {
    /**
     * @param printer the printer name the result belongs to
     * @param id      the kind of result (1 status change ... 11 Bluetooth pairing)
     * @param arg1    first value of the result
     * @param arg2    second value of the result
     */
    void onFinished(String printer, int id, int arg1, int arg2);
}
