package app.fm.device;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import app.audio.WavFile;
import app.file.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds the FM screen's demodulator (native or Java), plays the demodulated audio on the music
 * stream and, while recording is on, writes it as 16-bit mono WAV into FMRecord/ under the app's
 * storage folder. init when the screen opens, release when it closes.
 */
public final class FmDeviceManager {
    /** Rate of the demodulated audio: the FM capture delivers IQ at 192 kHz. */
    public static final int SAMPLE_RATE = 192000;

    private static final FmDeviceManager INSTANCE = new FmDeviceManager();

    private FmDevice currentDevice;
    private AudioTrack audioTrack;
    private boolean recording;
    private FileOutputStream recordStream;
    private String recordPath;
    private long recordedBytes;

    public static FmDeviceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (audioTrack != null) {
            return;
        }
        int minBuffer = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_FLOAT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_FLOAT, Math.max(minBuffer, SAMPLE_RATE / 5 * 4), AudioTrack.MODE_STREAM);
        audioTrack.play();
    }

    public synchronized void release() {
        setRecording(false);
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
        currentDevice = null;
    }

    public synchronized FmDevice getCurrentDevice() {
        return currentDevice;
    }

    public synchronized void setCurrentDevice(FmDevice device) {
        this.currentDevice = device;
    }

    public synchronized boolean isRecording() {
        return recording;
    }

    /** true opens a new WAV file named by the time; false closes it and writes its sizes. */
    public synchronized void setRecording(boolean on) {
        if (on == recording) {
            return;
        }
        if (on) {
            File dir = new File(StorageUtil.getSubDir("FMRecord"));
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".wav";
            recordPath = new File(dir, name).getAbsolutePath();
            try {
                recordStream = new FileOutputStream(recordPath);
                WavFile.writeWavHeader(recordStream, 0, 36, SAMPLE_RATE, 1, SAMPLE_RATE * 2L);
                recordedBytes = 0;
                recording = true;
            } catch (IOException e) {
                e.printStackTrace();
                if (recordStream != null) {
                    try {
                        recordStream.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                recordStream = null;
            }
        } else {
            recording = false;
            if (recordStream != null) {
                try {
                    recordStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                recordStream = null;
                WavFile.updateWavSizes(recordPath, recordedBytes + 36, recordedBytes);
            }
        }
    }

    /** Plays the first length samples (range -1..1) and appends them to the recording if on. */
    public synchronized void play(float[] audio, int length) {
        if (audioTrack != null) {
            audioTrack.write(audio, 0, length, AudioTrack.WRITE_NON_BLOCKING);
        }
        if (recording && recordStream != null) {
            byte[] pcm = new byte[length * 2];
            for (int n = 0; n < length; n++) {
                float v = Math.max(-1f, Math.min(1f, audio[n]));
                short s = (short) (v * 32767);
                pcm[2 * n] = (byte) (s & 0xff);
                pcm[2 * n + 1] = (byte) ((s >> 8) & 0xff);
            }
            try {
                recordStream.write(pcm);
                recordedBytes += pcm.length;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
