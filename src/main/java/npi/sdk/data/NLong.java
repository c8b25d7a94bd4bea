package npi.sdk.data;

/**
 * Mutable long holder, used as an out-parameter and as a flag shared between objects.
 */
public class NLong {
    private long value;

    public NLong() {
        // Starts at 0, so an unset out-parameter reads as 0.
        this(0);
    }

    public NLong(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
