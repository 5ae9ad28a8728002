/*
 * Exercises FileUtils, FileIOUtils and DateUtils on a JUnit temporary folder. The checks cover
 * deleting a folder's contents versus the folder itself, writing and appending text, telling files
 * from folders, and formatting play time.
 */
package com.xh.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.xh.common.util.date.DateUtils;
import com.xh.common.util.file.FileIOUtils;
import com.xh.common.util.file.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

public class CommonUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void deleteFilesInDirEmptiesTheFolderAndDeleteDirRemovesIt() throws Exception {
        File root = folder.newFolder("unzip");
        // The returned path is used as the folder that receives a.tcwe, and the write is expected
        // to succeed.
        String course = FileUtils.getFilePath(root + "/playings/123/0");
        assertTrue(FileIOUtils.writeFileFromString(course + "/a.tcwe", "JSON"));

        // deleteFilesInDir removes the nested playings tree but keeps root itself.
        FileUtils.deleteFilesInDir(root.getPath());
        assertTrue(root.isDirectory());
        assertArrayEquals(new String[0], root.list());

        // The return value is ignored; the call runs for its effect on root before deleteDir
        // removes root with everything in it.
        FileUtils.getFilePath(root + "/playings");
        FileUtils.deleteDir(root.getPath());
        assertFalse(root.exists());
    }

    @Test
    public void writtenTextReadsBackOverwrittenOrAppendedAndOnlyFilesAreValid() throws Exception {
        String path = folder.getRoot() + "/keys/key.txt";
        // invalidFile is true for a path with no file yet, for a folder and for an empty string,
        // and false once a regular file exists.
        assertTrue(FileUtils.invalidFile(path));
        FileIOUtils.writeFileFromString(path, "old");
        // Writing without the append flag replaces "old"; the call with true then appends.
        FileIOUtils.writeFileFromString(path, "A_1_50_0");
        FileIOUtils.writeFileFromString(path, ",B_2_80_1", true);
        assertEquals("A_1_50_0,B_2_80_1", FileIOUtils.readFile2String(path));
        assertFalse(FileUtils.invalidFile(path));
        assertTrue(FileUtils.invalidFile(folder.getRoot().getPath()));
        assertTrue(FileUtils.invalidFile(""));
    }

    @Test
    public void playTimeIsShownAsMinutesAndSecondsOfTheMilliseconds() {
        // second2Time takes milliseconds: 999 ms rounds down to 00:00, and 3725000 ms is 62
        // minutes 5 seconds, with minutes not carried into hours.
        assertEquals("00:00", DateUtils.second2Time(999));
        assertEquals("01:05", DateUtils.second2Time(65000));
        assertEquals("62:05", DateUtils.second2Time(3725000));
    }
}
