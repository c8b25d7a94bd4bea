package npi.sdk.data;

/**
 * Mutable short holder, used as an out-parameter and as a flag shared between objects.
 */
public class NShort {
    private short value;

    public NShort() {
        // Starts at 0, so an unset out-parameter reads as 0.
        this((short) 0);
    }

    public NShort(short value) {
        this.value = value;
    }

    public short getValue() {
        return value;
    }

    public void setValue(short value) {
        this.value = value;
    }
}
