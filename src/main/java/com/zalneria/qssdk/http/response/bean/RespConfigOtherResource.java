package com.zalneria.qssdk.http.response.bean;

/**
 * Other settings of the config response; none is read here.
 */
public class RespConfigOtherResource {
}
