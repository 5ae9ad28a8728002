/*
 * Unpacks a course archive into a folder and reports each stage to a CwpCallback. UncompressCwp
 * reads the file's first bytes to choose between SevenZFile and ZipFile and collects the entries
 * into a list. It then hands the archive, the entries and a per-entry stream opener to the generic
 * unpack. unpack writes the entries in list order, refuses any whose path leaves the output
 * folder, and closes the archive on both success and failure. Every IOException ends as return
 * code 1.
 */
package com.zalnerex.velrotro7za;

import com.xh.xhcore.common.util.XHLog;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.archivers.zip.ZipFile;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Unpacks a course archive (.cwp), a 7z or zip file told apart by its first bytes, with Apache
 * Commons Compress.
 */
public class VelrotroCwpTools {
    private static final String TAG = "VelrotroCwpTools";
    /**
     * Compared byte for byte with the start of the file; only a file at least this long can match.
     */
    private static final byte[] SEVEN_Z_SIGNATURE = {'7', 'z', (byte) 0xBC, (byte) 0xAF, 0x27, 0x1C};
    private static final byte[] ZIP_SIGNATURE = {'P', 'K', 3, 4};

    /**
     * Lets unpack open an entry's data without knowing which archive type it came from; both
     * archive classes supply getInputStream here.
     */
    private interface EntryReader<E> {
        InputStream open(E entry) throws IOException;
    }

    /**
     * Unpacks archivePath into outDir, overwriting files already there.
     *
     * @return 0 when every entry is written, 1 when the file is no 7z or zip archive or cannot be
     * read or written out
     */
    public static int UncompressCwp(String outDir, String archivePath, CwpCallback callback) {
        File archive = new File(archivePath);
        try {
            // The file is opened once per signature check. A file that matches neither signature
            // falls to the error branch before any callback is made.
            if (startsWith(archive, SEVEN_Z_SIGNATURE)) {
                callback.onScanBegin();
                SevenZFile sevenZFile = SevenZFile.builder().setFile(archive).get();
                // Copied into a list so that unpack can count the entries and reach them by index.
                List<SevenZArchiveEntry> entries = new ArrayList<>();
                for (SevenZArchiveEntry entry : sevenZFile.getEntries()) {
                    entries.add(entry);
                }
                unpack(sevenZFile, entries, sevenZFile::getInputStream, new File(outDir), callback);
            } else if (startsWith(archive, ZIP_SIGNATURE)) {
                callback.onScanBegin();
                ZipFile zipFile = ZipFile.builder().setFile(archive).get();
                // Collections.list turns the enumeration into a list, in the order ZipFile gives.
                unpack(zipFile, Collections.list(zipFile.getEntries()), zipFile::getInputStream, new File(outDir), callback);
            } else {
                XHLog.e(TAG, "UncompressCwp: neither 7z nor zip: %s", archivePath);
                return 1;
            }
            return 0;
        } catch (IOException e) {
            XHLog.e(TAG, "UncompressCwp: %s failed: %s", archivePath, e);
            return 1;
        }
    }

    private static boolean startsWith(File file, byte[] signature) throws IOException {
        byte[] head = new byte[signature.length];
        try (InputStream in = new FileInputStream(file)) {
            // A file shorter than the signature reads fewer bytes, so it never matches.
            return in.read(head) == head.length && Arrays.equals(head, signature);
        }
    }

    private static <E extends ArchiveEntry> void unpack(Closeable archive, List<E> entries, EntryReader<E> reader,
                                                        File outDir, CwpCallback callback) throws IOException {
        try {
            callback.onScanEnd(entries.size());
            // Canonical paths resolve .. segments and links, so the check below compares where
            // files really land.
            String outPath = outDir.getCanonicalPath();
            for (int i = 0; i < entries.size(); i++) {
                E entry = entries.get(i);
                File file = new File(outDir, entry.getName());
                String filePath = file.getCanonicalPath();
                // An entry named ../x resolves outside outDir and aborts the whole unpack with an
                // IOException. The separator suffix stops a sibling such as out2 from passing for
                // out.
                if (!filePath.equals(outPath) && !filePath.startsWith(outPath + File.separator)) {
                    throw new IOException("Entry outside output folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    try (InputStream in = reader.open(entry)) {
                        // REPLACE_EXISTING overwrites files left by an earlier run instead of
                        // failing.
                        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
                // Reported after the entry's file is written or its folder made, with done always
                // 1 here.
                callback.onTinyProgress(i, entries.size(), 1);
            }
        } catch (IOException e) {
            // Closes the archive before rethrowing, so a failed run leaves it closed; onCleanBegin
            // and onCleanEnd are skipped.
            archive.close();
            throw e;
        }
        // Reached only when every entry has succeeded.
        callback.onCleanBegin();
        archive.close();
        callback.onCleanEnd();
    }
}
