package npi.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Part of the stand-in printers: a one-way byte link with a bounded buffer between the SDK and a
 * stand-in. A write waits while the buffer is full; closing either end ends the link at once (reads
 * return -1 once the written bytes are taken, writes fail).
 */
public class Pipe {
    private final byte[] buffer = new byte[4096];
    private int start;
    private int count;
    private boolean closed;

    public final InputStream in = new InputStream() {
        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
        }

        @Override
        public int read(byte[] data, int offset, int length) throws IOException {
            synchronized (Pipe.this) {
                while (count == 0 && !closed) {
                    waitForChange();
                }
                if (count == 0) {
                    return -1;
                }
                int n = Math.min(length, count);
                for (int i = 0; i < n; i++) {
                    data[offset + i] = buffer[(start + i) % buffer.length];
                }
                start = (start + n) % buffer.length;
                count -= n;
                Pipe.this.notifyAll();
                return n;
            }
        }

        @Override
        public int available() {
            synchronized (Pipe.this) {
                return count;
            }
        }

        @Override
        public void close() {
            Pipe.this.close();
        }
    };

    public final OutputStream out = new OutputStream() {
        @Override
        public void write(int b) throws IOException {
            write(new byte[] {(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] data, int offset, int length) throws IOException {
            synchronized (Pipe.this) {
                for (int i = 0; i < length; i++) {
                    while (count == buffer.length && !closed) {
                        waitForChange();
                    }
                    if (closed) {
                        throw new IOException("link closed");
                    }
                    buffer[(start + count) % buffer.length] = data[offset + i];
                    count++;
                    Pipe.this.notifyAll();
                }
            }
        }

        @Override
        public void close() {
            Pipe.this.close();
        }
    };

    public synchronized boolean isClosed() {
        return closed;
    }

    public synchronized void close() {
        closed = true;
        notifyAll();
    }

    private void waitForChange() throws IOException {
        try {
            wait();
        } catch (InterruptedException e) {
            throw new java.io.InterruptedIOException();
        }
    }
}
