/*
 * Returns the order number the server made for a pay request.
 */
package com.zalneria.qssdk.http.response.bean;

/**
 * 创建的订单
 */
public class RespCreateOrderBean {

    private String pay_order_number;

    public String getPay_order_number() {
        return pay_order_number;
    }
}
