/*
 * Reads a file, or an InputStream handed in, through the ByteStream calls, and prints and swallows
 * I/O errors instead of throwing them. A path-based instance touches the file only in open(),
 * which opens it for reading or truncates it for writing. A wrapped InputStream counts as open
 * from construction, and close() leaves it alone. read() returns 0 unless the stream is open in
 * read mode, so path-based use must call open() first.
 */
package app.cache.stream;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileByteStream implements ByteStream {
    public FileInputStream input;
    public FileOutputStream output;
    public String path;
    public boolean readMode;
    /**
     * Set by a successful open() or by the InputStream constructor; read, flush and close check
     * it.
     */
    public boolean opened = false;
    public InputStream source = null;

    @Override
    public boolean open() {
        if (this.source != null) {
            return true;
        }
        if (this.readMode) {
            try {
                this.input = new FileInputStream(this.path);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            try {
                // Passing false means no append, so an existing file is cut to zero length.
                this.output = new FileOutputStream(this.path, false);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        this.opened = true;
        return true;
    }

    public synchronized void flush() {
        if (this.opened && !this.readMode && this.source == null) {
            try {
                this.output.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void close() {
        // Only streams this object opened itself are closed; a wrapped InputStream stays the
        // caller's to close.
        if (this.opened && this.source == null) {
            flush();
            try {
                if (this.readMode) {
                    this.input.close();
                } else {
                    this.output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.opened = false;
        }
    }

    @Override
    public synchronized int read(byte[] bytes, int size) {
        if (!this.opened || !this.readMode) {
            return 0;
        }
        try {
            if (this.source != null) {
                // This passes through InputStream.read, so the end of the stream yields -1, while
                // an IOException yields 0.
                return this.source.read(bytes, 0, size);
            }
            return this.input.read(bytes, 0, size);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public FileByteStream(String path, boolean readMode) {
        this.readMode = readMode;
        this.path = path;
    }

    public FileByteStream(InputStream in, boolean readMode) {
        this.readMode = readMode;
        this.source = in;
        this.opened = true;
    }
}
