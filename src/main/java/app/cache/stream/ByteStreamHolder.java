/*
 * Wraps a ByteStream chosen at construction and forwards open, read and close to it, keeping the
 * read-mode flag that it passes to any FileByteStream it builds.
 */
package app.cache.stream;

import java.io.InputStream;

public final class ByteStreamHolder {

    public boolean readMode;
    public ByteStream stream;

    public static ByteStreamHolder create(String path, boolean readMode) {
        return new ByteStreamHolder(readMode, null, null, null, path);
    }

    public void close() {
        this.stream.close();
    }

    public boolean open() {
        return this.stream.open();
    }

    /**
     * The length comes first and the buffer second, the reverse of the order in ByteStream.read.
     */
    public int read(int len, byte[] bytes) {
        return this.stream.read(bytes, len);
    }

    /**
     * A non-null InputStream wins even if a stream is also given; the path is used only when both
     * are null.
     */
    public ByteStreamHolder(boolean readMode, byte[] bytes, ByteStream stream, InputStream in, String path) {
        this.readMode = readMode;
        if (in != null) {
            this.stream = new FileByteStream(in, readMode);
        } else if (stream == null) {
            this.stream = new FileByteStream(path, readMode);
        } else {
            this.stream = stream;
        }
    }
}
