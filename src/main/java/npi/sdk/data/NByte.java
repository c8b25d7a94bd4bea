package npi.sdk.data;

/**
 * Mutable byte holder, used as an out-parameter and as a flag shared between objects.
 */
public class NByte {
    private byte value;

    public NByte() {
        // Starts at 0, so an unset out-parameter reads as 0.
        this((byte) 0);
    }

    public NByte(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }

    public void setValue(byte value) {
        this.value = value;
    }
}
