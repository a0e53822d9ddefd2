/*
 * Fills ContainerActivity with a WebView and a close button that finishes the activity. The page
 * loads SJXY_URL when the extras hold it and weburl otherwise, so a caller that supplies both gets
 * SJXY_URL.
 */
package com.zalneria.qssdk.page.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalneria.android.framework.common.util.ResourceIdUtil;
import com.zalneria.qssdk.page.activity.ContainerActivity;
import com.zalneria.qssdk.page.wrapper.QSContainerViewImp;

/**
 * 网页: the agreement or privacy page (SJXY_URL), or the pay or user-centre page (weburl).
 */
public class ZalneRiaWebPageView extends QSContainerViewImp {

    public ZalneRiaWebPageView(final ContainerActivity activity, Bundle bundle) {
        activity.setContentView(ResourceIdUtil.getLayout("qs_web_view"));
        activity.findViewById(ResourceIdUtil.getId("qs_bt_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        WebView webView = (WebView) activity.findViewById(ResourceIdUtil.getId("qs_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes link clicks load inside this WebView rather than in an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        String url = bundle.getString("SJXY_URL");
        webView.loadUrl(url != null ? url : bundle.getString("weburl"));
    }
}
