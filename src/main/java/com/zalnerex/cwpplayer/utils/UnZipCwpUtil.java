/*
 * Extracts one or more comma-separated cwp archives into fresh directories under
 * Setting.PLAYINGS_PATH and reports results to an UnZipCwpObserver. unZip splits the input, gives
 * each archive an output directory and passes it to archiveCwp. archiveCwp runs
 * VelrotroCwpTools.UncompressCwp on a thread pool. The native callbacks feed shared state:
 * mProgressBeanList collects per-archive totals for the combined percentage, and onCleanEndNum
 * counts finished archives until completion is reported. A non-zero result retries while the
 * shared errorTimes stays at or below THREE; after that the observer gets an error and the whole
 * playing directory is deleted.
 */
package com.zalnerex.cwpplayer.utils;

import com.xh.common.constants.Setting;
import com.xh.common.util.file.FileUtils;
import com.xh.xhcore.common.util.XHLog;
import com.zalnerex.cwpplayer.bean.UnZipCwpProgressBean;
import com.zalnerex.velrotro7za.CwpCallback;
import com.zalnerex.velrotro7za.VelrotroCwpTools;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class UnZipCwpUtil {
    private static final String TAG = "UnZipCwpUtil";
    private String[] cwpPaths;
    private final String COMMA = ",";
    /**
     * onScanEnd adds one entry per archive from pool threads; the copy-on-write list lets
     * onTinyProgress iterate while other archives are still adding entries.
     */
    private List<UnZipCwpProgressBean> mProgressBeanList = new CopyOnWriteArrayList<>();
    private String[] unZipCwpPaths;
    private boolean allSuccess = true;
    private int onCleanEndNum;
    private int errorTimes;
    private final int THREE = 3;
    private ScheduledExecutorService mExecutorService;
    private UnZipCwpObserver mUnZipCwpObserver;

    public void unZip(String cwpPath, UnZipCwpObserver observer) {
        LogRecordUtil.get().recordLog(TAG + " : unZip cwpPath : " + cwpPath);
        mUnZipCwpObserver = observer;
        getCwpPathArray(cwpPath);
        unZipCwpPaths = new String[cwpPaths.length];
        for (int i = 0; i < cwpPaths.length; i++) {
            // Output goes to PLAYINGS_PATH/<current millis>/<index>. The time is read on each
            // pass, so the archives of one call may land under different millisecond folders.
            String unZipCwpDir = Setting.PLAYINGS_PATH + File.separator + System.currentTimeMillis() + File.separator + i;
            unZipCwpDir = FileUtils.getFilePath(unZipCwpDir);
            unZipCwpPaths[i] = unZipCwpDir;
            // Only scheduling happens here. Extraction runs later on the pool thread and reports
            // failure through a non-zero UncompressCwp result, not through this catch.
            try {
                archiveCwp(i, cwpPaths[i], unZipCwpDir);
            } catch (Exception e) {
                LogRecordUtil.get().recordLog(TAG + " : onUnZipCwpError cwpPath : " + cwpPath + " error : " + e.getMessage());
                observer.onUnZipCwpError();
                clearDirectories();
                e.printStackTrace();
                XHLog.e(TAG, "run: unCompressCwpResult= 解压异常");
            }
        }
    }

    /**
     * 解析cwp路径
     *
     * @param cwpPath
     */
    private void getCwpPathArray(String cwpPath) {
        // "a,b" gives {"a","b"}; input without a comma becomes a one-element array, so unZip can
        // always loop over cwpPaths.
        if (cwpPath.contains(COMMA)) {
            cwpPaths = cwpPath.split(COMMA);
        } else {
            cwpPaths = new String[]{cwpPath};
        }
    }

    private void archiveCwp(int cwpIndex, String archivePath, String unZipCwpDir) {
        int THREAD_POOL_COUNT = 5;

        // Every call, retries included, builds a new pool and replaces mExecutorService, so the
        // shutdownNow further down acts on the pool of the latest attempt.
        mExecutorService = Executors.newScheduledThreadPool(THREAD_POOL_COUNT);
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                int unCompressCwpResult = VelrotroCwpTools.UncompressCwp(unZipCwpDir, archivePath, new CwpCallback() {
                    @Override
                    public void onScanBegin() {
                        LogRecordUtil.get().recordLog(TAG + " : onScanBegin");
                    }

                    @Override
                    public void onScanEnd(int totalCount) {
                        LogRecordUtil.get().recordLog(TAG + " : totalCount=" + totalCount);
                        // The completed count starts at 0 and onTinyProgress updates it.
                        mProgressBeanList.add(new UnZipCwpProgressBean(cwpIndex, totalCount, 0));
                    }

                    @Override
                    public void onCleanBegin() {
                        LogRecordUtil.get().recordLog(TAG + " : onCleanBegin");
                    }

                    @Override
                    public void onCleanEnd() {
                        LogRecordUtil.get().recordLog(TAG + " : onCleanEnd");
                        ++onCleanEndNum;
                        // Completion fires only when the number of clean-end callbacks equals the
                        // number of archives and no archive has used up its retries.
                        if (onCleanEndNum == unZipCwpPaths.length && allSuccess) {
                            mUnZipCwpObserver.onUnZipCwpComplete(unZipCwpPaths);
                        }
                    }

                    @Override
                    public void onTinyProgress(int index, int totalCount, int doneCount) {
                        if (doneCount == 0) return;

                        int currentCount = 0;
                        int totalsCount = 0;

                        // 汇总所有解压包的进度
                        for (UnZipCwpProgressBean mUnZipCwpProgressBean : mProgressBeanList) {
                            if (mUnZipCwpProgressBean.getCwpIndex() == cwpIndex) {
                                // The entry for this archive is set to index + 1, and then every
                                // entry is summed.
                                mUnZipCwpProgressBean.setCompletedCount(index + 1);
                            }
                            currentCount += mUnZipCwpProgressBean.getCompletedCount();
                            totalsCount += mUnZipCwpProgressBean.getTotalCount();
                        }

                        // Multiplying by the number of scanned archives and dividing by the number
                        // of all archives counts unscanned archives as zero progress. Example: two
                        // archives, only archive 0 scanned with total 10 and 5 done: 100*5*1/10/2
                        // = 25. Once both report totals of 10, 100*5*2/20/2 = 25. Integer division
                        // truncates.
                        mUnZipCwpObserver.onUnZipCwpProcess(100 * currentCount * mProgressBeanList.size()
                                / totalsCount / unZipCwpPaths.length);
                    }

                    @Override
                    public void onHugeProgress(int totalScaned, int totalCleaned) {
                        LogRecordUtil.get().recordLog(TAG + " : onHugeProgress total=" + totalScaned + " completed=" + totalCleaned);
                    }
                });

                LogRecordUtil.get().recordLog(TAG + " : unCompressCwpResult=" + unCompressCwpResult);
                if (unCompressCwpResult != 0) {
                    // errorTimes is never reset and is shared by every archive of this instance,
                    // so the retry budget covers all archives together. At most THREE retries
                    // follow the first failure.
                    errorTimes++;
                    if (errorTimes <= THREE) {
                        LogRecordUtil.get().recordLog(TAG + " : archiveCwp: 解压失败,尝试重新解压");
                        XHLog.e(TAG, "archiveCwp: 解压失败：" + unCompressCwpResult, "尝试重新解压");
                        // A retry reuses the same target directory and cwpIndex, so the archive
                        // keeps its slot in unZipCwpPaths.
                        archiveCwp(cwpIndex, archivePath, unZipCwpDir);
                    } else {
                        allSuccess = false;
                        mExecutorService.shutdownNow();
                        LogRecordUtil.get().recordLog(TAG + " : archiveCwp: 重新解压失败三次了");
                        XHLog.e(TAG, "archiveCwp: 重新解压失败三次了：" + unCompressCwpResult);
                        mUnZipCwpObserver.onUnZipCwpError();
                        clearDirectories();
                    }
                }
            }
        });
    }

    /**
     * 清除解压失败的目录
     */
    private void clearDirectories() {
        // Deletes the whole PLAYINGS_PATH tree, not just this call's directories, and clears
        // cwpPaths.
        FileUtils.deleteFile(FileUtils.getFilePath(Setting.PLAYINGS_PATH));
        cwpPaths = null;
    }

    public interface UnZipCwpObserver {

        void onUnZipCwpError();

        void onUnZipCwpProcess(int progress);

        void onUnZipCwpComplete(String[] unZipCwpPaths);
    }
}
