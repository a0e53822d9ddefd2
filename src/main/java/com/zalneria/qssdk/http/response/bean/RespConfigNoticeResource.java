package com.zalneria.qssdk.http.response.bean;

/**
 * Notice settings of the config response; none is read here.
 */
public class RespConfigNoticeResource {
}
