package com.zalneria.qssdk.http.response.bean;

/**
 * Age-tip settings of the config response; none is read here.
 */
public class RespConfigAgeResource {
}
