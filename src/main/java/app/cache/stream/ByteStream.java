/*
 * Contract for a byte source that is opened, read into arrays and closed.
 */
package app.cache.stream;

public interface ByteStream {
    void close();

    boolean open();

    int read(byte[] bytes, int len);
}
