package com.xh.xhcore.common.http;

/**
 * Callbacks of the xhcore requests.
 */
public class XHRequestCallBack {

    /**
     * Answers of one download (XHDownloadProxy). id is the HTTP status of the answer, or -1 when
     * none came.
     */
    public abstract static class XHDownloadCallBack {

        /** The whole file is saved at path. */
        public abstract void success(String path);

        /**
         * current of total bytes are saved; total is -1 when the server gives no length. Does
         * nothing here: subclasses call it first and do their own work.
         */
        public void onProgress(int id, double total, double current, String response) {
        }

        /** The download stopped; response tells why. */
        public abstract void failed(int id, String response);
    }
}
