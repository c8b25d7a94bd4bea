package npi.sdk.data;

/**
 * Mutable int holder, used as an out-parameter and as a counter shared between objects.
 */
public class NInt {
    private int value;

    /**
     * Starts at 0.
     */
    public NInt() {
        this(0);
    }

    public NInt(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Adds n to the value.
     *
     * @param n the amount to add
     */
    public void plusCount(int n) {
        // No bound is checked; past Integer.MAX_VALUE the value wraps negative.
        value += n;
    }
}
