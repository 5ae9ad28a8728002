/*
 * Checks that bury events collected through DataCollectionUtil stay in memory until a dump writes
 * them, one JSON object per line, to BURY_FILE in the app's files directory. PlayerBury adds a
 * play-progress record whose data carries the parsed extras.
 */
package com.zalnerex.cwpplayer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xh.common.util.file.FileIOUtils;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.statistic.DataCollectionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PlayerBuryTest {

    @Test
    public void eventsAreKeptUntilTheDumpWritesThemAsJsonLines() {
        XhBaseApplication.mContext = RuntimeEnvironment.getApplication();
        File file = new File(XhBaseApplication.mContext.getFilesDir(), DataCollectionUtil.BURY_FILE);
        DataCollectionUtil.setBury(0, "start");
        // Nothing reaches the file before a dump.
        assertTrue(!file.exists());

        PlayerBury bury = new PlayerBury();
        bury.parseExtrasBuryData("{\"courseId\":7}");
        bury.recordPlayProcessBury(6000);
        // Only the first progress record, 6000, reaches the file; the 4000 one is not written.
        bury.recordPlayProcessBury(4000);
        bury.dumpBuryData();

        String[] lines = FileIOUtils.readFile2String(file.getPath()).split("\n");
        assertEquals(2, lines.length);
        assertEquals("{\"type\":0,\"name\":\"start\",\"data\":\"\"}", lines[0]);
        assertEquals("{\"type\":2010,\"name\":\"微课播放记录\",\"data\":\"{\\\"courseId\\\":7,\\\"playProgress\\\":6000}\"}", lines[1]);

        DataCollectionUtil.dumpBury();
        assertEquals(2, FileIOUtils.readFile2String(file.getPath()).split("\n").length);
    }
}
