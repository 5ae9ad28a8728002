/*
 * Holds a shared log tag, result codes and process-wide switches; request(), debug() and test()
 * turn on request logging, debug behaviour and a delayed test response, and no method here turns
 * them back off.
 */
package com.velrotro.httpclient;

public final class HttpConstans {

    public static final String TAG = "HttpClient";

    public static boolean HTTP_REQUEST = false;
    public static boolean DEBUG = false;
    public static boolean TEST = false;
    public static String HTTP_PRE = "http://";
    public static final String SUCCESS = "Success";
    public static final int RESULT_OK = 200;
    public static final int RESULT_ERROR = -200;
    public static final int SESSION_INVALID = 401;
    public static final void request() {
        HTTP_REQUEST = true;
    }
    public static final void debug() {
        DEBUG = true;
    }
    public static final void test() {
        TEST = true;
    }
}
