/*
 * Request posted to Pay/createOrder on the qs_url_pay host. Its string fields are sent only when
 * set, while is_box, being an int, is always sent.
 */
package com.zalneria.qssdk.http.request;

import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;
import com.zalneria.qssdk.http.BaseParamsBuilder;

/**
 * 创建订单; is_box is 0 for a plain order
 */
@HttpRequest(builder = BaseParamsBuilder.class, host = "qs_url_pay", path = "Pay/createOrder")
public class ReqCreateOrder extends RequestParams {
    public String user_id;

    public String product_id;

    public String server_id;

    public String server_name;

    public String role_id;

    public String role_name;

    public String props_name;

    public String body;

    public String cp_order_number;

    public String price;

    public String extra;

    /**
     * Defaults to 0, so a caller that never sets it sends is_box=0.
     */
    public int is_box;
}
