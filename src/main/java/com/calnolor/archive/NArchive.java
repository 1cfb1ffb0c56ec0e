package com.calnolor.archive;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A file read (or written) from its start, as FPGAUpdater streams an FPGA image from it.
 */
public class NArchive {
	private final String path;
	private final boolean readMode;
	private RandomAccessFile file;

	private NArchive(String path, boolean readMode) {
		this.path = path;
		this.readMode = readMode;
	}

	public static NArchive createFile(String path, boolean readMode) {
		return new NArchive(path, readMode);
	}

	public boolean open() {
		try {
			file = new RandomAccessFile(path, readMode ? "r" : "rw");
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Reads up to len bytes into buf from the current position; returns the count read. */
	public int readBytes(int len, byte[] buf) {
		int done = 0;
		try {
			while (done < len) {
				int n = file.read(buf, done, len - done);
				if (n < 0) break;
				done += n;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return done;
	}

	public void close() {
		if (file != null) {
			try {
				file.close();
			} catch (IOException ignored) {
			}
			file = null;
		}
	}
}
