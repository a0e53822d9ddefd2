package com.zalneria.qssdk.http.response.bean;

/**
 * Version settings of the config response; none is read here.
 */
public class RespConfigVersionBean {
}
