/*
 * Parses a URL into a base part, a query-parameter map and a private flag marked by a trailing
 * "!", lets callers add parameters, and writes the URL back out. Builder does the parsing and
 * collects the parameters. build hands over the builder's own map, so later addParams calls on
 * that builder still change the built object.
 */
package com.xh.player.util;

import java.util.HashMap;
import java.util.Map;

public class UrlUtils {

    private Map<String, String> paramMap = new HashMap<>();
    private String rawUrl;
    private boolean isPrivate;

    private UrlUtils(Map<String, String> paramMap, String rawUrl, boolean isPrivate) {
        this.paramMap = paramMap;
        this.rawUrl = rawUrl;
        this.isPrivate = isPrivate;
    }


    public String toStringUrl() {
        StringBuilder sb = new StringBuilder(rawUrl);
        if (paramMap.isEmpty()) {
            return getRawUrl();
        }

        boolean first = true;
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            sb.append(first ? "?" : "&");
            sb.append(entry.getKey());

            // A null value means the input had no "=", so only the bare key is written.
            if (entry.getValue() != null) {
                sb.append("=").append(entry.getValue());
            }

            first = false;
        }

        if (isPrivate) {
            sb.append("!");
        }

        return sb.toString();
    }

    public String getRawUrl() {
        return rawUrl + (isPrivate ? "?!" : "");
    }

    public static class Builder {
        private Map<String, String> paramMap = new HashMap<>();

        private String rawUrl;
        private boolean isPrivate;

        public Builder(String url) {
            if (url.endsWith("!")) {
                isPrivate = true;
                if (url.endsWith("?!")) {
                    url = url.substring(0, url.length() - 2);
                } else {
                    url = url.substring(0, url.length() - 1);
                }

            }

            if (!url.contains("?")) {
                rawUrl = url;
                return;
            }

            String[] temp = url.split("\\?");
            // After stripping, exactly one "?" with text after it is required; both "a?b?c" and
            // "a?" throw.
            if (temp.length != 2) {
                throw new IllegalStateException("url非法");
            }
            rawUrl = temp[0];

            String[] params = temp[1].split("&");
            for (String param : params) {
                String key;
                String value = null;
                // "k=" yields an empty value, and "k=a=b" keeps "a=b". A repeated key keeps its
                // last value.
                String[] kv = param.split("=", 2);
                key = kv[0];
                if (kv.length > 1) {
                    value = kv[1];
                }
                paramMap.put(key, value);
            }
        }

        public Builder addParams(String key, String value) {
            paramMap.put(key, value);
            return this;
        }

        public UrlUtils build() {
            return new UrlUtils(paramMap, rawUrl, isPrivate);
        }
    }
}
