/*
 * Callbacks for a QsHttpManager request: each request gets onResult or onError, and then always
 * onFinish.
 */
package com.zalneria.qssdk.http;

import com.zalneria.qssdk.http.response.RespDTO;

/**
 * Answers of a request, on the main thread. T is the type the response is parsed into.
 */
public interface HttpBackListener<T> {
    void onResult(T result);

    /**
     * The request could not be made or its answer not read.
     */
    void onError(RespDTO error);

    void onFinish();
}
