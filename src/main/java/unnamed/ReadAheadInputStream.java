/*
 * Reads from a source stream through a 1024-byte buffer, refilling only once the buffered bytes
 * are used up, and can pass the buffered bytes on to an OutputStream with drainTo. count holds the
 * bytes left from pos and becomes -1 when the source reports its end, after which reads return -1.
 * Marks are not supported and reset does nothing. After close, any call that needs a refill throws
 * IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ReadAheadInputStream extends InputStream {
    private InputStream source;
    private byte[] buffer;
    private int count;
    private int pos;
    private boolean eof;
    private boolean closed;

    public ReadAheadInputStream(InputStream source) {
        this.source = source;
        this.buffer = new byte[1024];
    }

    private void fill() throws IOException {
        if (this.closed) {
            throw new IOException("InputStream closed");
        } else if (!this.eof) {
            // Loops while the source returns 0 bytes, so a fill returns only with data or at end
            // of stream.
            do {
                if (this.count != 0) {
                    return;
                }

                this.pos = 0;
                this.count = this.source.read(this.buffer, 0, 1024);
            } while (this.count != -1);

            this.eof = true;
        }
    }

    public int drainTo(OutputStream sink) throws IOException {
        this.fill();
        int drained;
        if (this.eof) {
            drained = -1;
        } else {
            // Returns the number of bytes written, or -1 at the end; all buffered bytes go out at
            // once.
            drained = this.count;
            if (drained > 0) {
                sink.write(this.buffer, this.pos, drained);
                this.pos = 0;
                this.count = 0;
            }
        }

        return drained;
    }

    @Override
    public int available() {
        // Counts only bytes already buffered and never queries the source; at the end, 0.
        return Math.max(this.count, 0);
    }

    @Override
    public void close() throws IOException {
        this.closed = true;
        if (this.source != null) {
            this.source.close();
            this.source = null;
        }

        this.buffer = null;
    }

    @Override
    public synchronized void mark(int readLimit) {
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public int read() throws IOException {
        this.fill();
        int read;
        if (this.eof) {
            read = -1;
        } else {
            --this.count;
            read = this.buffer[this.pos++] & 255;
        }

        return read;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return this.read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        this.fill();
        int read;
        if (this.eof) {
            read = -1;
        } else {
            // The source is asked only when the buffer is empty, so a call can return fewer bytes
            // than length; a zero length still waits for data and then returns 0.
            read = Math.min(length, this.count);
            System.arraycopy(this.buffer, this.pos, buffer, offset, read);
            this.count -= read;
            this.pos += read;
        }

        return read;
    }

    @Override
    public synchronized void reset() {
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = 0L;
        while (n > 0L) {
            this.fill();
            if (this.eof) {
                break;
            }
            // Each pass consumes up to what is buffered and refills as needed; reaching the end
            // stops early, and the count actually skipped is returned.
            int min = (int) Math.min(n, this.count);
            this.count -= min;
            this.pos += min;
            n -= min;
            skipped += min;
        }

        return skipped;
    }
}
