package npi.sdk.common;

import java.io.ByteArrayOutputStream;

/**
 * The data of one document, collected between NStartDoc and NEndDoc.
 */
public class NDocumentData {
    private int jobID;
    private ByteArrayOutputStream dataBuffer = null;

    public int getJobID() {
        return jobID;
    }

    public void setJobID(int jobID) {
        this.jobID = jobID;
    }

    /**
     * Appends the first size bytes of data.
     */
    public void addDataBuffer(byte[] data, int size) {
        // Created on the first add, so getDataBuffer() can tell a document with no data (null)
        // from one with data.
        if (dataBuffer == null) {
            dataBuffer = new ByteArrayOutputStream();
        }
        // size must lie between 0 and data.length, or write throws IndexOutOfBoundsException.
        dataBuffer.write(data, 0, size);
    }

    /**
     * @return every byte added so far, or null before the first add
     */
    public byte[] getDataBuffer() {
        return dataBuffer == null ? null : dataBuffer.toByteArray();
    }
}
