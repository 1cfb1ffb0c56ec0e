package standin.frontend;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.IUsbSerialReader;
import android.os.Parcelable;

import org.robolectric.Shadows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the measuring device (USB 04B4:1004): the front end the program drives, without
 * hardware. {@link #attach} lists it with the UsbManager (permission granted);
 * {@link FrontEndConnectionShadow} routes the connection's transfers here.
 * <p>
 * It takes an FPGA image (bulk OUT after 0xA2, up to the next request other than 0xA8): the
 * spectrum image (0xA2, 0xA8, image) or the IQ image (0xA5, 0xA2, image), and only then acts on
 * register frames; keeps the registers written by 4-byte bulk frames (0x80|addr, 24 bits) and the
 * per-point table of a broad sweep; answers register reads (0x40 frames: status 0x01, temperature
 * 0x06/0x07, else the register), the battery (0xD3, percent from the system property
 * {@code device.battery}, default 80) and the calibration ROM (0xDA, {@link CalibrationRom}).
 * Each bulk IN gets the answer to the oldest unanswered command of the same thread (the program
 * sends a command and reads its answer on one thread, and several threads share the device).
 * <p>
 * Spectrum image: a size word (00 00 00 code) makes a sweep: per point the frequency the
 * LO1/LO2/DDC registers tune to, the level of the signals there through the resolution filter
 * (registers 0x05/0x08) over a noise floor, as raw unsigned 32-bit counts scaled by the RF
 * attenuation and IF gain of register 0x23 (full scale 8388607 = 0 dB at the ADC). While register
 * 0x28 is 1 the FM demodulator fills its FIFO at 32000 samples/s (status bit 2: a block of 2048
 * is ready); a bulk IN with no command pending reads a block: signed 8-bit audio, a 1 kHz tone
 * whose amplitude follows the level of the signals at the middle point of the sweep, or low noise.
 * <p>
 * IQ image: writing register 0x30 takes a capture (length in 512-sample units, at 30.72 MHz /
 * 2^reg 0x03); register 0x02 reads 1 once it is complete, 0x01 reads 1 (block ready); each size
 * word then serves the next 1024 samples as int16 I, Q (big-endian): the signals of the selected
 * band within the sampling rate around the frequency LO1/LO2 tune to (IF 46.08 MHz; mirrored where
 * the first LO is below the signal), scaled by the LNA bits of register 0x22 (20 dB each), over
 * the noise floor. The newer screens' band words (their 100M front end: IF 184.32 MHz, rate
 * 122.88 MHz / 2^reg 0x03) are served the same way.
 * <p>
 * Signals: the file named by the system property {@code device.signals}, one carrier per line,
 * "frequency level": frequency in Hz (or with a unit: 433.92 MHz), level in dBm; '#' starts a
 * comment. Without the property the trace is the noise floor alone.
 */
public final class FrontEnd {
    public static final String SIGNALS_PROPERTY = "device.signals";
    private static final double FULL_SCALE = 8388607;
    private static final double NOISE_FIGURE_DB = 20;
    public static final String BATTERY_PROPERTY = "device.battery";
    /** IQ scale: dBm = 10 log10(I^2 + Q^2) - 62, as the program's gated power reads it. */
    private static final double IQ_DBM_OFFSET = -62;
    private static final double IQ_IF_MHZ = 46.08;
    private static final int FM_RATE = 32000;
    private static final int FM_BLOCK = 2048;
    /** Resolution filters: RBW Hz, HBF stages, CIC decimate register, CIC shift, filter index. */
    static final int[][] RBW_TABLE = rbwTable();
    /** Second LO in MHz by bits 10..11 of the band selector (register 0x21). */
    private static final double[] LO2 = {423.92, 790.42, 1221.92, 2423.92};
    /** Band selector (low 10 bits of 0x21) of each band in CalibrationRom.BAND_MAX order. */
    private static final int[] SELECTOR = {0x146, 0x1A1, 0x185, 0x1B2, 0x18C, 0x1A8, 0x1A8, 0x281, 0x293, 0x29A, 0x29A, 0x288};
    /** Newer 100M front end: band word, LO2 + IF in MHz (negative: LO1 below the signal), band edges in MHz. */
    private static final double[][] BANDS_100M = {{0xE85, 2625, 80, 1560}, {0x1A1, 1230, 1540, 2910},
            {0x1A8, -1230, 2890, 3570}, {0xD8C, -2625, 3550, 3830}, {0x58C, -2580, 3710, 3800},
            {0x9B2, -1230, 3810, 5510}, {0xD96, -2625, 5490, 7500}};

    private static volatile FrontEnd attached;

    private final byte[] rom = CalibrationRom.build(0x5A17L);
    private final int[] regs = new int[128];
    private final Map<Integer, int[]> pointTable = new HashMap<>();
    private final Random noise = new Random(1);
    private boolean downloading;
    private long fpgaBytes;
    private boolean fpgaLoaded;
    private boolean iqImage;
    private int lastRequest;
    private final ThreadLocal<ArrayDeque<byte[]>> answers = ThreadLocal.withInitial(ArrayDeque::new);
    private long sweepStartNanos;
    private long captureStartNanos;
    private long iqSample;
    private double fmFill;
    private long fmNanos;
    private long fmSample;

    private FrontEnd() {
        regs[0x10] = 0x01;
    }

    public static FrontEnd get() {
        return attached;
    }

    /** Plugs the stand-in in: the UsbManager of context lists it, with permission granted. */
    public static FrontEnd attach(Context context) {
        UsbEndpoint out = new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0);
        UsbEndpoint in = new UsbEndpoint(0x86, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0);
        UsbInterface intf = new UsbInterface(0, 0, null, UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        intf.setEndpoints(new Parcelable[]{out, in});
        UsbConfiguration config = new UsbConfiguration(1, null, 0x80, 50);
        config.setInterfaces(new Parcelable[]{intf});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x04B4, 0x1004,
                UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0, null, null, "1.0",
                new UsbConfiguration[]{config}, null, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "";
                    }
                });
        attached = new FrontEnd();
        Shadows.shadowOf(context.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, true);
        return attached;
    }

    synchronized int control(int requestType, int request, int value, int index, byte[] buf, int off, int len) {
        if ((requestType & UsbConstants.USB_DIR_IN) == 0) {
            if (downloading && request != 0xA8) { // the next OUT request (0xD1 from the loader) ends the image
                downloading = false;
                fpgaLoaded = fpgaBytes > 0;
            }
            if (request == 0xA2) {
                fpgaLoaded = false;
                fpgaBytes = 0;
                downloading = true;
                iqImage = lastRequest == 0xA5;
            } else if (request == 0xA8) {
                iqImage = false;
            }
            lastRequest = request;
            return 0;
        }
        if (request == 0xD3 && len >= 1) {
            buf[off] = (byte) (Integer.getInteger(BATTERY_PROPERTY, 80) & 0x7F);
            return 1;
        }
        if (request == 0xDA) {
            int addr = (index << 16) | (value & 0xFFFF);
            int n = Math.max(0, Math.min(len, rom.length - addr));
            System.arraycopy(rom, Math.min(addr, rom.length), buf, off, n);
            Arrays.fill(buf, off + n, off + len, (byte) 0xFF); // erased flash past the contents
            return len;
        }
        return -1;
    }

    synchronized int bulk(int endpoint, byte[] buf, int off, int len) {
        if ((endpoint & UsbConstants.USB_DIR_IN) != 0) {
            byte[] answer = answers.get().poll();
            if (answer == null && !iqImage && regs[0x28] == 1) {
                answer = fmBlock();
            }
            if (answer == null) {
                return -1;
            }
            int n = Math.min(len, answer.length);
            System.arraycopy(answer, 0, buf, off, n);
            return n;
        }
        if (downloading) {
            fpgaBytes += len;
            return len;
        }
        for (int i = off; fpgaLoaded && i + 4 <= off + len; i += 4) {
            int word = ((buf[i + 1] & 0xFF) << 16) | ((buf[i + 2] & 0xFF) << 8) | (buf[i + 3] & 0xFF);
            if ((buf[i] & 0x80) != 0) {
                write(buf[i] & 0x7F, word);
            } else if ((buf[i] & 0xC0) == 0x40) {
                int value = read(((buf[i] & 0x3F) << 4) | ((buf[i + 1] & 0xFF) >> 4));
                answers.get().add(new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});
            } else if (buf[i] == 0 && word != 0) {
                int code = word & 0x0F;
                int words = code == 0x08 ? 512 : code == 0x04 ? 1024 : code == 0x01 ? 4096 : 2048;
                answers.get().add(iqImage ? iqBlock() : sweep(words, (word & 0x10) != 0));
            }
        }
        return len;
    }

    private void write(int addr, int value) {
        if (addr == 0x10 && (regs[0x10] & 1) == 1 && (value & 1) == 0) {
            sweepStartNanos = System.nanoTime();
        }
        if (addr == 0x28) {
            fmFifo();
        }
        if (addr == 0x30) {
            captureStartNanos = System.nanoTime();
        }
        regs[addr] = value;
        if (addr == 0x20) { // last frame of a broad-sweep point record: 0x20 carries the point index
            pointTable.put(value & 0x3FF, new int[]{regs[0x21], regs[0x17], regs[0x18], regs[0x19],
                    regs[0x1B], regs[0x1C], regs[0x1E], regs[0x1F]});
        }
    }

    private int read(int addr) {
        if (iqImage && (addr == 0x01 || addr == 0x02)) {
            int units = ((regs[0x30] >> 14) & 7) * 8192 + (regs[0x30] & 0x1FFF);
            return (System.nanoTime() - captureStartNanos) / 1e3 >= units * 512 / iqTuning()[2] ? 1 : 0;
        }
        if (addr == 0x01) {
            boolean running = (regs[0x10] & 1) == 0;
            boolean swept = running && (System.nanoTime() - sweepStartNanos) / 1e9 >= sweepSeconds();
            return (swept ? 1 : 0) | (fmFifo() >= FM_BLOCK ? 4 : 0);
        }
        if (addr == 0x06 || addr == 0x07) {
            return (25 * 4) << 6; // 25 degrees C in quarter degrees, bits 6..15
        }
        return regs[addr];
    }

    private int points() {
        return Math.max(2, Math.min(1024, 1025 - regs[0x15]));
    }

    private int subBuckets() {
        return Math.max(1, 0x1000000 - regs[0x14]);
    }

    private double sweepSeconds() {
        return (double) (0x1000000 - regs[0x13]) * subBuckets() * (points() - 1) / 30.72e6;
    }

    /** One sweep as the IN transfer carries it: words big-endian unsigned counts, point k at 4k. */
    private byte[] sweep(int words, boolean negative) {
        int n = points();
        int sub = subBuckets();
        int samples = Math.min(sub, 16);
        double rbwMHz = rbwHz() / 1e6;
        int r23 = regs[0x23];
        double gainDb = 20 * (~(r23 >> 12) & 3) - ((r23 >> 5) & 0x7F) / 4.0 - (r23 & 0x1F) + 20 * Integer.bitCount(regs[0x22] & 3);
        double noiseMw = Math.pow(10, (-174 + 10 * Math.log10(rbwHz()) + NOISE_FIGURE_DB + (r23 & 0x1F)) / 10);
        List<double[]> signals = signals();
        int detector = regs[0x0F];
        byte[] out = new byte[4 * words];
        long last = 0;
        for (int k = 0; k < words; k++) {
            if (k < n) {
                int[] rec = record(k);
                double level = rec == null ? 0 : detect(rec, pointIndex(k), sub, samples, rbwMHz, noiseMw, signals,
                        negative ? 2 : detector);
                last = (long) Math.max(1, Math.min(0x7FFFFFFFL, FULL_SCALE * Math.sqrt(level) * Math.pow(10, gainDb / 20)));
            }
            out[4 * k] = (byte) (last >> 24);
            out[4 * k + 1] = (byte) (last >> 16);
            out[4 * k + 2] = (byte) (last >> 8);
            out[4 * k + 3] = (byte) last;
        }
        return out;
    }

    /** Tuning record of point k: band selector, LO1 words, DDC start and step (lo, hi). */
    private int[] record(int k) {
        boolean broad = ((regs[0x10] >> 6) & 3) == 1;
        return broad ? pointTable.get(Math.min(k, points() - 2)) : new int[]{regs[0x21], regs[0x17],
                regs[0x18], regs[0x19], regs[0x1B], regs[0x1C], regs[0x1E], regs[0x1F]};
    }

    /** Index of point k within its broad-sweep segment (the DDC steps from the segment's start). */
    private int pointIndex(int k) {
        return ((regs[0x10] >> 6) & 3) == 1 ? k - segmentStart(Math.min(k, points() - 2)) : k;
    }

    /** RF frequency in MHz the record tunes to after the given number of DDC steps. */
    private static double tunedAt(int[] rec, double steps) {
        double ddc = (words48(rec[5], rec[4]) + words48(rec[7], rec[6]) * steps) * 61.44 / Math.pow(2, 48);
        return tunedMHz(rec[0], lo1MHz(rec[1], rec[2], rec[3]), ddc);
    }

    /** Power in mW of the signals at f through a Gaussian filter of the given bandwidth. */
    private static double power(List<double[]> signals, int selector, double f, double bwMHz) {
        double p = 0;
        for (double[] s : signals) {
            if (band(selector, s[0]) >= 0) { // the selected preselector passes the carrier
                p += Math.pow(10, s[1] / 10) * Math.exp(-4 * Math.log(2) * Math.pow((f - s[0]) / bwMHz, 2));
            }
        }
        return p;
    }

    /** Power in mW at the input, over the point's sub-buckets, combined as the detector does. */
    private double detect(int[] rec, int index, int sub, int samples, double rbwMHz, double noiseMw,
            List<double[]> signals, int detector) {
        double max = 0, min = Double.MAX_VALUE, sum = 0, first = 0;
        for (int j = 0; j < samples; j++) {
            double f = tunedAt(rec, (double) index * sub + (double) j * sub / samples);
            double p = noiseMw * Math.pow(10, 0.03 * noise.nextGaussian()) + power(signals, rec[0], f, rbwMHz);
            first = j == 0 ? p : first;
            max = Math.max(max, p);
            min = Math.min(min, p);
            sum += p;
        }
        switch (detector) {
            case 2: return min;
            case 3: return first;
            case 4: case 5: return sum / samples;
            default: return max;
        }
    }

    /** Samples in the FM FIFO: it fills at 32000 samples/s while register 0x28 is 1, two blocks at most. */
    private double fmFifo() {
        long now = System.nanoTime();
        if (regs[0x28] == 1) {
            fmFill = Math.min(2 * FM_BLOCK, fmFill + (now - fmNanos) / 1e9 * FM_RATE);
        }
        fmNanos = now;
        return fmFill;
    }

    /** One FIFO block of FM audio: a 1 kHz tone as loud as the signals at the sweep's middle point are strong. */
    private byte[] fmBlock() {
        fmFill = Math.max(0, fmFifo() - FM_BLOCK);
        int mid = (points() - 1) / 2;
        int[] rec = record(mid);
        double dbm = rec == null ? -200
                : 10 * Math.log10(power(signals(), rec[0], tunedAt(rec, (double) pointIndex(mid) * subBuckets()), 0.2));
        double amplitude = Math.max(0, Math.min(7, (dbm + 90) / 8)); // 8-bit samples the program scales by 4096
        byte[] out = new byte[FM_BLOCK];
        for (int i = 0; i < FM_BLOCK; i++, fmSample++) {
            out[i] = (byte) Math.round(amplitude * Math.sin(2 * Math.PI * 1000 * fmSample / FM_RATE) + 0.4 * noise.nextGaussian());
        }
        return out;
    }

    /**
     * What the IQ registers tune to: {centre MHz, 1 if mirrored, sampling rate MHz, band edges}.
     * The band word (0x21) of the newer 100M front end, whose screens drive it with their own
     * plan (LO2 + IF 184.32 MHz, 122.88 MHz clock), is known by its band edges; else the older
     * plan: LO2 of the word's bits 10..11 + IF 46.08 MHz, 30.72 MHz clock.
     */
    private double[] iqTuning() {
        int word = regs[0x21] & 0xFFF;
        double lo1 = lo1MHz(regs[0x17], regs[0x18], regs[0x19]);
        for (double[] b : BANDS_100M) {
            double centre = lo1 - b[1];
            if (b[0] == word && centre >= b[2] && centre <= b[3]) {
                return new double[]{centre, b[1] < 0 ? 1 : 0, 122.88 / (1 << (regs[0x03] & 7)), b[2], b[3]};
            }
        }
        double lo2 = LO2[(word >> 10) & 3];
        double centre = lo1 - lo2 - IQ_IF_MHZ;
        boolean mirrored = band(word, centre) < 0; // the first LO below the signal
        centre = mirrored ? lo1 + lo2 + IQ_IF_MHZ : centre;
        int b = band(word, centre);
        return new double[]{centre, mirrored ? 1 : 0, 30.72 / (1 << (regs[0x03] & 3)),
                b <= 0 ? 0 : CalibrationRom.BAND_MAX[b - 1] - 20, b < 0 ? -1 : CalibrationRom.BAND_MAX[b]};
    }

    /** The next 1024 samples of the IQ capture, 4 bytes each: I then Q, int16 big-endian. */
    private byte[] iqBlock() {
        double[] tuning = iqTuning();
        double centre = tuning[0], rate = tuning[2];
        boolean mirrored = tuning[1] == 1;
        double gain = Math.pow(10, Integer.bitCount(regs[0x22] & 3)); // 20 dB per LNA, in amplitude
        double noiseRms = Math.sqrt(Math.pow(10, (-174 + 10 * Math.log10(rate * 1e6) + NOISE_FIGURE_DB - IQ_DBM_OFFSET) / 10) / 2);
        List<double[]> tones = new ArrayList<>();
        for (double[] s : signals()) {
            if (s[0] >= tuning[3] && s[0] <= tuning[4] && Math.abs(s[0] - centre) < rate / 2) {
                tones.add(new double[]{2 * Math.PI * (s[0] - centre) / rate, Math.pow(10, (s[1] - IQ_DBM_OFFSET) / 20)});
            }
        }
        byte[] out = new byte[4 * 1024];
        for (int k = 0; k < 1024; k++, iqSample++) {
            double i = noiseRms * noise.nextGaussian(), q = noiseRms * noise.nextGaussian();
            for (double[] t : tones) {
                i += t[1] * Math.cos(t[0] * iqSample);
                q += t[1] * Math.sin(t[0] * iqSample);
            }
            // the converter adds its own noise of about 1 LSB
            int vi = (int) Math.max(-32768, Math.min(32767, Math.round(gain * i + noise.nextGaussian())));
            int vq = (int) Math.max(-32768, Math.min(32767, Math.round(gain * (mirrored ? -q : q) + noise.nextGaussian())));
            out[4 * k] = (byte) (vi >> 8);
            out[4 * k + 1] = (byte) vi;
            out[4 * k + 2] = (byte) (vq >> 8);
            out[4 * k + 3] = (byte) vq;
        }
        return out;
    }

    /** First point of the broad-sweep segment holding point k: records alike in LO1 and DDC start. */
    private int segmentStart(int k) {
        int[] rec = pointTable.get(k);
        int j = k;
        while (j > 0 && rec != null && pointTable.get(j - 1) != null && sameSegment(pointTable.get(j - 1), rec)) {
            j--;
        }
        return j;
    }

    private static boolean sameSegment(int[] a, int[] b) {
        for (int i = 1; i <= 5; i++) {
            if (a[i] != b[i]) return false;
        }
        return true;
    }

    /** First LO from its synthesizer words: (N + frac) * 30.72 MHz * divider / 2^M. */
    private static double lo1MHz(int reg1, int reg2, int reg3) {
        int nInt = (reg1 >> 7) & 0x7FF;
        int m = (reg1 >> 4) & 7;
        int div = (reg1 & 4) != 0 ? 2 : 4;
        double frac = (reg2 & 0xFFFF) / 65536.0 + ((reg3 >> 8) & 0xFF) / 16777216.0;
        return (nInt + frac) * 30.72 * div / (1 << m);
    }

    private static double words48(int hi, int lo) {
        long v = ((long) (hi & 0xFFFFFF) << 24) | (lo & 0xFFFFFF);
        return v >= (1L << 47) ? v - (1L << 48) : v;
    }

    /**
     * RF frequency the receiver is tuned to: band 0 is sampled directly (DDC = RF); otherwise the
     * first mixer puts the RF at LO1 -/+ (LO2 + IF2), high-side inverting the IF (DDC = 61.44 - IF2),
     * and the selected band's preselector decides which of the two passes.
     */
    private static double tunedMHz(int selector, double lo1, double ddc) {
        if ((selector & 0x3FF) == SELECTOR[0]) {
            return ddc;
        }
        double lo2 = LO2[(selector >> 10) & 3];
        double high = lo1 - lo2 - (61.44 - ddc);
        return band(selector, high) >= 0 ? high : lo1 + lo2 + ddc;
    }

    /** The band whose selector is set and whose preselector passes f, or -1. */
    private static int band(int selector, double f) {
        for (int b = 0; b < SELECTOR.length; b++) {
            double lower = b == 0 ? 0 : CalibrationRom.BAND_MAX[b - 1] - 20;
            if (SELECTOR[b] == (selector & 0x3FF) && f > lower && f <= CalibrationRom.BAND_MAX[b]) {
                return b;
            }
        }
        return -1;
    }

    private double rbwHz() {
        for (int[] r : RBW_TABLE) {
            if (r[2] == regs[0x05] && r[4] == regs[0x08]) {
                return r[0];
            }
        }
        return 1e6;
    }

    private static int[][] rbwTable() {
        int[] rbw = {10, 20, 30, 50, 100, 200, 300, 500, 1000, 2000, 3000, 5000, 10000, 20000, 30000,
                50000, 100000, 200000, 300000, 500000, 1000000, 2000000, 3000000, 5000000};
        int[][] t = new int[rbw.length][];
        for (int i = 0; i < rbw.length; i++) {
            int r = rbw[i];
            int filter = r >= 100000 ? 0 : r >= 10000 ? 1 : r >= 1000 ? 2 : 3;
            int hbf = r >= 500000 ? 0 : r >= 50000 ? 1 : r >= 5000 ? 2 : 3;
            int decimation = (int) Math.max(1, Math.min(16383, Math.round(61.44e6 / (r * (1 << hbf) * Math.pow(8, filter) * 4))));
            int shift = (int) Math.ceil(5 * Math.log(decimation << hbf) / Math.log(2));
            t[i] = new int[]{r, hbf, 16383 - decimation, shift, filter};
        }
        return t;
    }

    /** Carriers of the signal list as {MHz, dBm}; none without the property. */
    private static List<double[]> signals() {
        List<double[]> list = new ArrayList<>();
        String path = System.getProperty(SIGNALS_PROPERTY);
        if (path == null || path.isEmpty()) {
            return list;
        }
        try {
            for (String line : Files.readAllLines(Paths.get(path))) {
                String[] t = line.replaceAll("#.*", "").trim().split("\\s+");
                if (t.length < 2) continue;
                double f = Double.parseDouble(t[0]);
                int next = 1;
                String unit = t[1].toLowerCase();
                if (unit.endsWith("hz")) {
                    f *= unit.startsWith("g") ? 1e9 : unit.startsWith("m") ? 1e6 : unit.startsWith("k") ? 1e3 : 1;
                    next = 2;
                }
                list.add(new double[]{f / 1e6, Double.parseDouble(t[next])});
            }
        } catch (IOException | RuntimeException e) {
            throw new IllegalArgumentException("signal list " + path + ": " + e.getMessage(), e);
        }
        return list;
    }
}
