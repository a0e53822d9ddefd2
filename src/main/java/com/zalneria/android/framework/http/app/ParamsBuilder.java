/*
 * Lets a request's annotation choose how the common params are added and how the URL is formed;
 * RequestParams calls buildParams before buildUri.
 */
package com.zalneria.android.framework.http.app;

import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;

public interface ParamsBuilder {
    String buildUri(RequestParams params, HttpRequest httpRequest);

    void buildParams(RequestParams params);
}
