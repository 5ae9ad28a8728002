package com.xh.player.util.audio;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * AMR file rules: the header ("#!AMR\n" narrow band, "#!AMR-WB\n" wide band) and each frame's
 * length in bytes by the frame type in bits 3-6 of its first (table-of-contents) byte, that byte
 * included.
 */
public class AmrConstant {
    private static final byte[] NB_HEADER = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] WB_HEADER = "#!AMR-WB\n".getBytes(StandardCharsets.US_ASCII);

    /** Types 0-7 speech (4.75 to 12.2 kbit/s), 8 comfort noise, 9-15 the table byte alone. */
    public static final int[] AMR_NB_PACKED_SIZE = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};
    /** Types 0-8 speech (6.60 to 23.85 kbit/s), 9 comfort noise, 10-15 the table byte alone. */
    public static final int[] AMR_WB_PACKED_SIZE = {18, 24, 33, 37, 41, 47, 51, 59, 61, 6, 1, 1, 1, 1, 1, 1};

    /**
     * 1 for narrow band, 2 for wide band, 0 for a file with neither header or that cannot be read.
     */
    public static int readHeader(File amrFile) {
        byte[] head = new byte[WB_HEADER.length];
        try (InputStream in = new FileInputStream(amrFile)) {
            in.read(head);
        } catch (IOException e) {
            return 0;
        }
        if (Arrays.equals(head, WB_HEADER)) {
            return 2;
        }
        return Arrays.equals(Arrays.copyOf(head, NB_HEADER.length), NB_HEADER) ? 1 : 0;
    }

    /**
     * Length of the file's first frame; a wide band table is used for any header but narrow band.
     */
    public static int readFrameLength(File amrFile) throws IOException {
        boolean narrowBand = readHeader(amrFile) == 1;
        try (RandomAccessFile file = new RandomAccessFile(amrFile, "r")) {
            file.seek(narrowBand ? NB_HEADER.length : WB_HEADER.length);
            return (narrowBand ? AMR_NB_PACKED_SIZE : AMR_WB_PACKED_SIZE)[file.read() >> 3 & 0x0F];
        }
    }
}
