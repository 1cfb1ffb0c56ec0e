/*
 * Builds and patches the RIFF/WAVE header for 16-bit PCM audio. WriteWaveFileHeader writes the
 * 44-byte header to a stream ahead of the sample data. UpdateWaveFileLength later reopens the
 * finished file and overwrites only the two size fields, so a caller can write the header before
 * the final sizes are known and correct it afterwards.
 */
package com.calnolor.audio;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class PCM2WavUtil {

	/**
	 * totalDataLen becomes the RIFF chunk size at offset 4 and totalAudioLen the data chunk size
	 * at offset 40. Only the low 32 bits of each long are kept, and channels is cast to a single
	 * byte.
	 */
	public static void WriteWaveFileHeader(OutputStream out, long totalAudioLen,
			long totalDataLen, long longSampleRate, int channels, long byteRate)
			throws IOException
	{
		// Builds the 44-byte canonical WAV header with all multi-byte fields little-endian. Format
		// tag 1 means PCM. Block align is written as channels * 2 and bits per sample as 16. For
		// example, 16000 Hz mono 16-bit gives byteRate 32000.
		byte[] header = new byte[] { 'R', 'I', 'F', 'F',
				(byte) (totalDataLen & 0xff),
				(byte) ((totalDataLen >> 8) & 0xff), 
				(byte) ((totalDataLen >> 16) & 0xff),
				(byte) ((totalDataLen >> 24) & 0xff), 
				'W', 'A', 'V', 'E',
				'f', 'm', 't', ' ',
				16, 0, 0, 0,
				1, 0,
				(byte) channels, 0,
				(byte) (longSampleRate & 0xff),
				(byte) ((longSampleRate >> 8) & 0xff),
				(byte) ((longSampleRate >> 16) & 0xff),
				(byte) ((longSampleRate >> 24) & 0xff),
				(byte) (byteRate & 0xff),                      
				(byte) ((byteRate >> 8) & 0xff),               
				(byte) ((byteRate >> 16) & 0xff),              
				(byte) ((byteRate >> 24) & 0xff),
				(byte) (channels * 2), 0,
				16, 0,
				'd', 'a', 't', 'a',
				(byte) (totalAudioLen & 0xff),
				(byte) ((totalAudioLen >> 8) & 0xff), 
				(byte) ((totalAudioLen >> 16) & 0xff), 
				(byte) ((totalAudioLen >> 24) & 0xff)
		};
		// The array always holds exactly 44 bytes, so the whole header goes out in one write with
		// no padding.
		out.write(header, 0, 44);
	}

	/**
	 * I/O errors are printed and swallowed, so the method returns normally whether or not the
	 * patch succeeded.
	 */
	public static void UpdateWaveFileLength(String fileName, long totalDataLen, long totalAudioLen) {
		RandomAccessFile wavFile = null;
		try {
			wavFile = new RandomAccessFile(fileName, "rw");
			// Offset 4 is the RIFF chunk size field in the layout written by WriteWaveFileHeader;
			// bytes are written low byte first to keep it little-endian.
			wavFile.seek(4);
			wavFile.writeByte((byte) (totalDataLen & 0xff));
			wavFile.writeByte((byte) ((totalDataLen >> 8) & 0xff));
			wavFile.writeByte((byte) ((totalDataLen >> 16) & 0xff));
			wavFile.writeByte((byte) ((totalDataLen >> 24) & 0xff));

			// Offset 40 is the data chunk size field, the last four bytes of the 44-byte header.
			wavFile.seek(40);
			wavFile.writeByte((byte) (totalAudioLen & 0xff));
			wavFile.writeByte((byte) ((totalAudioLen >> 8) & 0xff));
			wavFile.writeByte((byte) ((totalAudioLen >> 16) & 0xff));
			wavFile.writeByte((byte) ((totalAudioLen >> 24) & 0xff));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			// The close runs on every path, including after a failed seek or write.
			if(null != wavFile){
				try {
					wavFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
