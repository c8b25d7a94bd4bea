package npi.sdk.data;

/**
 * Mutable boolean holder, used as an out-parameter and as a flag shared between objects.
 */
public class NBoolean {
    private boolean value;

    public NBoolean() {
        // Starts false, so an out-parameter the callee never sets reads as false.
        this(false);
    }

    public NBoolean(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
