/*
 * Checks VelrotroCwpTools.UncompressCwp against a zip and a 7z archive holding the same three
 * entries: a directory and two files whose bytes are "content of " plus their name. It also checks
 * a plain text file and a 7z cut short. A recorder CwpCallback turns each callback into a string
 * in events, so a run is compared with one exact sequence: scan begin, scan end with the entry
 * count, one tiny progress per entry, then the clean phase. A return of 0 means success; failures
 * must return non-zero and not reach cleanEnd.
 */
package com.zalnerex.velrotro7za;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VelrotroCwpToolsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Directory names end in '/'; the zip keeps it, while the 7z writer strips it and marks the
     * entry as a directory instead.
     */
    private static final String[] NAMES = {"course/", "course/CourseWare100FenPackage.tmp", "course/VoiceFile/a.wma"};
    /**
     * One tiny event per entry, with index 0 to 2, total 3 and done 1; the list holds no huge
     * progress event for three small entries.
     */
    private static final List<String> EVENTS_OF_THREE_ENTRIES = Arrays.asList("scanBegin", "scanEnd 3",
            "tiny 0/3/1", "tiny 1/3/1", "tiny 2/3/1", "cleanBegin", "cleanEnd");

    private final List<String> events = new ArrayList<>();
    /**
     * Records the callbacks in call order; onHugeProgress keeps only its name and drops its
     * arguments.
     */
    private final CwpCallback recorder = new CwpCallback() {
        public void onScanBegin() { events.add("scanBegin"); }
        public void onScanEnd(int totalCount) { events.add("scanEnd " + totalCount); }
        public void onTinyProgress(int index, int totalCount, int done) { events.add("tiny " + index + "/" + totalCount + "/" + done); }
        public void onHugeProgress(int totalScanned, int totalCleaned) { events.add("huge"); }
        public void onCleanBegin() { events.add("cleanBegin"); }
        public void onCleanEnd() { events.add("cleanEnd"); }
    };

    private static byte[] content(String name) {
        return ("content of " + name).getBytes(StandardCharsets.UTF_8);
    }

    private File zip() throws Exception {
        File file = folder.newFile("course.cwp");
        try (ZipArchiveOutputStream out = new ZipArchiveOutputStream(file)) {
            for (String name : NAMES) {
                out.putArchiveEntry(new ZipArchiveEntry(name));
                if (!name.endsWith("/")) {
                    out.write(content(name));
                }
                out.closeArchiveEntry();
            }
        }
        return file;
    }

    private File sevenZ() throws Exception {
        File file = folder.newFile("course7z.cwp");
        try (SevenZOutputFile out = new SevenZOutputFile(file)) {
            for (String name : NAMES) {
                SevenZArchiveEntry entry = new SevenZArchiveEntry();
                entry.setName(name.replaceAll("/$", ""));
                entry.setDirectory(name.endsWith("/"));
                out.putArchiveEntry(entry);
                if (!name.endsWith("/")) {
                    out.write(content(name));
                }
                out.closeArchiveEntry();
            }
        }
        return file;
    }

    private void assertUnpacks(File archive) throws Exception {
        File outDir = folder.newFolder();
        // Each test has its own events list, since JUnit builds a new instance for every test
        // method.
        assertEquals(0, VelrotroCwpTools.UncompressCwp(outDir.getPath(), archive.getPath(), recorder));
        assertEquals(EVENTS_OF_THREE_ENTRIES, events);
        for (String name : NAMES) {
            File file = new File(outDir, name);
            if (name.endsWith("/")) {
                assertTrue(name, file.isDirectory());
            } else {
                // Compares text, so a mismatch shows readable content, with the entry name as the
                // message.
                assertEquals(name, new String(content(name), StandardCharsets.UTF_8),
                        new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
        }
    }

    @Test
    public void unpacksAZipWithEveryEntryReportedThenTheCleanPhase() throws Exception {
        assertUnpacks(zip());
    }

    @Test
    public void unpacksA7zWithEveryEntryReportedThenTheCleanPhase() throws Exception {
        assertUnpacks(sevenZ());
    }

    @Test
    public void aFileThatIsNoArchiveOrABroken7zFailsWithoutTheCleanPhase() throws Exception {
        File text = folder.newFile("text.cwp");
        Files.write(text.toPath(), "not an archive".getBytes(StandardCharsets.UTF_8));
        assertNotEquals(0, VelrotroCwpTools.UncompressCwp(folder.newFolder().getPath(), text.getPath(), recorder));

        File broken = folder.newFile("broken.cwp");
        // A valid 7z cut to its first 40 bytes: it begins like a 7z, but its contents are gone.
        Files.write(broken.toPath(), Arrays.copyOf(Files.readAllBytes(sevenZ().toPath()), 40));
        assertNotEquals(0, VelrotroCwpTools.UncompressCwp(folder.newFolder().getPath(), broken.getPath(), recorder));
        // events holds both failed runs, and neither reached cleanEnd.
        assertFalse(events.contains("cleanEnd"));
    }
}
