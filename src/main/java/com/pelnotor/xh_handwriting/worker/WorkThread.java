/*
 * Runs one named background looper thread, started when the class loads, and hands out a lazily
 * created WorkerHandler bound to that looper, so posted work runs off the caller's thread.
 */
package com.pelnotor.xh_handwriting.worker;

import android.os.HandlerThread;

import com.xh.xhcore.common.util.XHLog;

public class WorkThread extends HandlerThread {
    private static final String TAG = WorkThread.class.getSimpleName();
    private static final String WORKER_NAME = "HandWritingWorker";
    private static final WorkThread INSTANCE = new WorkThread();
    private WorkerHandler mWorkerHandler;

    static {
        // Starting here means the thread is alive before any caller runs, so getLooper in
        // getWorkerHandler waits for the looper instead of returning null.
        INSTANCE.start();
    }

    private WorkThread() {
        super(WORKER_NAME);
    }

    static WorkThread getInstance () {
        return INSTANCE;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
    }

    @Override
    public void run() {
        XHLog.i(TAG, ">>> "+ WORKER_NAME +" <<< 上班打卡");
        // 执行runnable任务
        super.run();
        // Reached only after the looper quits, since super.run loops until then.
        XHLog.e(TAG, ">>> "+ WORKER_NAME +" <<< 下班打卡");
    }

    WorkerHandler getWorkerHandler () {
        if(mWorkerHandler == null) {
            // Created on first call and reused after.
            mWorkerHandler = WorkerHandler.getInstance(getLooper());
        }
        return mWorkerHandler;
    }
}
