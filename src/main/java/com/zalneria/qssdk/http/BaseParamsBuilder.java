/*
 * The builder that every request class here names. It maps the host keys qs_url_login and
 * qs_url_pay to a base URL. It also adds the device and promotion params from ConfigHandler's
 * config to each request's form.
 */
package com.zalneria.qssdk.http;

import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;
import com.zalneria.android.framework.http.app.ParamsBuilder;
import com.zalneria.qssdk.manager.config.ConfigHandler;
import com.zalneria.qssdk.manager.config.QsConfigParamsBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves a request's host key to its URL and adds the common params to every request.
 */
public class BaseParamsBuilder implements ParamsBuilder {

    /**
     * A shared map filled by setURL. A host key that was never set resolves to the text "null" in
     * the URL.
     */
    public static final Map<String, String> SERVER_MAP = new HashMap<>();

    public static void setURL(String url) {
        // Both keys point to the same server, so after setURL(base) a ReqLogout goes to base +
        // "/User/logout".
        SERVER_MAP.put("qs_url_login", url);
        SERVER_MAP.put("qs_url_pay", url);
    }

    @Override
    public String buildUri(RequestParams params, HttpRequest httpRequest) {
        return SERVER_MAP.get(httpRequest.host()) + "/" + httpRequest.path();
    }

    @Override
    public void buildParams(RequestParams params) {
        // The config is read anew on every request, so a changed config reaches the next request.
        QsConfigParamsBean config = ConfigHandler.getInstance().getQsConfigParamsBean();
        params.addBodyParameter("promote_id", config.getPromoteId());
        params.addBodyParameter("cloud_promote_id", config.getCloudPromoteId());
        params.addBodyParameter("device_id", config.getDeviceId());
        params.addBodyParameter("device_info", config.getDeviceInfo());
        params.addBodyParameter("app_info_version", config.getAppInfoVersion());
    }
}
