/*
 * Holds the settings for one call and turns them into a SOAP envelope string in build(). The
 * parameters go either as JSON into the K element of HEADER or as XML into the person element of
 * HEADER_XML, with the function name filled into the ns element, and each payload can be
 * compressed through DeflateUtils. build() checks uri and function name, lets the interrupt
 * handler rewrite XML, then takes the XML path whenever xml is non-null.
 */
package com.velrotro.httpclient;

import android.text.TextUtils;
import android.util.Log;

import com.velrotro.httpclient.parse.JsonObject;
import com.velrotro.httpclient.parse.ObjectParse;
import com.velrotro.httpclient.utils.DeflateUtils;

/**
 * 请求体
 */
@SuppressWarnings("all")
public class RequestBody {

    /**
     * 判断是否加密的请求
     */
    public static final String KEY_CODE = "KEY_CODE";

    /*对应的Uri*/
    private String uri;
    /*function name*/
    private String functionName;
    /*超时时间*/
    private int    timeOut  = 25;
    /*缓存模式*/
    private int    checkCache    = 2;
    /**
     * Stored with HTTP_PRE already prepended, which update() relies on to find the root inside
     * uri.
     */
    private String rootUrl;
    private ObjectParse   json;
    private String               xml;
    private RequestParamsInterruptHandler interruptHandler;
    /*是否Gzip*/
    private boolean gzip   = true, gzipXml = false;

    /**
     * Placeholders filled with String.replace, which swaps every occurrence, so FUNCTION_NAME
     * fills both the opening and the closing tag.
     */
    private static final String PARAMS          = "{params}";
    private static final String XML             = "{xml}";
    private static final String FUNCTION_NAME   = "{function_name}";
    private static final String HEADER          = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                                                    "<SOAP-ENV:Envelope>" +
                                                    "<SOAP-ENV:Body>" +
                                                    "<ns:" + FUNCTION_NAME + ">" +
                                                    "<J>" +
                                                    "<Z>1</Z>" +
                                                    "<K xsi:type=\"xsd:string\">" + PARAMS + "</K>" +
                                                    "</J>" +
                                                    "</ns:" + FUNCTION_NAME + ">" +
                                                    "</SOAP-ENV:Body>" +
                                                    "</SOAP-ENV:Envelope>";
    private static final String HEADER_XML      = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                                                    "<SOAP-ENV:Envelope>" +
                                                    "<SOAP-ENV:Body>" +
                                                    "<ns:" + FUNCTION_NAME + ">" +
                                                    "<person>" + XML + "</person>" +
                                                    "</ns:" + FUNCTION_NAME + ">" +
                                                    "</SOAP-ENV:Body>" +
                                                    "</SOAP-ENV:Envelope>";


    public int getTimeOut() {
        return timeOut;
    }

    /**
     * Not a query: it overwrites functionName with the KEY_CODE marker.
     */
    public void isKeyCode() {
        this.functionName = KEY_CODE;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public RequestParamsInterruptHandler getInterruptHandler() {
        return interruptHandler;
    }

    public void setInterruptHandler(RequestParamsInterruptHandler interruptHandler) {
        this.interruptHandler = interruptHandler;
    }

    public ObjectParse getJson() {
        return json;
    }

    public void setJson(ObjectParse json) {
        this.json = json;
        // A null argument is replaced by a fresh empty object, so getJson never returns null after
        // setJson.
        if (json == null) this.json = JsonObject.create();
    }

    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }

    public void setCheckCache(int checkCache) {
        this.checkCache = checkCache;
    }

    public int getCheckCache() {
        return checkCache;
    }

    public boolean isGzip() {
        return gzip;
    }

    public void setRootUrl(String rootUrl) {
        // Prepends HTTP_PRE to the given value.
        this.rootUrl = HttpConstans.HTTP_PRE + rootUrl;
    }

    public String getRootUrl() {
        return this.rootUrl;
    }

    /**
     * 用于更新URL地址
     *
     * @param url 新的需要的url地址
     */
    public void update(String url) {
        // Swaps the old prefixed root inside uri for the new one; uri must already be set, and a
        // uri that does not contain rootUrl stays unchanged.
        this.uri = this.uri.replace(this.rootUrl, HttpConstans.HTTP_PRE + url);
        this.rootUrl = HttpConstans.HTTP_PRE + url;
    }

    public void setGzip(boolean gzip) {
        this.gzip = gzip;
    }

    public boolean isGzipXml() {
        return gzipXml;
    }

    public void setGzipXml(boolean gzipXml) {
        this.gzipXml = gzipXml;
    }

    public String build() {
        if (TextUtils.isEmpty(uri)) throw new NullPointerException("uri name is null");
        // Checked before the function-name check, so a KEY_CODE request skips params and the
        // interrupt handler entirely.
        if (KEY_CODE.equals(functionName)) return KEY_CODE;//加密请求直接返回标识
        if (TextUtils.isEmpty(functionName)) throw new NullPointerException("function name is null");

        if (interruptHandler != null) {//请求前拦截参数
            // The handler sees both payloads, but its return value replaces only the XML; JSON
            // changes must be made on the json object itself.
            String s = interruptHandler.interrupt(json, xml);
            if (xml != null) xml = s;
        }

        if (xml != null) return buildXml();
        return buildJson();
    }

    private String buildXml() {
        String header = HEADER_XML.replace(FUNCTION_NAME, functionName);
        if (HttpConstans.HTTP_REQUEST || HttpConstans.DEBUG) Log.d("HttpClient", "params: " + xml);
        String request = null;
        // gzipXml defaults to false, so XML is sent uncompressed unless setGzipXml(true) was
        // called.
        if (gzipXml) {
            request = header.replace(XML, DeflateUtils.compressToString(xml));
        } else {
            request = header.replace(XML, xml);
        }
        if (HttpConstans.DEBUG || HttpConstans.HTTP_REQUEST) Log.d("HttpClient", "request data:" + request);
        return request;
    }

    private String buildJson() {
        String header = HEADER.replace(FUNCTION_NAME, functionName);
        if (HttpConstans.HTTP_REQUEST || HttpConstans.DEBUG) Log.d("HttpClient", "params: " + json.toString());
        String request = null;
        // gzip defaults to true, and unGzip() in Request switches it off.
        if (gzip) {
            request = header.replace(PARAMS, DeflateUtils.compressToString(json.toString()));
        } else {
            request = header.replace(PARAMS, json.toString());
        }

        if (HttpConstans.DEBUG || HttpConstans.HTTP_REQUEST) Log.d("HttpClient", "request data:" + request);
        return request;
    }
}
