package npi.sdk.common;

import java.io.ByteArrayOutputStream;

/**
 * A growing byte buffer for the converted image data.
 */
public class NByteBuffer {
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public void addBuffer(byte data) {
        buffer.write(data);
    }

    public void addBuffer(byte[] data) {
        buffer.write(data, 0, data.length);
    }

    /**
     * @return exactly the bytes added
     */
    public byte[] getBuffer() {
        // Returns a fresh array on each call, so later adds never change an array already
        // returned.
        return buffer.toByteArray();
    }
}
