/*
 * Gathers values from three places in one bean: the request URL from the assets JSON file, the
 * channel and device strings set later, and the server's config reply. qsSdkRequestUrl is the one
 * value with no setter, so no shown code can change it once it is filled in.
 */
package com.zalneria.qssdk.manager.config;

import com.zalneria.qssdk.http.response.bean.RespConfigBean;

/**
 * Settings of assets/QsSdkConfigs.json, the channel and device data, and the server's config.
 */
public class QsConfigParamsBean {
    /**
     * The request URL, read from QsSdkConfigs.json.
     */
    private String qsSdkRequestUrl;
    private String promoteId;
    /**
     * Stored apart from promoteId, with its own getter and setter.
     */
    private String cloudPromoteId;
    private String deviceId;
    private String deviceInfo;
    private String appInfoVersion;
    /**
     * Null until setRespConfigBean is called, so code reading getRespConfigBean before the config
     * reply arrives gets null and must allow for it.
     */
    private RespConfigBean respConfigBean;

    public String getQsSdkRequestUrl() {
        return qsSdkRequestUrl;
    }

    public String getPromoteId() {
        return promoteId;
    }

    public void setPromoteId(String promoteId) {
        this.promoteId = promoteId;
    }

    public String getCloudPromoteId() {
        return cloudPromoteId;
    }

    public void setCloudPromoteId(String cloudPromoteId) {
        this.cloudPromoteId = cloudPromoteId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getAppInfoVersion() {
        return appInfoVersion;
    }

    public void setAppInfoVersion(String appInfoVersion) {
        this.appInfoVersion = appInfoVersion;
    }

    public RespConfigBean getRespConfigBean() {
        return respConfigBean;
    }

    public void setRespConfigBean(RespConfigBean respConfigBean) {
        this.respConfigBean = respConfigBean;
    }
}
