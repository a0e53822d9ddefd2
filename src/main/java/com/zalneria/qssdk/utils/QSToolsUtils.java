/*
 * Channel helpers: one reads the cloud promote id from the app's manifest meta-data, the other
 * hands a created order to a module as a FUN_PAY_TYPE call.
 */
package com.zalneria.qssdk.utils;

import android.content.Context;

import com.zalneria.android.framework.common.util.ChannelUtils;
import com.zalneria.qssdk.base.QSBaseModule;
import com.zalneria.qssdk.constants.QSFunType;

import java.util.HashMap;
import java.util.Map;

public class QSToolsUtils {
    private static final String CLOUD_PROMOTE_KEY = "QS_CLOUD_PROMOTE_ID";

    public static String getCloudPromoteId(Context context) {
        // Reads the manifest meta-data entry named by CLOUD_PROMOTE_KEY through ChannelUtils.
        return ChannelUtils.getMetaData(context, CLOUD_PROMOTE_KEY);
    }

    /**
     * Hands the created order to a cloud module to pay.
     */
    public static void sendCloud(String orderId, String price, String payUrl, QSBaseModule module) {
        // The key names, including the lowercase payurl, are exactly what the module receives;
        // renaming one changes what the module reads.
        Map<String, Object> order = new HashMap<>();
        order.put("orderId", orderId);
        order.put("price", price);
        order.put("payurl", payUrl);
        module.callFun(QSFunType.FUN_PAY_TYPE, order);
    }
}
