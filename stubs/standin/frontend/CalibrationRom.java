package standin.frontend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the measuring device: the contents of its calibration ROM. A 24-byte header (MD5
 * of the archive, its length and its offset, both little-endian) followed by a ZIP of the files
 * the program unpacks into Cal/: the 240-byte DNA file and the correction tables, all flat (0 dB),
 * since the stand-in's front end has no errors to correct. rbwparams.csv lists the stand-in's
 * own resolution filters ({@link FrontEnd#RBW_TABLE}).
 */
final class CalibrationRom {
    private static final int HEADER = 24;
    private static final int[] ATTEN = {0, 1, 5, 10, 15, 20, 25, 30};
    /** Upper edge in MHz of each front-end band, as its preselector passes it. */
    static final double[] BAND_MAX = {10, 710, 1100, 2080, 2910, 3110, 3660, 4210, 4710, 4910, 5410, 6010};

    private CalibrationRom() {
    }

    static byte[] build(long serialSeed) {
        try {
            ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
                put(zip, "DNA", dna(serialSeed));
                StringBuilder params = new StringBuilder("RBW,HBF,CICdecimate,CICshift,RBWfilter\n");
                StringBuilder corr = new StringBuilder("RBW,corr\n");
                for (int[] r : FrontEnd.RBW_TABLE) {
                    params.append(r[0]).append(',').append(r[1]).append(',').append(Integer.toHexString(r[2]))
                            .append(',').append(Integer.toHexString(r[3])).append(',').append(Integer.toHexString(r[4])).append('\n');
                    corr.append(r[0]).append(",0\n");
                }
                put(zip, "rbwparams.csv", params.toString());
                put(zip, "rbwcorr.csv", corr.toString());
                for (String n : new String[]{"narrowifcorr", "narrowifcorr1", "narrowifcorr2", "narrowifcorr3", "narrowifcorr4"}) {
                    put(zip, n + ".csv", "IF_MHz,corr\n0,0\n100,0\n");
                }
                String zeros = ",0,0,0,0,0,0,0,0,0,0,0,0\n";
                put(zip, "TEMP.csv", "temp,b0,b1,b2,b3,b4,b5,b6,b7,b8,b9,b10,b11\n-40" + zeros + "85" + zeros);
                String rf = rfTable();
                for (int a : ATTEN) {
                    put(zip, "LOW" + a + ".csv", rf);
                    put(zip, "MEDIUM" + a + ".csv", rf);
                }
                put(zip, "HIGH0.csv", rf);
                String step = "setting,corr\n10,0\n20,0\n30,0\n40,0\n";
                put(zip, "ifstepgaincorr.csv", step);
                put(zip, "ifstepgaincorrlow.csv", step);
                StringBuilder atten = new StringBuilder("setting,corr\n");
                for (int i = 0; i < 20; i++) {
                    atten.append(2 * i).append(",0\n");
                }
                for (String n : new String[]{"ifattencorr", "ifattencorr2", "ifattencorrlow", "ifattencorr2low"}) {
                    put(zip, n + ".csv", atten.toString());
                }
            }
            byte[] archive = zipBytes.toByteArray();
            ByteBuffer rom = ByteBuffer.allocate(HEADER + archive.length).order(ByteOrder.LITTLE_ENDIAN);
            rom.put(MessageDigest.getInstance("MD5").digest(archive));
            rom.putInt(archive.length).putInt(HEADER).put(archive);
            return rom.array();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 31 rows for band 0 (0..10 MHz), then each further band's edges; every correction 0. */
    private static String rfTable() {
        StringBuilder t = new StringBuilder("band,freq_MHz,corr\n");
        for (int i = 0; i <= 30; i++) {
            t.append("0,").append(i / 3.0).append(",0\n");
        }
        for (int b = 1; b < BAND_MAX.length; b++) {
            t.append(b).append(',').append(BAND_MAX[b - 1]).append(",0\n");
            t.append(b).append(',').append(BAND_MAX[b]).append(",0\n");
        }
        return t.toString();
    }

    /** 60 little-endian words, a nibble each: the device's identity words. */
    private static byte[] dna(long seed) {
        Random random = new Random(seed);
        ByteBuffer b = ByteBuffer.allocate(240).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 60; i++) {
            b.putInt(random.nextInt(16));
        }
        return b.array();
    }

    private static void put(ZipOutputStream zip, String name, Object content) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content instanceof byte[] ? (byte[]) content : ((String) content).getBytes(StandardCharsets.US_ASCII));
        zip.closeEntry();
    }
}
