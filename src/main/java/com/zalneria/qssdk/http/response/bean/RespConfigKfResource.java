/*
 * Holds the kf_resource section of RespConfigBean: one URL string, one int switch and four further
 * strings. Each field has a plain getter and setter and no checks.
 */
package com.zalneria.qssdk.http.response.bean;

public class RespConfigKfResource {

    private String kf_url;
    /**
     * Because this is a primitive int, it reads 0 when never set, while the String fields read
     * null.
     */
    private int official_kf_switch;

    /**
     * The four strings below, like kf_url, stay null until their setters run.
     */
    private String kf_qrcode;
    private String kf_qq;
    private String kf_qq_group;
    private String kf_wechat;

    public String getKf_url() {
        return kf_url;
    }

    public void setKf_url(String kf_url) {
        this.kf_url = kf_url;
    }

    public int getOfficial_kf_switch() {
        return official_kf_switch;
    }

    public void setOfficial_kf_switch(int official_kf_switch) {
        this.official_kf_switch = official_kf_switch;
    }

    public String getKf_qrcode() {
        return kf_qrcode;
    }

    public void setKf_qrcode(String kf_qrcode) {
        this.kf_qrcode = kf_qrcode;
    }

    public String getKf_qq() {
        return kf_qq;
    }

    public void setKf_qq(String kf_qq) {
        this.kf_qq = kf_qq;
    }

    public String getKf_qq_group() {
        return kf_qq_group;
    }

    public void setKf_qq_group(String kf_qq_group) {
        this.kf_qq_group = kf_qq_group;
    }

    public String getKf_wechat() {
        return kf_wechat;
    }

    public void setKf_wechat(String kf_wechat) {
        this.kf_wechat = kf_wechat;
    }
}
