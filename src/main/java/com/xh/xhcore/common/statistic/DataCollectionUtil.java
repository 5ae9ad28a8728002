package com.xh.xhcore.common.statistic;

import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.util.JsonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps statistics events until dumpBury, which appends them as JSON lines to BURY_FILE in the
 * application's files folder, from where they are handed on.
 */
public class DataCollectionUtil {

    public static final String BURY_FILE = "bury_events.jsonl";

    private static final List<BuryEvent> sEvents = new ArrayList<>();

    public static void setBury(int type, String name) {
        setBury(new BuryEvent(type, name, ""));
    }

    public static void setBury(int type, String name, String json) {
        setBury(new BuryEvent(type, name, json));
    }

    public static synchronized void setBury(BuryEvent event) {
        sEvents.add(event);
    }

    /**
     * Writes the kept events and forgets them; on a write error they are kept for the next dump.
     */
    public static synchronized void dumpBury() {
        StringBuilder lines = new StringBuilder();
        for (BuryEvent event : sEvents) {
            lines.append(JsonUtil.toJsonString(event)).append('\n');
        }
        File file = new File(XhBaseApplication.mContext.getFilesDir(), BURY_FILE);
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write(lines.toString().getBytes("UTF-8"));
            sEvents.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
