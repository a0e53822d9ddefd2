/*
 * Shows the sub-platform accounts of the logged-in user in a list and lets the user rename each
 * one. The constructor fills the layout, reads the login bean from the bundle, colours part of the
 * help text and then asks the server for the account list. On success, that list is shared with an
 * inner adapter. Tapping a row opens a fragment whose callback writes the new nickname into that
 * shared list and marks the view as modified, which the close button later turns into a result
 * code for the activity.
 */
package com.zalneria.qssdk.page.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneria.android.framework.common.util.ResourceIdUtil;
import com.zalneria.qssdk.http.HttpBackListener;
import com.zalneria.qssdk.http.QsHttpManager;
import com.zalneria.qssdk.http.request.ReqChildList;
import com.zalneria.qssdk.http.request.ReqChildLogin;
import com.zalneria.qssdk.http.response.RespDTO;
import com.zalneria.qssdk.http.response.bean.RespChildAccountBean;
import com.zalneria.qssdk.http.response.bean.RespLoginBean;
import com.zalneria.qssdk.page.activity.ContainerActivity;
import com.zalneria.qssdk.page.view.dialog.QSModifyChildAccountFragment;
import com.zalneria.qssdk.page.wrapper.QSContainerViewImp;

import java.util.ArrayList;
import java.util.List;

/**
 * description：管理子平台账号界面
 */
public class ZalneRiaManageChildAccountView extends QSContainerViewImp {

    private ContainerActivity mActivity;

    private ListView qs_child_lv;

    private List<RespChildAccountBean> respChildAccountBeans;

    private ChildAccountBaseAdapter childAccountBaseAdapter;

    private RespLoginBean respLoginBean;

    /**
     * Becomes true once any nickname change comes back from the edit fragment, and stays true
     * until the activity finishes.
     */
    private boolean isModify;

    public ZalneRiaManageChildAccountView(final ContainerActivity activity, Bundle bundle) {
        this.mActivity = activity;

        activity.setContentView(ResourceIdUtil.getLayout("qs_manage_child_choice_view"));

        activity.findViewById(ResourceIdUtil.getId("qs_bt_close")).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only when something was renamed does the caller get RESULT_OK; otherwise the
                // activity finishes with whatever result was set before, the default being
                // cancelled.
                if (isModify) {
                    activity.setResult(Activity.RESULT_OK);
                }
                activity.finish();

            }
        });

        // The bundle must carry a RespLoginBean under "userinfo"; its user id is used both for the
        // list request and for every rename dialog.
        respLoginBean = (RespLoginBean) bundle.getSerializable("userinfo");

        qs_child_lv = (ListView) activity.findViewById(ResourceIdUtil.getId("qs_child_lv"));

        TextView qs_tv_manage_account_info = (TextView) activity.findViewById(ResourceIdUtil.getId("qs_tv_manage_account_info"));

        String content = ResourceIdUtil.getStringInfo("qs_child_manage_account_info");

        SpannableString spannableString = new SpannableString(content);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResourceIdUtil.getColor
                ("qs_blue_1"));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(ResourceIdUtil.getColor
                ("qs_blue_d"));
        // Colours characters [2,7) and [11,15) of the resource string, so the string must be at
        // least 15 characters long or setSpan throws; the end index is exclusive and text typed at
        // the start edge takes the colour.
        spannableString.setSpan(foregroundColorSpan, 2, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(foregroundColorSpan2, 11, 15, Spanned
                .SPAN_INCLUSIVE_EXCLUSIVE);

        qs_tv_manage_account_info.setText(spannableString);
        qs_tv_manage_account_info.setMovementMethod(LinkMovementMethod.getInstance());
        // Called last so that the list view and respLoginBean are set before the response callback
        // uses them.
        reqChildList();
    }


    /**
     * 请求子平台账号列表
     */
    private void reqChildList() {
        // The user id of the logged-in account is sent as pid, so the reply lists that user's
        // child accounts.
        ReqChildList reqChildList = new ReqChildList();
        reqChildList.pid = respLoginBean.getUser_id();
        QsHttpManager.getInstance().sendPost(reqChildList, new HttpBackListener<RespDTO<List<RespChildAccountBean>>>() {
            @Override
            public void onResult(RespDTO<List<RespChildAccountBean>> t) {
                // A code of 0 is the only case handled; any other code leaves the list empty with
                // no message shown.
                if (t.code == 0) {
                    // The list and adapter are each built only on the first success, so a second
                    // reply would not replace or refresh the data already shown.
                    if (respChildAccountBeans == null) {
                        respChildAccountBeans = new ArrayList<>();
                        respChildAccountBeans.addAll(t.getData());
                    }
                    if (childAccountBaseAdapter == null) {
                        childAccountBaseAdapter = new ChildAccountBaseAdapter(mActivity,
                                respChildAccountBeans);
                        qs_child_lv.setAdapter(childAccountBaseAdapter);
                    }
                }
            }

            @Override
            public void onError(RespDTO t) {

            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 子账号登录
     */
    private void childLogin(String user_child_id, String token) {
        ReqChildLogin reqChildLogin = new ReqChildLogin();
        reqChildLogin.user_child_id = user_child_id;
        reqChildLogin.token = token;
        QsHttpManager.getInstance().sendPost(reqChildLogin, new HttpBackListener<RespDTO<RespChildAccountBean>>() {
            @Override
            public void onResult(RespDTO<RespChildAccountBean> t) {
            }

            @Override
            public void onError(RespDTO t) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Returns true for every back press, so the only exit path shown here is the close button.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    /**
     * Holds a reference to the same list the view owns, not a copy, so nickname edits made through
     * it are also seen in respChildAccountBeans.
     */
    private final class ChildAccountBaseAdapter extends BaseAdapter {

        private Context context;

        private List<RespChildAccountBean> datas;

        private LayoutInflater inflater;

        /**
         * Inserts the given accounts at the front of the shared list, ahead of existing rows, then
         * redraws.
         */
        public void notifyDatas(List<RespChildAccountBean> respChildAccountBeans) {
            this.datas.addAll(0, respChildAccountBeans);
            this.notifyDataSetChanged();
        }

        public ChildAccountBaseAdapter(Context context, List<RespChildAccountBean> datas) {
            this.context = context;
            this.datas = datas;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ListItem listItem = null;

            // Inflates the row only when there is no recycled view; the ListItem tag keeps the
            // looked-up child views so rebinding skips findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(ResourceIdUtil.getLayout("qs_child_modify_adapter"), null);

                listItem = new ListItem();

                listItem.username = (TextView) convertView.findViewById(ResourceIdUtil.getId("qs_chlid_username"));
                listItem.nickname = (TextView) convertView.findViewById(ResourceIdUtil.getId("qs_chlid_nickname"));
                listItem.qs_rl_item = (RelativeLayout) convertView.findViewById(ResourceIdUtil.getId("qs_rl_item"));
                listItem.qs_adapter_bg = (RelativeLayout) convertView.findViewById(ResourceIdUtil.getId("rl_child_adapter_bg"));
                convertView.setTag(listItem);
            } else {
                listItem = (ListItem) convertView.getTag();
            }

            // Both branches set the background because a recycled row keeps the drawable of its
            // last position; for example, a view first used for row 0 and reused for row 3 would
            // otherwise still show the chosen style.
            if (position == 0) {
                listItem.qs_adapter_bg.setBackgroundResource(ResourceIdUtil.getDrawable("qs_bg_child_adapter_choice"));
            } else {
                listItem.qs_adapter_bg.setBackgroundResource(ResourceIdUtil.getDrawable("qs_bg_child_adapter"));
            }

            final RespChildAccountBean respChildAccountBean = datas.get(position);
            listItem.username.setText(respChildAccountBean.getUsername());
            listItem.nickname.setText(respChildAccountBean.getNickname());

            // The listener is set again on every bind so it captures the current position and bean
            // rather than those of the row this view first showed.
            listItem.qs_rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final QSModifyChildAccountFragment childAccountFragment = new QSModifyChildAccountFragment();
                    // Passes the child account id and the parent user id to the fragment; the
                    // callback gets only the new nickname.
                    childAccountFragment.setPid(respChildAccountBean.getUser_child_id(), respLoginBean.getUser_id(), new QSModifyChildAccountFragment.ChildAccountCallBackListener() {
                        @Override
                        public void childAccountInfo(String nickname) {
                            isModify = true;
                            // Updates the entry by position in the shared list and redraws, so the
                            // new nickname appears without another server request.
                            datas.get(position).setNickname(nickname);
                            notifyDataSetChanged();
                        }
                    });

                    childAccountFragment.show(mActivity,childAccountFragment,"qsModifyChildAccountFragment");

                }
            });

            return convertView;
        }

        /**
         * View holder stored as the row's tag; its four fields are set once when the row is
         * inflated.
         */
        public final class ListItem {
            public TextView username;
            public TextView nickname;
            public RelativeLayout qs_rl_item;
            public RelativeLayout qs_adapter_bg;
        }

    }

}
