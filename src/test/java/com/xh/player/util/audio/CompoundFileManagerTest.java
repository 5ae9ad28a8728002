/*
 * Builds AMR files byte by byte and checks CompoundFileManager's frame arithmetic. getDuration
 * counts frames, seekByTime turns a time into a byte offset, and copy splices a source file's
 * frames into a target. The frames carry distinct fill bytes, so the spliced result can be
 * compared byte for byte.
 */
package com.xh.player.util.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompoundFileManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Narrow band frames of types 0, 7 and 8 take 13, 32 and 6 bytes; each lasts 20 ms. */
    @Test
    public void narrowBandFramesAreCountedAndSoughtByTheirLengths() throws Exception {
        File amr = write("nb.amr", amr("#!AMR\n", frame(0, 13, 1), frame(7, 32, 2), frame(8, 6, 3), frame(0, 13, 4)));
        // Four frames of 20 ms make 80 ms.
        assertEquals(80, CompoundFileManager.getInstance().getDuration(amr));
        // 40 ms is the start of the third frame: the 6-byte header, then the first frame's 13
        // bytes and the second frame's 32.
        assertEquals(6 + 13 + 32, CompoundFileManager.getInstance().seekByTime(40, amr));
    }

    /** Wide band: the source's frames take the place of as many target frames from the given byte. */
    @Test
    public void wideBandSourceFramesReplaceTargetFrames() throws Exception {
        byte[][] target = {frame(0, 18, 1), frame(0, 18, 2), frame(0, 18, 3), frame(0, 18, 4)};
        byte[][] source = {frame(2, 33, 5), frame(2, 33, 6)};
        File targetFile = write("target.amr", amr("#!AMR-WB\n", target));
        // The offset 9 + 18 is the nine-byte wide band header plus the first target frame, so
        // copying starts at the second target frame. The two 33-byte source frames take the place
        // of target frames two and three, and the file grows.
        CompoundFileManager.getInstance().copy(targetFile, write("source.amr", amr("#!AMR-WB\n", source)), 9 + 18);
        assertArrayEquals(amr("#!AMR-WB\n", target[0], source[0], source[1], target[3]),
                Files.readAllBytes(targetFile.toPath()));
    }

    private static byte[] frame(int type, int length, int fill) {
        byte[] frame = new byte[length];
        Arrays.fill(frame, (byte) fill);
        // The type sits from bit 3 upward in the first byte with the 0x04 bit also set; the rest
        // of the frame is filler.
        frame[0] = (byte) (type << 3 | 0x04);
        return frame;
    }

    private static byte[] amr(String header, byte[]... frames) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header.getBytes(StandardCharsets.US_ASCII));
        for (byte[] frame : frames) {
            out.write(frame);
        }
        return out.toByteArray();
    }

    private File write(String name, byte[] bytes) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }
}
