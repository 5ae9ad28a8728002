/*
 * Builds and sends one network call through a fluent chain. The constructor takes the root url,
 * common params and login-timeout handler from the application, which must implement
 * AppContextListener, and seeds a RequestBody with the cached timeout and cache mode. Chained
 * setters fill the body and choose parsing and user feedback. request() fills in default handlers,
 * checks connectivity, merges params and hands the body to a new NetworkClient. The client calls
 * back into start, finish, onSuccess, onError and execute here, and these forward to the response
 * handler, view handler, toasts and login-timeout handler. Static helpers read and write one
 * preferences file of settings and per-function ids.
 */
package com.velrotro.httpclient;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.velrotro.httpclient.exception.ExceptionFactory;
import com.velrotro.httpclient.exception.HostError;
import com.velrotro.httpclient.exception.NetWorkError;
import com.velrotro.httpclient.exception.NoConnectionError;
import com.velrotro.httpclient.exception.NoDataError;
import com.velrotro.httpclient.exception.ParseError;
import com.velrotro.httpclient.exception.ServerError;
import com.velrotro.httpclient.exception.TimeoutError;
import com.velrotro.httpclient.handler.JsonNetWorkClientHandler;
import com.velrotro.httpclient.handler.ListNetWorkHandler;
import com.velrotro.httpclient.handler.ObjectNetWorkHandler;
import com.velrotro.httpclient.handler.StringNetworkHandler;
import com.velrotro.httpclient.handler.XmlNetWorkClientHandle;
import com.velrotro.httpclient.handler.XmlNetWorkHandler;
import com.velrotro.httpclient.parse.ArrayParse;
import com.velrotro.httpclient.parse.JsonObject;
import com.velrotro.httpclient.parse.ObjectParse;
import com.velrotro.httpclient.parse.XmlParse;
import com.velrotro.httpclient.utils.Utils;

/**
 * 用于请求网络<br>
 * 请求的结果数据，将通过NetworkParseHandler解析，并通过HttpResponseHandler返回给界面<br>
 * <p/>
 * 请求的demo大概如下
 * <pre>
 *  Request.with(ctx)
 *      .uri("xxxxxx")
 *      .functionName("Active")
 *      .params(params)
 *      .objectParse(xxObject.class)
 *      .request();
 * </pre>
 */

@SuppressWarnings({"rawtypes", "unchecked"})
public final class Request<E> implements HttpResponseHandler<E>, LoginTimeoutHandler {
    /*配置*/
    private static final String HTTP_CONFIG = "net_work_http_client";
    // Preference keys inside the HTTP_CONFIG file; INTERFACES_URL holds a url that already carries
    // HTTP_PRE (see rootUrl), while INTERFACES_URL_IP is stored as given.
    private static final String INTERFACES_URL = "interfaces_url";
    private static final String INTERFACES_URL_IP = "interfaces_url_ip";
    private static final String HTTP_CACHE_FLAG = "http_cache_flag";
    private static final String HTTP_TIME_OUT = "http_time_out";
    private static boolean isChecked;
    // Defaults assigned in request() when no parser or client handler was chosen; each is a single
    // instance shared by every Request.
    private static final NetworkParseHandler<String> STRING_PARSE = new StringNetworkHandler();
    private static final NetworkClientHandler JSON_PARSE = new JsonNetWorkClientHandler();
    private static final XmlNetWorkClientHandle XML_PARSE = new XmlNetWorkClientHandle();
    // Fallback toaster that ignores retCode and shows a short toast on the application context,
    // doing nothing when the context is null.
    private static Toaster defaultNetToast = new Toaster() {
        @Override
        public void show(Context context, String text, int retCode) {
            if (context == null) return;
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    };
    //缓存的配置，仅在首次创建Request时从配置中读取
    private static int flag = -1, timeOut = -1, usId = -1;
    // applicationContext serves preferences, resources and toasts; mContext keeps the caller's own
    // context for login-timeout callbacks when no fragment hosts the request.
    private final Context applicationContext;
    private final Context mContext;
    // isSetUri records that uri() already ran so unUseRoot() can refuse late calls; isUseRoot
    // decides whether uri() prefixes the root url.
    private boolean isSetUri, isUseRoot = true;
    // String resource ids for toast text; 0 means finish() shows the message it was given instead.
    private int errorMsg, successMsg;
    // When set, login-timeout callbacks receive this fragment instead of mContext.
    private Fragment hostComponent;
    // Replaced with a new client on every request() call.
    private NetworkClient<E> networkClient;

    private String uri;
    private AppContextListener appContextListener;
    private LoginTimeoutHandler loginTimeoutHandler;
    private AppXmlContextListener appXmlContextListener;
    private RequestParamsInterruptHandler interruptHandler;

    private NetworkClientHandler networkClientHandler;
    private NetworkParseHandler<E> networkParseHandler;
    private HttpResponseHandler<E> httpResponseHandler;
    private ResultHandler resultHandler;
    private RequestBody requestBody;
    private JsonObject commonsParams;
    // netWorkToast copies defaultNetToast at construction, so a later setDefaultNetToast does not
    // reach existing requests; showError and showSuccess stay null until enabled.
    private Toaster showError, netWorkToast = defaultNetToast, showSuccess;
    // Key of the stored Up id in the form functionName|usId, set only by params(json, true).
    private String upIdCacheKey;
    // Parameter object kept only when isCur is true, so request() can refresh its N entry just
    // before sending.
    private ObjectParse requestJson;
    private NetworkViewHandler networkViewHandler;

    // If the context itself implements HttpResponseHandler, it becomes the default callback target
    // until setHttpResponseHandler replaces it.
    private Request(Context context) {
        if (context == null) throw new NullPointerException("context is null");

        this.mContext = context;
        this.applicationContext = context.getApplicationContext();
        if (!(applicationContext instanceof AppContextListener))
            throw new IllegalArgumentException("application must implements AppContextListener");
        this.appContextListener = (AppContextListener) applicationContext;

        this.uri = appContextListener.getRootUrl();
        this.loginTimeoutHandler = appContextListener.getLoginTimeOutHandler();
        this.commonsParams = appContextListener.getCommonsParams();
        this.requestBody = new RequestBody();
        // setRootUrl prepends HTTP_PRE inside the body, while this.uri keeps the raw root, so
        // uri() appends to the unprefixed value.
        requestBody.setRootUrl(uri);
        if (context instanceof HttpResponseHandler) this.httpResponseHandler = (HttpResponseHandler) context;

        // The static values load once per process, with -1 meaning not read yet; when no flag is
        // stored it stays -1 and RequestBody keeps its default cache mode of 2.
        if (flag == -1)
            flag = context.getSharedPreferences(HTTP_CONFIG, Context.MODE_PRIVATE).getInt(HTTP_CACHE_FLAG, -1);
        if (flag != -1) requestBody.setCheckCache(flag);

        // Falls back to 25 when no timeout is stored; once a value is loaded, later requests reuse
        // it without reading preferences.
        if (timeOut == -1)
            timeOut = context.getSharedPreferences(HTTP_CONFIG, Context.MODE_PRIVATE).getInt(HTTP_TIME_OUT, 25);
        // usId comes from the common param M, falling back to -1, and forms part of the Up id
        // cache key.
        if (usId == -1) usId = commonsParams.optInt("M", -1);
            requestBody.setTimeOut(timeOut);
    }

    /**
     * 设置ips
     *
     * @param context 需求设置该ip的context
     * @param url     ip地址，例如 203.0.113.10:7070
     */
    public static void ips(Context context, String url) {
        // Stores the value under INTERFACES_URL_IP exactly as given, without adding HTTP_PRE.
        if (context == null) throw new NullPointerException("context is null");
        SharedPreferences config = context.getSharedPreferences(HTTP_CONFIG, Context.MODE_PRIVATE);
        config.edit().putString(INTERFACES_URL_IP, url).apply();
    }

    public static String ips(Context context) {
        if (context == null) throw new NullPointerException("context is null");
        SharedPreferences config = context.getSharedPreferences(HTTP_CONFIG, Context.MODE_PRIVATE);
        // Returns null when nothing was stored.
        return config.getString(INTERFACES_URL_IP, null);
    }

    /**
     * 设置Url
     *
     * @param context 需求设置该url的context
     * @param url     root url
     */
    public static void rootUrl(Context context, String url) {
        if (context == null) throw new NullPointerException("context is null");
        SharedPreferences config = context.getSharedPreferences(HTTP_CONFIG, Context.MODE_PRIVATE);
        // The prefix is added here, so rootUrl(context) returns the prefixed form.
        config.edit().putString(INTERFACES_URL, HttpConstans.HTTP_PRE + url).apply();
    }

    public static String rootUrl(Context context) {
        if (context == null) throw new NullPointerException("context is null");
        SharedPreferences config = context.getSharedPreferences(HTTP_CONFIG, Context.MODE_PRIVATE);
        return config.getString(INTERFACES_URL, null);
    }

    /**
     * 设置本地cache模式
     */
    public static void cacheFlag(Context context, int flag) {
        if (context == null) throw new NullPointerException("context is null");
        SharedPreferences config = context.getSharedPreferences(HTTP_CONFIG, Context.MODE_PRIVATE);
        // The constructor reads this only while the static flag is still -1, so once a value has
        // been loaded, updateCacheFlag is needed for a change to apply in the running process.
        config.edit().putInt(HTTP_CACHE_FLAG, flag).apply();
    }

    /**
     * 设置超时时间
     */
    public static void timeOut(Context context, int timeOut) {
        if (context == null) throw new NullPointerException("context is null");
        SharedPreferences config = context.getSharedPreferences(HTTP_CONFIG, Context.MODE_PRIVATE);
        // Read by the constructor only while the static timeOut is still -1; use updateTimeOut to
        // change the value already loaded in this process.
        config.edit().putInt(HTTP_TIME_OUT, timeOut).apply();
    }

    /**
     * 将Up的ID缓存
     *
     * @param context 需要改变Up的ID的Context
     * @param key     当前的key
     * @param Up      cache Up的ID
     */
    public static void storeUpId(Context context, String key, String Up) {
        if (context == null) throw new NullPointerException("context is null");
        if (key == null) throw new NullPointerException("key is null");
        SharedPreferences pref = context.getSharedPreferences(HTTP_CONFIG, Context.MODE_PRIVATE);
        // Shares the HTTP_CONFIG file with the settings keys; params builds its keys as
        // functionName|usId.
        pref.edit().putString(key, Up).apply();
    }

    /**
     * 获取Up的ID
     *
     * @param context 需要获取Up的context
     * @param key     key
     * @return cache Up
     */
    public static String getUpId(Context context, String key) {
        if (context == null) throw new NullPointerException("context is null");
        if (key == null) throw new NullPointerException("key is null");
        SharedPreferences pref = context.getSharedPreferences(HTTP_CONFIG, Context.MODE_PRIVATE);
        return pref.getString(key, null);
    }


    /*修改Request 的默认超时时间*/
    public static void updateTimeOut(int time) {
        // Changes only the in-memory value used by requests built afterwards; nothing is
        // persisted.
        timeOut = time;
    }

    /*修改Request 的默认缓存模式*/
    public static void updateCacheFlag(int flag) {
        Request.flag = flag;
    }

    public static Toaster getDefaultNetToast() {
        return defaultNetToast;
    }

    /*设置默认的提醒*/
    public static void setDefaultNetToast(Toaster toaster) {
        // finish only shows toasts whose toaster is identical to the current default, so changing
        // it after showError() or showSuccess() was called stops those toasts.
        defaultNetToast = toaster;
    }

    /**
     * new Request(fragment.getActivity()).setHostComponent(fragment);
     */
    public static Request with(Fragment fragment) {
        // Uses the fragment's activity as context; a detached fragment whose getActivity() is null
        // makes the constructor throw NullPointerException.
        return new Request(fragment.getActivity()).setHostComponent(fragment);
    }

    /**
     * new Request(fragment.getActivity()).uri(uri).functionName(functionName).params(params).setHostComponent(fragment);
     *
     */
    public static Request with(Fragment fragment, String uri, String functionName, ObjectParse params) {
        // functionName is set before params, which params(json, true) would require, though this
        // overload passes false.
        return new Request(fragment.getActivity()).uri(uri).functionName(functionName).params(params).setHostComponent(fragment);
    }

    public static Request with(Context context) {
        return new Request(context);
    }

    /**
     * new Request(context).uri(uri).functionName(functionName).params(params);
     *
     */
    public static Request with(Context context, String uri, String functionName, ObjectParse params) {
        return new Request(context).uri(uri).functionName(functionName).params(params);
    }


    /**
     * 设置你想要访问的地址，默认拼接在application的root url之后
     * 如果使用完整地址，则需要先调用unUseRoot()
     */
    public Request uri(String uri) {
        // The full address is built here once, so the root choice must already be settled. Root
        // and uri are joined without a separator or HTTP_PRE, so one of them must supply any
        // slash.
        this.isSetUri = true;
        if (isUseRoot) {
            requestBody.setUri(this.uri + uri);
        } else {
            requestBody.setUri(uri);
        }
        return this;
    }

    public Request functionName(String functionName) {
        requestBody.setFunctionName(functionName);
        return this;
    }

    public Request timeOut(int timeOut) {
        requestBody.setTimeOut(timeOut);
        return this;
    }

    public Request checkCache(int checkCache) {
        requestBody.setCheckCache(checkCache);
        return this;
    }

    /**
     * 不拼接root url，需要在uri(uri)之前调用
     */
    public Request unUseRoot() {
        // Throws once uri() has run, because the address was already built with the root.
        if (isSetUri) throw new IllegalAccessError("you need call is before uri(uri)");
        this.isUseRoot = false;
        return this;
    }

    public Request unGzip() {
        requestBody.setGzip(false);
        return this;
    }

    /**
     * 构建加密(KEY_CODE)请求
     */
    public Request keyCode() {
        // Overwrites functionName with the KEY_CODE marker, so a later functionName() call undoes
        // it; build() then returns only that marker.
        requestBody.isKeyCode();
        return this;
    }

    /**
     * 直接设置xml请求参数
     *
     * @param xml 具体数据
     */
    public Request paramsXml(String xml) {
        requestBody.setXml(xml);
        return this;
    }

    /**
     * 将xml参数登记到application中，并作为请求参数
     *
     * @param xmlParse xml参数
     * @return Request，即本身
     */
    public Request paramsXml(XmlParse xmlParse) {
        if (xmlParse == null) throw new NullPointerException("parse is null");
        // functionName must already be set because it is the key under which the parse is
        // registered with the application.
        if (requestBody.getFunctionName() == null)
            throw new IllegalAccessError("you need call is before functionName(String name)");
        if (!(applicationContext instanceof AppXmlContextListener))
            throw new IllegalArgumentException("application must implements AppXmlContextListener");
        this.appXmlContextListener = (AppXmlContextListener) appContextListener;
        appXmlContextListener.append(requestBody.getFunctionName(), xmlParse);
        // Stores the built string, so changes to xmlParse after this call are not sent.
        requestBody.setXml(xmlParse.build());
        return this;
    }

    /**
     * 设置请求参数体，会合并application中的公共参数
     */
    public Request params(ObjectParse json) {
        return params(json, false);
    }

    /**
     * @param json  请求参数
     * @param isCur 是否携带当前Up的ID
     */
    public Request params(ObjectParse json, boolean isCur) {
        // With isCur, the stored Up id is put under N; for example, function Active with usId 7
        // reads key Active|7, and a missing entry puts null.
        if (isCur) {
            if (json == null) json = new JsonObject();

            if (TextUtils.isEmpty(requestBody.getFunctionName()))
                throw new IllegalAccessError("you need call this before functionName(name)");
            upIdCacheKey = requestBody.getFunctionName() + "|" + usId;
            json.put("N", getUpId(applicationContext, upIdCacheKey));
        }

        //合并公共参数
        if (json == null) {
            // With no caller params, the application's common params object is sent as it is.
            json = commonsParams;
        } else {
            // Common params are copied over the caller's, so a common key replaces a caller value
            // of the same name; null common values are skipped.
            ArrayParse names = commonsParams.names();
            int length = names.length();
            for (int i = 0; i < length; i++) {
                String name = names.optString(i);
                Object obj = commonsParams.opt(name);
                if (obj != null)json.put(name, obj);
            }
        }

        // Kept only for isCur so request() can refresh N with the latest stored id.
        if (isCur) this.requestJson = json;
        requestBody.setJson(json);

        return this;
    }

    /**
     * 在服务器返回数据的时候，作为拦截器存在
     */
    public Request setHttpResponseHandler(HttpResponseHandler handler) {
        this.httpResponseHandler = handler;
        return this;
    }

    /**
     * 解析对象
     */
    public Request objectParse(Class clazz) {
        return objectParse(null, clazz);
    }

    /**
     * 解析对象
     *
     * @param nodeName 节点
     */
    public Request objectParse(String nodeName, Class clazz) {
        // Each parse setter replaces any earlier choice, so the last one called wins.
        this.networkParseHandler = new ObjectNetWorkHandler(nodeName, clazz);
        return this;
    }

    public Request listParse(Class clazz) {
        this.networkParseHandler = new ListNetWorkHandler(clazz);
        return this;
    }

    public Request listParse(String nodeName, Class clazz) {
        this.networkParseHandler = new ListNetWorkHandler(clazz, nodeName);
        return this;
    }

    public Request stringParse(String nodeName) {
        this.networkParseHandler = new StringNetworkHandler(nodeName);
        return this;
    }

    public Request xmlParse(Class clazz) {
        this.networkParseHandler = new XmlNetWorkHandler(clazz);
        return this;
    }

    public NetworkParseHandler<E> getNetworkParseHandler() {
        return networkParseHandler;
    }

    public Request setNetworkParseHandler(NetworkParseHandler<E> networkParseHandler) {
        this.networkParseHandler = networkParseHandler;
        return this;
    }

    /**
     * 当你需要在服务器返回code的时候指定某个返回码作为请求失败返回，那么请使用该方法
     */
    public ResultHandler getResultHandler() {
        return resultHandler;
    }

    public Request setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
        return this;
    }

    public RequestParamsInterruptHandler getInterruptHandler() {
        return interruptHandler;
    }

    /**
     * 在请求发送之前，对请求参数进行拦截
     */
    public Request setInterruptHandler(RequestParamsInterruptHandler interruptHandler) {
        this.interruptHandler = interruptHandler;
        this.requestBody.setInterruptHandler(interruptHandler);
        return this;
    }

    /**
     * 当服务器返回码不为OK的时候，自动会根据服务器的message进行show
     */
    public Request showError() {
        // Both showError overloads take whichever default toaster is current at call time.
        showError = defaultNetToast;
        return this;
    }

    /**
     * 当服务器返回码为OK的时候，自动会根据服务器的message进行show
     */
    public Request showSuccess() {
        showSuccess = defaultNetToast;
        return this;
    }

    /**
     * 显示错误的时候用string的参数，默认会使用服务器返回的信息
     */
    public Request showError(int res) {
        showError = defaultNetToast;
        errorMsg = res;
        return this;
    }

    /**
     * 显示成功的时候用string的参数
     */
    public Request showSuccess(int res) {
        showSuccess = defaultNetToast;
        successMsg = res;
        return this;
    }

    /**
     * 当你需要对显示对话框等事件的时候，请设置
     */
    public Request setNetworkViewHandler(NetworkViewHandler networkViewHandler) {
        this.networkViewHandler = networkViewHandler;
        return this;
    }

    /**
     * 当你需要对请求的包体封装处理的时候，请使用该方法返回
     */
    public NetworkClientHandler getNetworkClientHandler() {
        return networkClientHandler;
    }

    /**
     * 当你需要对请求的包体封装处理的时候，请使用该方法返回
     */
    public Request setNetworkClientHandler(NetworkClientHandler networkClientHandler) {
        this.networkClientHandler = networkClientHandler;
        return this;
    }

    /**
     * 不需要在初始化，可以直接调用该方法
     */
    public static NetworkParseHandler getStringParse() {
        return STRING_PARSE;
    }

    public Toaster getShowError() {
        return showError;
    }

    public Request setShowError(Toaster toast) {
        this.showError = toast;
        return this;
    }

    public Toaster getShowSuccess() {
        return showSuccess;
    }

    public Request setShowSuccess(Toaster showSuccess) {
        this.showSuccess = showSuccess;
        return this;
    }

    /**
     * 内部方法
     */
    public E parse(String result) {
        // Returns null when no parser was set; request() installs STRING_PARSE, so after sending a
        // parser is always present.
        if (networkParseHandler != null) return networkParseHandler.parse(result);
        return null;
    }

    public Request setHostComponent(Fragment fragment) {
        this.hostComponent = fragment;
        return this;
    }

    /**
     * internal method
     */
    @Override
    public void onSuccess(E result, String msg) {
        if (httpResponseHandler != null) httpResponseHandler.onSuccess(result, msg);
    }

    /**
     * internal method
     */
    @Override
    public void onError(Throwable throwable) {
        // Dismiss comes first so a progress view closes even when the throwable is null.
        if (networkViewHandler != null) networkViewHandler.dismiss();
        if (throwable == null) {
            if (HttpConstans.DEBUG) Log.d("HttpClient", "throwable is null");
            return;
        }
        //throwable不为空，打印日志
        if (HttpConstans.DEBUG) {
            // The try guards the logging call against failures such as a null message.
            try {
                Log.d("HttpClient", throwable.getMessage());
            } catch (Exception e) {
            }
        }
        // Only missing-data and parse failures are passed to ExceptionFactory for logging.
        if (throwable instanceof NoDataError) {
            ExceptionFactory.getInstance().log(throwable);
        } else if (throwable instanceof ParseError) {
            ExceptionFactory.getInstance().log(throwable);
        }
        // Code -200 notifies the handler but matches neither toast branch in finish; in debug mode
        // the message still shows through the default toaster.
        finish(-200, throwable.getMessage());
        // Network-type toasts appear only when a view handler is set; either way the response
        // handler's onError runs after finish.
        if (networkViewHandler == null) {
            if (httpResponseHandler != null) httpResponseHandler.onError(throwable);
            return;

        } else {
            toast(throwable);
            if (httpResponseHandler != null) httpResponseHandler.onError(throwable);
        }
    }

    private void toast(Throwable throwable) {
        // Maps each known error type to a string resource looked up by name through LoadRes; any
        // other type shows nothing.
        if (throwable instanceof TimeoutError) {
            String msg = applicationContext.getString(LoadRes.string(applicationContext, "http_exception_error"));
            netWorkToast.show(applicationContext, msg, Toast.LENGTH_SHORT);
        } else if (throwable instanceof HostError) {
            String msg = applicationContext.getString(LoadRes.string(applicationContext, "http_exception_resolve_host"));
            netWorkToast.show(applicationContext, msg, Toast.LENGTH_SHORT);

        } else if (throwable instanceof NoConnectionError) {
            String msg = applicationContext.getString(LoadRes.string(applicationContext, "http_exception_no_connection"));
            netWorkToast.show(applicationContext, msg, Toast.LENGTH_SHORT);

        } else if (throwable instanceof NoDataError) {
            String msg = applicationContext.getString(LoadRes.string(applicationContext, "http_exception_data_null"));
            netWorkToast.show(applicationContext.getApplicationContext(), msg, Toast.LENGTH_SHORT);

        } else if (throwable instanceof ServerError) {
            String msg = applicationContext.getString(LoadRes.string(applicationContext, "http_exception_server_error"));
            netWorkToast.show(applicationContext, msg, Toast.LENGTH_SHORT);
        } else if (throwable instanceof ParseError) {
            String msg = applicationContext.getString(LoadRes.string(applicationContext, "http_parse_error"));
            netWorkToast.show(applicationContext, msg, Toast.LENGTH_SHORT);

        } else if (throwable instanceof NetWorkError) {
            String msg = applicationContext.getString(LoadRes.string(applicationContext, "network_not_connected"));
            netWorkToast.show(applicationContext, msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * internal method
     */
    @Override
    public void start() {
        // The handler's start runs before the view is shown.
        if (httpResponseHandler != null) httpResponseHandler.start();
        if (networkViewHandler != null) networkViewHandler.show();
    }

    /**
     * internal method
     */
    @Override
    public void finish(int retCode, String msg) {
        // Forwards to the handler first, then dismisses the view, then decides on a toast.
        if (httpResponseHandler != null) httpResponseHandler.finish(retCode, msg);
        if (networkViewHandler != null) networkViewHandler.dismiss();

        // 200 takes the success branch and any other code except -200 takes the error branch. A
        // toast appears only when the toaster is the current default, so a custom one set through
        // setShowSuccess or setShowError is stored but not called here. Example: retCode 500 after
        // showError() shows msg, and after showError(id) shows that string.
        if ((retCode == 200 && (showSuccess != null) && retCode != -200)) {
            if (showSuccess == defaultNetToast) {
                String s = successMsg == 0 ? msg : applicationContext.getString(successMsg);
                showSuccess.show(applicationContext, s, retCode);

            }
        } else if (((retCode != 200) && (showError != null) && retCode != -200)) {
            if (showError == defaultNetToast) {
                String s = errorMsg == 0 ? msg : applicationContext.getString(errorMsg);
                showError.show(applicationContext, s, retCode);
            }
        } else if (HttpConstans.DEBUG) //debug模式下，其余情况也会弹出提示
            defaultNetToast.show(applicationContext, msg, retCode);
    }

    /**
     * 执行请求
     */
    public void request() {
        // Drops the earlier client so each call builds a fresh one.
        if (networkClient != null) {
            this.networkClient = null;
        }
        //配置默认的解析器
        if (networkParseHandler == null) this.networkParseHandler = (NetworkParseHandler<E>) STRING_PARSE;
        // The client handler follows the payload type: JSON_PARSE when no xml was set, XML_PARSE
        // otherwise.
        if (networkClientHandler == null) {
            if (requestBody.getXml() == null) networkClientHandler = JSON_PARSE;
            else networkClientHandler = XML_PARSE;
        }
        boolean isNetworkConnected = Utils.isNetworkConnected(applicationContext);
        // Offline requests go straight to onError without creating a client, so start() is never
        // called for them.
        if (!isNetworkConnected) {
            onError(new NetWorkError("net work net connected"));
            return;
        }
        //为空时，直接请求json对象将会报错
        if (requestBody.getJson() == null) params(null);

        // Re-reads the stored Up id at send time, so a value stored after params() ran is the one
        // sent.
        if (requestJson != null) {
            requestJson.put("N", getUpId(applicationContext, upIdCacheKey));
            requestBody.setJson(requestJson);
        }
        // The client calls back into this object for both response and login-timeout events.
        networkClient = new NetworkClient<>(applicationContext);
        networkClient.setHttpResponseHandler(this);
        networkClient.setUpIdkey(upIdCacheKey);
        networkClient.setResultHandler(resultHandler);
        networkClient.setNetworkClientHandle(networkClientHandler);
        networkClient.setNetworkParseHandler(networkParseHandler);
        networkClient.setLoginTimeoutHandler(this);
        networkClient.execute(requestBody);
    }

    /**
     * internal method
     */
    @Override
    public void execute(Object id, int retCode, String msg) {
        // Hands the event to the application's login-timeout handler, passing the hosting fragment
        // when set and otherwise the original context; the id argument is not used.
        if (loginTimeoutHandler != null) {
            if (hostComponent != null) {
                loginTimeoutHandler.execute(hostComponent, retCode, msg);
            } else {
                loginTimeoutHandler.execute(mContext, retCode, msg);
            }
        }
    }
}
