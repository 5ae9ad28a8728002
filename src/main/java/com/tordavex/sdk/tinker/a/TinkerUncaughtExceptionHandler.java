/*
 * Installed as a thread's uncaught-exception handler, this wraps a previous handler and, before
 * forwarding each crash to it, runs two checks that can remove the loaded Tinker patch. The first
 * counts crashes that happen within a few seconds of application start and cleans the patch once
 * the count reaches a limit. The second walks the exception's cause chain looking for a specific
 * IllegalAccessError and, when found, also disables Tinker through shared preferences. Both checks
 * do nothing unless an application is present and Tinker reports a successful load.
 */
package com.tordavex.sdk.tinker.a;

import android.os.SystemClock;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.tordavex.sdk.util.f;
import com.tordavex.sdk.util.g;

public class TinkerUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "Tinker.SampleUncaughtExHandler";
    /**
     * Called unguarded at the end of every uncaught exception, so a null previous handler makes
     * uncaughtException throw NullPointerException.
     */
    private final Thread.UncaughtExceptionHandler previousHandler;
    private final ApplicationLike applicationLike;

    /**
     * A stored count of 2 becomes 3 on the next fast crash, which meets this limit and triggers
     * the clean.
     */
    public static final int MAX_FAST_CRASH_COUNT = 3;
    private static final String XPOSED_ERROR_MESSAGE = "Class ref in pre-verified class resolved to unexpected implementation";
    /**
     * In milliseconds, compared against the time elapsed since the application's recorded start.
     */
    private static final long FAST_CRASH_TIME_LIMIT = 5 * 1000;

    public TinkerUncaughtExceptionHandler(ApplicationLike applicationLike, Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
        this.applicationLike = applicationLike;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        TinkerLog.e(TAG, "uncaughtException: %s", ex.getMessage());
        // The boolean result is ignored, so the Xposed check still runs after a fast-crash clean.
        cleanPatchOnFastCrash();
        handleXposedConflict(ex);
        previousHandler.uncaughtException(thread, ex);
    }

    // Cleans and disables the patch when the crash comes from a conflict with an installed Xposed.
    private void handleXposedConflict(Throwable ex) {
        if (applicationLike == null || applicationLike.getApplication() == null) {
            TinkerLog.w(TAG, "applicationLike or application is null, just return");
            return;
        }
        if (!TinkerApplicationHelper.isTinkerLoadSuccess(applicationLike)) {
            TinkerLog.w(TAG, "tinker is not loaded, just return");
            return;
        }

        boolean isXposed = false;
        Throwable throwable = ex;
        // The flag latches once f.a returns true, and f.a is given the original ex on each pass
        // until then.
        while (throwable != null) {
            if (!isXposed) {
                isXposed = f.a(ex);
            }
            if (isXposed && (throwable instanceof IllegalAccessError) && throwable.getMessage().contains(XPOSED_ERROR_MESSAGE)) {
                TinkerLog.e(TAG, "Xposed had been installed, just clean tinker");
                // Other processes are stopped first, then the patch is cleaned, then Tinker is
                // disabled, and the method returns without looking at deeper causes.
                ShareTinkerInternals.killAllOtherProcess(applicationLike.getApplication());
                TinkerApplicationHelper.cleanPatch(applicationLike);
                ShareTinkerInternals.setTinkerDisableWithSharedPreferences(applicationLike.getApplication());
                return;
            }
            // The loop ends after the root cause, whose getCause() is null.
            throwable = throwable.getCause();
        }
    }

    // Counts crashes shortly after start and cleans the patch once they reach MAX_FAST_CRASH_COUNT.
    private boolean cleanPatchOnFastCrash() {
        if (applicationLike == null || applicationLike.getApplication() == null) {
            return false;
        }
        if (!TinkerApplicationHelper.isTinkerLoadSuccess(applicationLike)) {
            return false;
        }
        // For example, a start recorded at 10,000 ms and a crash at 13,000 ms give 3,000 ms, which
        // is inside the window.
        long appStartElapsedTime = SystemClock.elapsedRealtime() - applicationLike.getApplicationStartElapsedTime();
        if (appStartElapsedTime < FAST_CRASH_TIME_LIMIT) {
            String tinkerVersion = TinkerApplicationHelper.getCurrentVersion(applicationLike);
            // With no current patch version there is nothing to count or clean.
            if (ShareTinkerInternals.isNullOrNil(tinkerVersion)) {
                return false;
            }
            g sp = g.a();
            // The new count is one more than sp.i(), and only the below-limit branch passes the
            // version to sp.b.
            int crashCount = sp.i() + 1;
            if (crashCount >= MAX_FAST_CRASH_COUNT) {
                ShareTinkerInternals.killAllOtherProcess(applicationLike.getApplication());
                TinkerApplicationHelper.cleanPatch(applicationLike);
                TinkerLog.e(TAG, "tinker has fast crash more than %d, we just clean patch!", crashCount);
                return true;
            } else {
                sp.b(tinkerVersion);
                TinkerLog.e(TAG, "tinker has fast crash %d times", crashCount);
                return false;
            }
        }
        return false;
    }
}
