/*
 * Builds and later patches the 44-byte WAV header for 16-bit PCM audio. writeWavHeader writes
 * every field in little-endian order, using the sizes and rates supplied by the caller. After the
 * audio bytes have been appended, updateWavSizes reopens the file by path and overwrites only the
 * two size fields. This lets a recorder write provisional sizes first and correct them once the
 * length is known. By the RIFF layout, totalDataLen is the audio length plus 36, which is the file
 * size minus the first 8 bytes.
 */
package app.audio;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class WavFile {
    // 定义WAV文件头
    public static void writeWavHeader(OutputStream out, long totalAudioLen, long totalDataLen, long longSampleRate, int channels, long byteRate) throws IOException {
        byte[] header = new byte[44];

        // RIFF段表示一个WAVE文件
        header[0] = 'R'; // RIFF标识
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        // Each value is stored low byte first. For example, 0x00012345 becomes 45 23 01 00. Only
        // the low 32 bits of a long are kept.
        header[4] = (byte) (totalDataLen & 0xff); // 文件大小
        header[5] = (byte) ((totalDataLen >> 8) & 0xff);
        header[6] = (byte) ((totalDataLen >> 16) & 0xff);
        header[7] = (byte) ((totalDataLen >> 24) & 0xff);
        header[8] = 'W'; // WAVE标识
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        header[12] = 'f'; // fmt标识
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        header[16] = 16; // format chunk大小
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        header[20] = 1; // format类型 (1 = PCM)
        header[21] = 0;
        // The channel count is written into a single byte with the high byte set to zero, so only
        // counts from 0 to 255 can be stored.
        header[22] = (byte) channels; // 声道数
        header[23] = 0;
        header[24] = (byte) (longSampleRate & 0xff); // 采样率
        header[25] = (byte) ((longSampleRate >> 8) & 0xff);
        header[26] = (byte) ((longSampleRate >> 16) & 0xff);
        header[27] = (byte) ((longSampleRate >> 24) & 0xff);
        // byteRate is not computed here. For the header to be consistent it must equal
        // longSampleRate times channels times 2; for example, 44100 Hz stereo gives 176400.
        header[28] = (byte) (byteRate & 0xff); // 字节率
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);
        // The block size is channels times 2 because bits per sample are fixed at 16 just below.
        header[32] = (byte) (channels * 2); // 每个采样的字节数
        header[33] = 0;
        header[34] = 16; // 每个采样的位数
        header[35] = 0;
        header[36] = 'd'; // data标识
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        header[40] = (byte) (totalAudioLen & 0xff); // 音频数据大小
        header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
        header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
        header[43] = (byte) ((totalAudioLen >> 24) & 0xff);

        out.write(header, 0, 44);
    }

    // 更新WAV文件头的大小信息
    public static void updateWavSizes(String filenamePart, long totalDataLen, long totalAudioLen) {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(filenamePart, "rw");
            // Offset 4 is the RIFF size field and offset 40 is the data size field, matching the
            // layout writeWavHeader produces. This assumes the file begins with that 44-byte
            // header.
            raf.seek(4);
            byte[] sizeBytes = new byte[4];
            sizeBytes[0] = (byte) (totalDataLen & 0xff);
            sizeBytes[1] = (byte) ((totalDataLen >> 8) & 0xff);
            sizeBytes[2] = (byte) ((totalDataLen >> 16) & 0xff);
            sizeBytes[3] = (byte) ((totalDataLen >> 24) & 0xff);
            raf.writeByte(sizeBytes[0]);
            raf.writeByte(sizeBytes[1]);
            raf.writeByte(sizeBytes[2]);
            raf.writeByte(sizeBytes[3]);

            raf.seek(40);
            sizeBytes[0] = (byte) (totalAudioLen & 0xff);
            sizeBytes[1] = (byte) ((totalAudioLen >> 8) & 0xff);
            sizeBytes[2] = (byte) ((totalAudioLen >> 16) & 0xff);
            sizeBytes[3] = (byte) ((totalAudioLen >> 24) & 0xff);
            raf.writeByte(sizeBytes[0]);
            raf.writeByte(sizeBytes[1]);
            raf.writeByte(sizeBytes[2]);
            raf.writeByte(sizeBytes[3]);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // raf stays null if opening the file failed, so close is called only on a file that
            // was actually opened.
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
