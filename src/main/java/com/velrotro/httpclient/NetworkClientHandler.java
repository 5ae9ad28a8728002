/*
 * Parses a response envelope and exposes its code, message and upId.
 */
package com.velrotro.httpclient;

public interface NetworkClientHandler {

    String parse(String content) throws Exception;

    int code();

    String message();

    boolean isCMCC();

    String upId();
}
