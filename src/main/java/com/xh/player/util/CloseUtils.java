/*
 * Closes any number of resources in order without throwing, for cleanup code.
 */
package com.xh.player.util;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {

    /**
     * Closes each non-null closeable; close errors are ignored.
     */
    public static void closeIOQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                // Each close has its own try, so a failure in one does not skip the rest.
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
