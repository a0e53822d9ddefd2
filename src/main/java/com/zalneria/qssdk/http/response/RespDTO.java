/*
 * Wraps every server reply, with data typed by the caller's T; callers such as ZalneRiaAasView
 * check code before they read data.
 */
package com.zalneria.qssdk.http.response;

import java.io.Serializable;

/**
 * The server's answer: {"code","msg","data"}, code 0 for success.
 */
public class RespDTO<T> implements Serializable {
    /**
     * Public and also exposed through getCode; ZalneRiaAasView reads the field directly.
     */
    public int code;
    public String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
