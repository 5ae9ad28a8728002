/*
 * Answers duration, width, height and a frame for MediaMetadataRetriever from an MP4 source's own
 * bytes, after anything registered on the base shadow. setDataSource probes the source once, so a
 * bad source fails there. Each later extractMetadata or getFrameAtTime call reopens the source
 * through header(), which buffers a prefix and passes it to parse. parse finds the mvhd and tkhd
 * boxes by byte search and decodes their big-endian fields with number.
 */
package com.zalnerex.cwpplayer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host stand-in for the device's video decoder, used by the start command: for an MP4 file or
 * address the app opens, the duration and size come from the file's own header (mvhd, tkhd), and
 * its frame is a plain grey picture of that size. A source that cannot be opened throws, as on a
 * device. What a test registered itself comes first.
 */
@Implements(MediaMetadataRetriever.class)
public class HostVideoDecoder extends ShadowMediaMetadataRetriever {

    @Override
    public void setDataSource(DataSource dataSource) {
        super.setDataSource(dataSource);
        // The source is probed only when no duration was registered: reading one byte makes a
        // missing file or unreachable URL throw here, rethrown as IllegalArgumentException.
        if (super.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) == null) {
            try (InputStream in = open()) {
                in.read();
            } catch (IOException e) {
                throw new IllegalArgumentException("cannot open " + ReflectionHelpers.getField(dataSource, "dataSource"), e);
            }
        }
    }

    @Implementation
    @Override
    protected String extractMetadata(int keyCode) {
        // Registered values win; otherwise the source is reopened and parsed again on every call.
        String registered = super.extractMetadata(keyCode);
        if (registered != null) {
            return registered;
        }
        int[] header = header();
        switch (keyCode) {
            case MediaMetadataRetriever.METADATA_KEY_DURATION:
                return header == null ? null : String.valueOf(header[0]);
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                return header == null ? null : String.valueOf(header[1]);
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                return header == null ? null : String.valueOf(header[2]);
            default:
                return null;
        }
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        Bitmap registered = super.getFrameAtTime(timeUs, option);
        // The header is read only when no frame was registered, so a registered frame is returned
        // as is; with neither, or a zero width or height, the result is null.
        int[] header = registered == null ? header() : null;
        if (header == null || header[1] <= 0 || header[2] <= 0) {
            return registered;
        }
        Bitmap frame = Bitmap.createBitmap(header[1], header[2], Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        return frame;
    }

    /** {duration ms, width, height} from the MP4 header, null when the source is no MP4. */
    private int[] header() {
        try (InputStream in = open()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reads until the stream ends or at least 4 MiB are buffered; boxes past that prefix
            // are not seen.
            for (int n; bytes.size() < (4 << 20) && (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return parse(bytes.toByteArray());
        } catch (IOException e) {
            // Any read failure counts as no MP4, so every metadata key then returns null.
            return null;
        }
    }

    private InputStream open() throws IOException {
        DataSource source = ReflectionHelpers.getField(this, "dataSource");
        String path = source == null ? null : ReflectionHelpers.getField(source, "dataSource");
        if (path == null) {
            throw new IOException("no path");
        }
        return path.startsWith("http") ? new URL(path).openStream()
                : new FileInputStream(path.replaceFirst("^file://", ""));
    }

    static int[] parse(byte[] b) {
        int mvhd = find(b, "mvhd", 0);
        if (mvhd < 0) {
            return null;
        }
        boolean v1 = b[mvhd + 4] == 1;
        int at = mvhd + 4 + 4 + (v1 ? 16 : 8);
        long timescale = number(b, at, 4);
        long duration = number(b, at + 4, v1 ? 8 : 4);
        // Duration in ms: timescale 600 and duration 6000 give 6000 * 1000 / 600 = 10000; a zero
        // timescale yields 0 instead of a division.
        int[] header = {timescale == 0 ? 0 : (int) (duration * 1000 / timescale), 0, 0};
        for (int tkhd = find(b, "tkhd", 0); tkhd >= 0; tkhd = find(b, "tkhd", tkhd + 4)) {
            // From the type, this skips version and flags (4 bytes), the times, track id, reserved
            // and duration (20 bytes in version 0, 32 in version 1), and 52 bytes through the
            // matrix, landing on the width field.
            int size = tkhd + 4 + 4 + (b[tkhd + 4] == 1 ? 32 : 20) + 52;
            if (size + 8 <= b.length && number(b, size, 4) > 0) {
                // Width and height are 16.16 fixed point, so a stored 0x05000000 shifted right by
                // 16 gives 1280; the first tkhd with a nonzero width wins, and with none both stay
                // 0.
                header[1] = (int) (number(b, size, 4) >> 16);
                header[2] = (int) (number(b, size + 4, 4) >> 16);
                break;
            }
        }
        return header;
    }

    private static int find(byte[] b, String type, int from) {
        for (int i = from; i + 4 <= b.length; i++) {
            // Returns the index of the four type letters, which follow the box's 4-byte size, or
            // -1.
            if (b[i] == type.charAt(0) && b[i + 1] == type.charAt(1) && b[i + 2] == type.charAt(2)
                    && b[i + 3] == type.charAt(3)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Unsigned big-endian read; masking with 0xff stops sign extension, so bytes 00 00 02 58 give
     * 600.
     */
    private static long number(byte[] b, int at, int length) {
        long v = 0;
        for (int i = 0; i < length; i++) {
            v = (v << 8) | (b[at + i] & 0xff);
        }
        return v;
    }
}
