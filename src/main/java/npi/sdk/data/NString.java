package npi.sdk.data;

/**
 * Mutable String holder, used as an out-parameter and as a flag shared between objects.
 */
public class NString {
    private String value;

    public NString() {
        // Starts null, so a caller must check the value before using it.
        this(null);
    }

    public NString(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
