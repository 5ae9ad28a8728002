/*
 * Runs one network request as an AppAsyncTask. onPreExecute signals the start, and doInBackground
 * sends the first RequestBody through the native JNIOperateInterfaceContent call. The reply passes
 * first through the NetworkClientHandler (envelope parse, code, message, upId) and then through
 * the optional NetworkParseHandler that builds E. Every outcome is reported from the background
 * thread as a Message whose what is a result code or RESULT_ERROR, and onProgressUpdate hands it
 * to HttpResponseHandler and LoginTimeoutHandler. onPostExecute calls onSuccess only for a
 * non-null result.
 */
package com.velrotro.httpclient;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zalnerex.zhitongyuninterfaces.VelroTroTools;
import com.velrotro.httpclient.exception.HostError;
import com.velrotro.httpclient.exception.NetWorkError;
import com.velrotro.httpclient.exception.NoDataError;
import com.velrotro.httpclient.exception.ParseError;
import com.velrotro.httpclient.exception.ResultDataError;
import com.velrotro.httpclient.parse.JsonArray;
import com.velrotro.httpclient.utils.AppAsyncTask;
import com.velrotro.httpclient.utils.Utils;

public class NetworkClient<E> extends AppAsyncTask<RequestBody, Message, E> {

    private static final String TAG = "NetworkClient";

    private Context mContext;
    private HttpResponseHandler httpResponseHandler;
    private LoginTimeoutHandler loginTimeoutHandler;
    private NetworkClientHandler networkClientHandle;
    private NetworkParseHandler<E> networkParseHandler;
    private ResultHandler<E> resultHandler;

    /**
     * Position in the server list for the next retry; it persists across retries within this task,
     * so each address is tried at most once.
     */
    private int index = 0;
    /**
     * Server list parsed from Request.ips on the first host error and reused for later retries.
     */
    private JsonArray list;
    /**
     * upId is read from the handler after a successful envelope parse and passed to onSuccess;
     * upIdkey, when set, is the key under which it is stored via Request.storeUpId.
     */
    private String upId, upIdkey;

    public NetworkClient(Context context) {
        this.mContext = context;
    }

    public HttpResponseHandler getHttpResponseHandler() {
        return httpResponseHandler;
    }

    public void setHttpResponseHandler(HttpResponseHandler httpResponseHandler) {
        this.httpResponseHandler = httpResponseHandler;
    }

    public NetworkClientHandler getNetworkClientHandle() {
        return networkClientHandle;
    }

    public void setNetworkClientHandle(NetworkClientHandler networkClientHandle) {
        this.networkClientHandle = networkClientHandle;
    }

    public NetworkParseHandler<E> getNetworkParseHandler() {
        return networkParseHandler;
    }

    public void setNetworkParseHandler(NetworkParseHandler<E> networkParseHandler) {
        this.networkParseHandler = networkParseHandler;
    }

    public void setResultHandler(ResultHandler<E> resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void setLoginTimeoutHandler(LoginTimeoutHandler loginTimeoutHandler) {
        this.loginTimeoutHandler = loginTimeoutHandler;
    }

    public void setUpIdkey(String upIdkey) {
        this.upIdkey = upIdkey;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (httpResponseHandler != null) {
            httpResponseHandler.start();
        }
    }

    @Override
    protected E doInBackground(RequestBody... params) {
        Message msg = Message.obtain();
        Object object = null;
        try {
            RequestBody requestBody = params[0];
            if (requestBody == null) {
                throw new java.lang.NullPointerException("request body is null");
            }
            if (networkClientHandle == null) {
                throw new java.lang.NullPointerException("networkClientHandle is null");
            }
            // flag stays true unless a host error triggers a retry, which sets it false so the
            // loop sends again with the updated address.
            boolean flag = true;
            String[] response;
            do {
                if (HttpConstans.DEBUG || HttpConstans.HTTP_REQUEST) {
                    Log.d(HttpConstans.TAG, "url: " + requestBody.getUri());
                    Log.d(HttpConstans.TAG, "time out: " + requestBody.getTimeOut());
                    Log.d(HttpConstans.TAG, "check cache: " + requestBody.getCheckCache());
                }

                // The native call returns the status at index 0, the content at 1 and an error
                // code at 2; only the status "Success" counts as a transport success.
                response = new VelroTroTools()
                        .JNIOperateInterfaceContent(requestBody.getUri(),
                                requestBody.build(), requestBody.getTimeOut(),
                                requestBody.getCheckCache());

                if (HttpConstans.DEBUG || HttpConstans.HTTP_REQUEST) {
                    Log.d(HttpConstans.TAG, "status: " + response[0]);
                    Log.d(HttpConstans.TAG, "content: " + response[1]);
                    Log.d(HttpConstans.TAG, "code: " + response[2]);
                }

                if (!HttpConstans.SUCCESS.equals(response[0])) {
                    msg.what = HttpConstans.RESULT_ERROR;
                    msg.obj = NetWorkError.check(mContext, Utils.strToInt(response[2]), response[1]);
                    // on host errors, retry with the next known server address
                    if (msg.obj instanceof HostError) {
                        if (!TextUtils.isEmpty(Request.ips(mContext))) {
                            if (list == null) {
                                list = new JsonArray(Request.ips(mContext));
                            }
                            // Retry only when there is more than one address and some remain; with
                            // three addresses, indices 0, 1 and 2 are tried, and a fourth host
                            // error is published as a failure.
                            if (list.length() > 1 && index < list.length()) {
                                // The application context must implement AppContextListener,
                                // otherwise the cast on the next line throws and the outer catch
                                // reports that exception.
                                requestBody.update(list.optJSONObject(index++).optString("ip"));
                                ((AppContextListener) mContext.getApplicationContext()).setRootUrl(requestBody.getRootUrl());
                                flag = false;
                                continue;
                            }
                        }
                    }
                    publishProgress(msg);
                    return null;
                }
                flag = true;
            } while (!flag);

            if (TextUtils.isEmpty(response[1])) {
                msg.what = HttpConstans.RESULT_ERROR;
                msg.obj = new NoDataError("request: " + requestBody.build());
                publishProgress(msg);
                return null;
            }

            String result;
            // Only parse runs under the handler's lock; the later code(), message() and upId()
            // reads are not synchronised.
            synchronized (networkClientHandle) {
                result = networkClientHandle.parse(response[1]);
            }


            // A null parse result is an error only when isCMCC() is true; otherwise processing
            // continues with a null result string.
            if (result == null && networkClientHandle.isCMCC()) {
                msg.what = HttpConstans.RESULT_ERROR;
                msg.obj = new ResultDataError("request: " + requestBody.build()
                        + "  result: " + response[1]);
                publishProgress(msg);
                return null;
            }

            upId = networkClientHandle.upId();
            if (upIdkey != null) {
                Request.storeUpId(mContext, upIdkey, upId);
            }

            msg.what = networkClientHandle.code();
            msg.obj = networkClientHandle.message();
            // A non-200 code such as 401 still reaches the listeners through finish with that code
            // and message, but null is returned, so onSuccess is skipped.
            if (networkClientHandle.code() != HttpConstans.RESULT_OK) {
                publishProgress(msg);
                return null;
            }

            if (networkParseHandler != null) {
                try {
                    object = networkParseHandler.parse(result);
                    if (HttpConstans.DEBUG) {
                        Log.d(HttpConstans.TAG, result);
                    }
                    if (resultHandler != null && object != null) {
                        resultHandler.processor(mContext, (E) object);
                    }
                } catch (Exception ex) {
                    // In DEBUG mode the exception is rethrown to the outer catch, which reports
                    // the raw exception instead of a ParseError.
                    if (HttpConstans.DEBUG) {
                        throw ex;
                    }
                    ex.printStackTrace();
                    msg.what = HttpConstans.RESULT_ERROR;
                    msg.obj = new ParseError(ex);
                    publishProgress(msg);
                    return null;
                }
            }

            // Test mode waits two seconds and publishes a test message, after which the normal
            // message is published as well.
            if (HttpConstans.TEST) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                msg.what = HttpConstans.RESULT_OK;
                msg.obj = mContext.getString(LoadRes.string(mContext, "test_response_msg"));
                publishProgress(msg);
            }

            publishProgress(msg);
            return (E) object;
        } catch (Exception ex) {
            msg.what = HttpConstans.RESULT_ERROR;
            msg.obj = ex;
            publishProgress(msg);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Message... values) {
        super.onProgressUpdate(values);
        Message msg = values[0];
        if (httpResponseHandler != null) {
            // Error messages carry a Throwable; any other code is passed to finish with the
            // message text.
            if (msg.what == HttpConstans.RESULT_ERROR) {
                httpResponseHandler.onError((Throwable) msg.obj);
            } else {
                httpResponseHandler.finish(msg.what, msg.obj.toString());
            }
        }
        if (loginTimeoutHandler != null) {
            // The LoginTimeoutHandler sees every message, errors included; for an exception the
            // text is its toString form.
            loginTimeoutHandler.execute(null, msg.what, msg.obj.toString());
        }
    }

    @Override
    protected void onPostExecute(E result) {
        super.onPostExecute(result);
        // Null covers every failure path, and also a successful run with no parse handler or a
        // null parse result.
        if (result == null) {
            if (HttpConstans.DEBUG || HttpConstans.HTTP_REQUEST) {
                Log.d(HttpConstans.TAG, "result is null");
            }
            return;
        }

        try {
            httpResponseHandler.onSuccess(result, upId);
        } catch (Exception ex) {
            // Exceptions from onSuccess are printed, or rethrown on the UI thread when DEBUG is
            // set.
            if (HttpConstans.DEBUG) {
                throw ex;
            }
            ex.printStackTrace();
        }
    }


}
