/*
 * Shows the child-account explanation taken from the loaded config, with a button that closes this
 * screen and a link that opens a ContainerActivity page with function code 15.
 */
package com.zalneria.qssdk.page.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneria.android.framework.common.util.ResourceIdUtil;
import com.zalneria.qssdk.manager.config.ConfigHandler;
import com.zalneria.qssdk.page.activity.ContainerActivity;
import com.zalneria.qssdk.page.wrapper.QSContainerViewImp;

public class ZalneRiaChildInfoView extends QSContainerViewImp {
    private ContainerActivity mActivity;

    public ZalneRiaChildInfoView(final ContainerActivity mActivity, Bundle mBundle) {
        this.mActivity = mActivity;
        mActivity.setContentView(ResourceIdUtil.getLayout("qs_child_account_info_view"));
        setTitleLogo((ImageView) mActivity.findViewById(ResourceIdUtil.getId("qs_defaultlogin_logo")));
        mActivity.findViewById(ResourceIdUtil.getId("qs_child_know_bt")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();

            }
        });
        TextView textView = (TextView)mActivity.findViewById(ResourceIdUtil.getId("qs_tv_child_account_info"));

        // Any exception from the config chain, such as a null link along it, is caught and
        // ignored, leaving the text view with whatever the layout sets.
        try {
            String childExplain =ConfigHandler.getInstance().getQsConfigParamsBean().getRespConfigBean().getConfig_resource().getChild_explain();
            textView.setText(childExplain);
        }catch (Exception e){

        }
        mActivity.findViewById(ResourceIdUtil.getId("qs_tv_serivce")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                Bundle bundle = new Bundle();
                bundle.putInt("FUNCTION_CODE", 15);
                intent.putExtras(bundle);
                intent.setClass(mActivity, ContainerActivity.class);
                // Started for request code 1, but onResult below is empty, so the result of that
                // page is not used here.
                mActivity.startActivityForResult(intent, 1);
                mActivity.overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Returns true for each back press and, in onKeyDown, for each key, whatever the screen
        // shows.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {

    }
}
