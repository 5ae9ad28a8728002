/*
 * Receives messages on the worker looper and logs how long each waited, from a start time carried
 * in the message to the moment it is handled; one shared instance is built with double-checked
 * locking.
 */
package com.pelnotor.xh_handwriting.worker;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.xh.xhcore.common.util.XHLog;

public class WorkerHandler extends Handler {
    private static final String TAG = WorkerHandler.class.getSimpleName();

    private static volatile WorkerHandler sWorkerHandler;

    private WorkerHandler(Looper looper) {
        super(looper);
    }

    /**
     * The looper argument is used only when the instance is first created; later calls ignore it.
     */
    static WorkerHandler getInstance (Looper looper) {
        if(sWorkerHandler == null) {
            synchronized (WorkerHandler.class) {
                if(sWorkerHandler == null) {
                    sWorkerHandler = new WorkerHandler(looper);
                }
            }
        }

        return sWorkerHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        // The message object must be a boxed Long from SystemClock.uptimeMillis(); e.g. obj 1000
        // handled at 1250 logs 250ms.
        long start = (long) msg.obj;
        XHLog.i(TAG, "耗时_" + (SystemClock.uptimeMillis() - start) + "ms");
    }
}
