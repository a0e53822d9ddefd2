/*
 * Holds the data returned by the config center as eight sections, one per resource group, each
 * reached through a plain getter and setter pair. ConfigHandler.setInitialData attaches a whole
 * instance to the shared QsConfigParamsBean, so that bean is where other code reaches these
 * sections. The fields keep their snake_case names as they stand, and the accessors repeat them.
 */
package com.zalneria.qssdk.http.response.bean;

/**
 * 配置中心返回的数据
 */
public class RespConfigBean {

    /**
     * Every section field starts as null and stays null until its setter runs, so a caller reading
     * a section that was never filled gets null and must check for it.
     */
    private RespConfigOtherResource other_resource;
    private RespConfigAgeResource age_resource;
    private RespConfigNoticeResource notice_resource;
    /**
     * The kf_resource section, typed as RespConfigKfResource, which holds a URL, an int switch and
     * four contact strings.
     */
    private RespConfigKfResource kf_resource;
    private RespConfigIconBean icon_resource;
    private RespConfigProtocolBean protocol_resource;
    /**
     * The config_resource and version_resource sections are typed as RespConfigResourceBean and
     * RespConfigVersionBean, unlike the *Resource-named types used for the first four sections.
     */
    private RespConfigResourceBean config_resource;
    private RespConfigVersionBean version_resource;

    public RespConfigKfResource getKf_resource() {
        return kf_resource;
    }

    public void setKf_resource(RespConfigKfResource kf_resource) {
        this.kf_resource = kf_resource;
    }

    public RespConfigNoticeResource getNotice_resource() {
        return notice_resource;
    }

    public void setNotice_resource(RespConfigNoticeResource notice_resource) {
        this.notice_resource = notice_resource;
    }

    public RespConfigAgeResource getAge_resource() {
        return age_resource;
    }

    public void setAge_resource(RespConfigAgeResource age_resource) {
        this.age_resource = age_resource;
    }

    public RespConfigOtherResource getOther_resource() {
        return other_resource;
    }

    public void setOther_resource(RespConfigOtherResource other_resource) {
        this.other_resource = other_resource;
    }

    public RespConfigIconBean getIcon_resource() {
        return icon_resource;
    }

    public void setIcon_resource(RespConfigIconBean icon_resource) {
        this.icon_resource = icon_resource;
    }

    public RespConfigProtocolBean getProtocol_resource() {
        return protocol_resource;
    }

    public void setProtocol_resource(RespConfigProtocolBean protocol_resource) {
        this.protocol_resource = protocol_resource;
    }

    public RespConfigResourceBean getConfig_resource() {
        return config_resource;
    }

    public void setConfig_resource(RespConfigResourceBean config_resource) {
        this.config_resource = config_resource;
    }

    public RespConfigVersionBean getVersion_resource() {
        return version_resource;
    }

    public void setVersion_resource(RespConfigVersionBean version_resource) {
        this.version_resource = version_resource;
    }
}
