/*
 * Extracts a CWP archive on a background thread through the VelrotroCwpTools library and reports
 * progress, completion and failure to an observer. unZip stores the observer and submits the job.
 * The library's callbacks fill a per-job progress bean from the scan total and from each finished
 * item. Every observer call is posted through the handler, so observers receive it on the thread
 * that created this object, and onDestroy drops any posts not yet delivered.
 */
package com.xh.player.util;

import android.os.Handler;
import android.util.Log;

import com.zalnerex.velrotro7za.CwpCallback;
import com.zalnerex.velrotro7za.VelrotroCwpTools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UnZipCwpUtil {

    private static final String TAG = "UnZipCwpUtil";

    /**
     * The no-argument constructor binds this handler to the looper of the thread that builds this
     * object, so that thread must have a looper.
     */
    private Handler handler = new Handler();

    private ExecutorService mExecutorService = Executors.newCachedThreadPool();
    /**
     * The posted runnables read this field when they run, so they reach whichever observer the
     * latest unZip call stored.
     */
    private UnZipCwpObserver mUnZipCwpObserver;

    public void unZip(final String zipFilePath, final String unzipFilePath, UnZipCwpObserver unZipCwpObserver) {
        this.mUnZipCwpObserver = unZipCwpObserver;
        // archiveCwp only submits a task, so this catch sees failures in submission, such as a
        // rejected task, not extraction errors.
        try {
            archiveCwp(zipFilePath, unzipFilePath);
        } catch (Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mUnZipCwpObserver.onUnZipCwpError();
                }
            });
            e.printStackTrace();
        }
    }

    private void archiveCwp(final String zipPath, final String unzipPath) {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                final UnZipCwpProgressBean unZipCwpProgressBean = new UnZipCwpProgressBean();
                // Runs synchronously on the pool thread, destination first and archive second;
                // callbacks arrive on this thread, and a non-zero return is treated as failure.
                int error = VelrotroCwpTools.UncompressCwp(unzipPath, zipPath, new CwpCallback() {

                    @Override
                    public void onScanBegin() {
                    }

                    @Override
                    public void onScanEnd(int totalCount) {
                        Log.d(TAG, "onScanEnd totalCount:" + totalCount);
                        // This scan total, not the per-call totalCount argument, is the divisor
                        // for the percentage below.
                        unZipCwpProgressBean.totalCount = totalCount;
                    }

                    @Override
                    public void onTinyProgress(final int completedCount, int totalCount,
                                               int doneCount) {

                        // Only calls with a non-zero doneCount move the progress forward.
                        if (doneCount != 0) {
                            // Example: a reported count of 4 with a scan total of 20 gives 5 * 100
                            // / 20 = 25 percent.
                            unZipCwpProgressBean.completedCount = completedCount + 1;
                            final int progress = unZipCwpProgressBean.completedCount * 100 /
                                    unZipCwpProgressBean.totalCount;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mUnZipCwpObserver.onUnZipCwpProcess(progress);
                                }
                            });
                            Log.d(TAG, " unZipCwpProgressBean.completedCount:" + completedCount +
                                    " total:" + totalCount + " completed:" + doneCount + " progress:" + progress);
                        }
                    }

                    @Override
                    public void onHugeProgress(int doneCount, int totalCount) {
                        Log.d(TAG, "onHugeProgress:" + doneCount + " completed:" + totalCount);
                    }

                    @Override
                    public void onCleanBegin() {
                    }

                    @Override
                    public void onCleanEnd() {
                        // Completion is signalled from the clean-up end, and the observer receives
                        // the destination path.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mUnZipCwpObserver.onUnZipCwpComplete(unzipPath);
                            }
                        });
                    }
                });
                if (error != 0) {
                    // shutdownNow interrupts the pool's threads before the error is posted to the
                    // observer.
                    mExecutorService.shutdownNow();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mUnZipCwpObserver.onUnZipCwpError();
                        }
                    });
                }
            }
        });
    }

    public void onDestroy() {
        // A null token removes every pending post, so the observer is not called after this; a job
        // that is already running keeps going.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Written only from the pool thread that runs the job.
     */
    public static class UnZipCwpProgressBean {
        int totalCount;
        int completedCount;
    }

    public interface UnZipCwpObserver {
        void onUnZipCwpProcess(int process);

        void onUnZipCwpComplete(String url);

        void onUnZipCwpError();
    }
}
