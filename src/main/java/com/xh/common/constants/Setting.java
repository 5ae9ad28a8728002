package com.xh.common.constants;

import android.os.Environment;

/**
 * The player's folders, in its own folder on external storage (beside LogRecordUtil's log).
 */
public class Setting {
    private static final String APP_ROOT = Environment.getExternalStorageDirectory() + "/com.zalnerex.cwpplayer";
    /** Everything unpacked; emptied when the player is left. */
    public static final String PLAYER_UNZIP_ROOT = APP_ROOT + "/unzip";
    /** Unpacked courses, one folder per run and archive: PLAYINGS_PATH/millis/index. */
    public static final String PLAYINGS_PATH = PLAYER_UNZIP_ROOT + "/playings";
    public static final String VIDEO_CACHE_DIR_PATH = APP_ROOT + "/video_cache";
}
