/*
 * Builds the customer service screen from the kf_resource section of the loaded config. When the
 * official service switch is 1, the WebView is shown and loads the configured consultation URL;
 * otherwise the QR code image address is bound to the image view. Each contact channel row is
 * hidden when its value is empty and otherwise shows that value. Each row's copy button puts the
 * same value on the clipboard. The three values are kept in fields so the click listeners can
 * still read them after construction.
 */
package com.zalneria.qssdk.page.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneria.android.framework.QS;
import com.zalneria.android.framework.common.util.ResourceIdUtil;
import com.zalneria.qssdk.manager.config.ConfigHandler;
import com.zalneria.qssdk.page.activity.ContainerActivity;
import com.zalneria.qssdk.page.wrapper.QSContainerViewImp;

/**
 * 客服界面
 */
public class ZalneRiaServiceView extends QSContainerViewImp{

    private ContainerActivity mActivity;

    /**
     * Set once in the constructor and read later by the copy listeners; nothing changes them
     * afterwards.
     */
    private String str_qq;
    private String str_qq_qun;
    private String str_wx;

    public ZalneRiaServiceView(final ContainerActivity activity, Bundle bundle) {
        mActivity=activity;
        // The layout must be set before the lookups below.
        activity.setContentView(ResourceIdUtil.getLayout("qs_service_view"));
        activity.findViewById(ResourceIdUtil.getId("qs_bt_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // Only a switch value of exactly 1 selects the web page. 0 or any other value shows the QR
        // code instead.
        int official_kf_switch=ConfigHandler.getInstance().getQsConfigParamsBean().getRespConfigBean().getKf_resource().getOfficial_kf_switch();//APP官方客服开关 1开
        str_qq=ConfigHandler.getInstance().getQsConfigParamsBean().getRespConfigBean().getKf_resource().getKf_qq();//QQ客服号码
        str_qq_qun=ConfigHandler.getInstance().getQsConfigParamsBean().getRespConfigBean().getKf_resource().getKf_qq_group();//QQ客服群号
        str_wx=ConfigHandler.getInstance().getQsConfigParamsBean().getRespConfigBean().getKf_resource().getKf_wechat();//微信号

        String kf_qrcode=ConfigHandler.getInstance().getQsConfigParamsBean().getRespConfigBean().getKf_resource().getKf_qrcode();//咨询二维码图片地址
        String kf_url=ConfigHandler.getInstance().getQsConfigParamsBean().getRespConfigBean().getKf_resource().getKf_url();//咨询地址


        ImageView iv_server_oc= (ImageView) mActivity.findViewById(ResourceIdUtil.getId("qs_iv_server_oc"));
        WebView webView=(WebView)mActivity.findViewById(ResourceIdUtil.getId("qs_service_webview"));
        // The WebView is made visible only in this branch, and the QR image is bound only in the
        // other, so just one of them gets content.
        if(official_kf_switch==1){
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(kf_url);
        }else {
            QS.image().bind(iv_server_oc,kf_qrcode);
        }

        TextView tv_qq = (TextView) mActivity.findViewById(ResourceIdUtil.getId("qs_tv_qq"));
        TextView tv_qq_group = (TextView) mActivity.findViewById(ResourceIdUtil.getId("qs_tv_qq_group"));
        TextView tv_wx = (TextView) mActivity.findViewById(ResourceIdUtil.getId("qs_tv_wx"));
        LinearLayout ll_service_qq = (LinearLayout) mActivity.findViewById(ResourceIdUtil.getId("ll_service_qq"));
        LinearLayout ll_service_qq_group = (LinearLayout) mActivity.findViewById(ResourceIdUtil.getId("ll_service_qq_group"));
        LinearLayout ll_service_wx = (LinearLayout) mActivity.findViewById(ResourceIdUtil.getId("ll_service_wx"));
        // TextUtils.isEmpty treats null and empty alike, so an unset channel hides its whole row.
        if(TextUtils.isEmpty(str_qq)){
            ll_service_qq.setVisibility(View.GONE);
        }else {
            tv_qq.setText(str_qq);
        }
        if(TextUtils.isEmpty(str_qq_qun)){
            ll_service_qq_group.setVisibility(View.GONE);
        }else {
            tv_qq_group.setText(str_qq_qun);
        }
        if(TextUtils.isEmpty(str_wx)){
            ll_service_wx.setVisibility(View.GONE);
        }else {
            tv_wx.setText(str_wx);
        }
        View qs_service_tv_qq_copy=mActivity.findViewById(ResourceIdUtil.getId("qs_service_tv_qq_copy"));
        qs_service_tv_qq_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the stored config value rather than the TextView text, under the fixed
                // clip label 'label'. No confirmation is shown.
                clipboardManager.setPrimaryClip(ClipData.newPlainText("label", str_qq));
            }
        });
        View qs_service_tv_qq_group_copy=mActivity.findViewById(ResourceIdUtil.getId("qs_service_tv_qq_group_copy"));
        qs_service_tv_qq_group_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Same copy for the group number.
                clipboardManager.setPrimaryClip(ClipData.newPlainText("label", str_qq_qun));
            }
        });
        View qs_service_tv_wx_copy=mActivity.findViewById(ResourceIdUtil.getId("qs_service_tv_wx_copy"));
        qs_service_tv_wx_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager= (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Same copy for the WeChat id.
                clipboardManager.setPrimaryClip(ClipData.newPlainText("label", str_wx));
            }
        });
    }
}
