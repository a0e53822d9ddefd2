/*
 * Shows the parent account's children in a ListView, lets the user pick one and then logs in as
 * that child. The constructor wires every button and then calls reqChildList, whose reply fills
 * respChildAccountBeans and creates the adapter; the add-child dialog and the manage page feed
 * later changes into the same adapter. The chosen child is held twice, as the adapter's select_pos
 * for the tick and as respChildAccountBean for login, and row taps and the first list load set
 * both together. Login posts ReqChildLogin and, only on a zero code, reports the result to the
 * module listener and to the calling activity, then finishes.
 */
package com.zalneria.qssdk.page.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneria.android.framework.common.util.ResourceIdUtil;
import com.zalneria.qssdk.constants.QSFunType;
import com.zalneria.qssdk.http.HttpBackListener;
import com.zalneria.qssdk.http.QsHttpManager;
import com.zalneria.qssdk.http.request.ReqChildList;
import com.zalneria.qssdk.http.request.ReqChildLogin;
import com.zalneria.qssdk.http.response.RespDTO;
import com.zalneria.qssdk.http.response.bean.RespChildAccountBean;
import com.zalneria.qssdk.http.response.bean.RespLoginBean;
import com.zalneria.qssdk.manager.ModuleManager;
import com.zalneria.qssdk.page.activity.ContainerActivity;
import com.zalneria.qssdk.page.view.dialog.QSAddChildAccountFragment;
import com.zalneria.qssdk.page.wrapper.QSContainerViewImp;
import com.zalneria.qssdk.platform.QsPlatformImp;
import com.zalneria.qssdk.platform.bean.QsAccountInfo;
import com.zalneria.qssdk.utils.QSPhoneUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen listing the child accounts of the logged-in user, read from the "userinfo" RespLoginBean
 * in the bundle. Choosing a row and pressing login reports that child as the login result, once
 * the server accepts its login. The parent's user id, token and username are all used, so
 * "userinfo" must be present.
 */
public class ZalneRiaChildAccountView extends QSContainerViewImp {
    private ListView qs_child_lv;

    /**
     * Created by whichever arrives first, the list reply or an added child; later changes go
     * through notifyDatas or notifyDatasAll.
     */
    private    ChildAccountBaseAdapter childAccountBaseAdapter;
    private    RespLoginBean respLoginBean;
    /**
     * Child used by the login button; stays null until a list load returns an entry while no
     * adapter exists, a child is added with no adapter yet, or a row is tapped.
     */
    private    RespChildAccountBean respChildAccountBean;
    /**
     * Collects server entries across reloads; when reqChildList builds the adapter, the adapter
     * holds this same list object, so clearing it empties the adapter too.
     */
    private List<RespChildAccountBean>  respChildAccountBeans;
    private ContainerActivity mActivity;

    public ZalneRiaChildAccountView(ContainerActivity mActivity, Bundle mBundle) {
        this.mActivity = mActivity;
        mActivity.setContentView(ResourceIdUtil.getLayout("qs_child_choice_view"));
        // respLoginBean is dereferenced without a null check, first when the username is read
        // below.
        respLoginBean =(RespLoginBean) mBundle.getSerializable("userinfo");
        setTitleLogo((ImageView) mActivity.findViewById(ResourceIdUtil.getId("qs_logo")));
        mActivity.findViewById(ResourceIdUtil.getId("qs_chlid_iv_info")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doChildInfoViewAction();
            }
        });
        qs_child_lv = (ListView) mActivity.findViewById(ResourceIdUtil.getId("qs_child_lv"));
        View footView = LayoutInflater.from(mActivity).inflate(ResourceIdUtil.getLayout("qs_child_foot_view"),null);
        footView.findViewById(ResourceIdUtil.getId("qs_add_child")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QSAddChildAccountFragment qsAddChildAccountFragment =new QSAddChildAccountFragment();
                // The new child from the dialog is added at the head of the adapter's list. If no
                // adapter exists yet, one is created holding only that entry, which is chosen.
                qsAddChildAccountFragment.setPid(respLoginBean.getUser_id(), new QSAddChildAccountFragment.ChildAccountCallBackListener() {
                    @Override
                    public void childAccountInfo(RespChildAccountBean respChildAccountBean) {
                        final  List<RespChildAccountBean> new_respChildAccountBeans = new ArrayList<RespChildAccountBean>();
                        new_respChildAccountBeans.add(respChildAccountBean);
                        if(childAccountBaseAdapter==null){
                        ZalneRiaChildAccountView.this.respChildAccountBean = respChildAccountBean;
                        childAccountBaseAdapter = new ChildAccountBaseAdapter(mActivity, new_respChildAccountBeans);
                        qs_child_lv.setAdapter(childAccountBaseAdapter);}else {
                            childAccountBaseAdapter.notifyDatas(new_respChildAccountBeans);
                        }
                    }
                });

                qsAddChildAccountFragment.show(mActivity, qsAddChildAccountFragment, "QSAddChildAccountFragment");
            }
        });
        // Opens the manage page (function code 16) for request code 1 with the parent's data;
        // onResult reloads the list when that page returns RESULT_OK.
        footView.findViewById(ResourceIdUtil.getId("qs_manage_child")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("userinfo", respLoginBean);
                bundle.putInt("FUNCTION_CODE", 16);
                intent.putExtras(bundle);
                intent.setClass(mActivity, ContainerActivity.class);
                mActivity.startActivityForResult(intent, 1);
                mActivity.overridePendingTransition(0, 0);

            }
        });


        // Added here, before any setAdapter call, since setAdapter only runs in the callbacks;
        // older Android releases only allowed footers to be added before setAdapter.
        qs_child_lv.addFooterView(footView);
        TextView   qs_chlid_current_account =(TextView) mActivity.findViewById(ResourceIdUtil.getId("qs_chlid_current_account"));
        final    String username = respLoginBean.getUsername();

        if (QSPhoneUtils.isMobile(username)) {
            qs_chlid_current_account.setText(QSPhoneUtils.maskPhone(username));
        } else {
            qs_chlid_current_account.setText(username);
        }
        mActivity.findViewById(ResourceIdUtil.getId("qs_iv_switch_account")).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                Bundle bundle = new Bundle();
                // This screen finishes right after launching, so the result for LOGIN_REQUEST_CODE is
                // not handled here.
                bundle.putInt("FUNCTION_CODE", 17);
                intent.putExtras(bundle);
                intent.setClass(mActivity, ContainerActivity.class);

                mActivity.startActivityForResult(intent, QsPlatformImp.LOGIN_REQUEST_CODE);
                mActivity.overridePendingTransition(0, 0);

                mActivity.finish();
            }
        });
        mActivity.findViewById(ResourceIdUtil.getId("qs_defaultlogin_bt_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nothing selected yet (e.g. no child accounts)
                if (respChildAccountBean == null) {
                    return;
                }

                // Success is reported once the server accepts the child login, using the
                // parent's token with the child's id and name.
                final RespDTO<QsAccountInfo> resultDTO = new RespDTO<QsAccountInfo>();
                // The DTO is filled before the request and captured by the Runnable, so it holds
                // the child chosen at the moment of the tap even if another row is tapped while
                // the request runs.
                resultDTO.code = 0;
                QsAccountInfo qsAccountInfo =new QsAccountInfo();
                qsAccountInfo.setToken(respLoginBean.getToken());
                qsAccountInfo.setUser_id(respChildAccountBean.getUser_child_id());
                qsAccountInfo.setUsername(respChildAccountBean.getUsername());
                resultDTO.data = qsAccountInfo;
                resultDTO.msg = "success";
                childLogin(respChildAccountBean.getUser_child_id(),respLoginBean.getToken(), new Runnable() {
                    @Override
                    public void run() {
                        // The module listener is told first, then the same DTO goes back under
                        // "result" to the activity that started this one, before it finishes.
                        ModuleManager.getInstance().getModuleListener().onModule(QsPlatformImp.class, QSFunType.FUN_LOGIN_TYPE, resultDTO);
                        final Intent intent = new Intent();
                        intent.putExtra("result", resultDTO);
                        mActivity.setResult(Activity.RESULT_OK, intent);
                        mActivity.finish();
                    }
                });

            }
        });

        // Runs last, so the footer and all listeners are in place before the reply can create the
        // adapter.
        reqChildList();
    }

    /**
     * Posts the parent id as pid. On code 0 the returned entries are appended to
     * respChildAccountBeans; when no adapter exists yet, entry 0 is selected (matching the
     * adapter's initial select_pos of 0) and the adapter is built on that list. Otherwise the
     * existing adapter is pointed at the list without changing select_pos or respChildAccountBean.
     * Errors and other codes leave the screen unchanged.
     */
    private void reqChildList() {
        ReqChildList reqChildList = new ReqChildList();

        reqChildList.pid = respLoginBean.getUser_id();
        QsHttpManager.getInstance().sendPost(reqChildList, new HttpBackListener<RespDTO<List<RespChildAccountBean>>>() {
            @Override
            public void onResult(RespDTO<List<RespChildAccountBean>> resultDto) {
                if (resultDto.code == 0) {
                    if(respChildAccountBeans == null){
                        respChildAccountBeans = new ArrayList<RespChildAccountBean>();
                        respChildAccountBeans.addAll(resultDto.getData())  ;
                    }else {
                        respChildAccountBeans.addAll(resultDto.getData())  ;
                    }
                    if(childAccountBaseAdapter == null){
                        // An empty reply still builds an adapter but leaves respChildAccountBean
                        // null.
                        if (!respChildAccountBeans.isEmpty()) {
                            respChildAccountBean = respChildAccountBeans.get(0);
                        }
                        childAccountBaseAdapter = new ChildAccountBaseAdapter(mActivity, respChildAccountBeans);
                        qs_child_lv.setAdapter(childAccountBaseAdapter);
                    }else {
                        // If the add-child callback built the adapter, its one-entry list is
                        // replaced here by the server's list.
                        childAccountBaseAdapter.notifyDatasAll(respChildAccountBeans);
                    }
                }
            }

            @Override
            public void onError(RespDTO errorDto) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Opens a ContainerActivity page with function code 13 and no user data; it is started without
     * a request code, so nothing comes back to onResult.
     */
    private void doChildInfoViewAction() {

        Intent intent = new Intent();

        Bundle bundle = new Bundle();
        bundle.putInt("FUNCTION_CODE", 13);
        intent.putExtras(bundle);
        intent.setClass(mActivity, ContainerActivity.class);
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(0, 0);
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        super.onResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the manage page, started with request code 1, triggers a reload.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK){

            // Clearing first keeps the append in reqChildList from doubling the entries; the list
            // view is told at once. The current selection is not reset here.
            if(respChildAccountBeans!=null && respChildAccountBeans.size()>0){
                // respChildAccountBeans is only filled in reqChildList, which also creates the
                // adapter if it is missing, so the adapter is non-null whenever this list has
                // entries.
                respChildAccountBeans.clear();
                childAccountBaseAdapter.notifyDataSetChanged();
            }
            reqChildList();
        }
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }
    /**
     * Adapter over RespChildAccountBean rows with one ticked row at select_pos; its datas may be
     * the outer respChildAccountBeans itself, so an edit through either reference shows in both.
     */
    private   final class ChildAccountBaseAdapter extends BaseAdapter {
        private Context context;
        private List<RespChildAccountBean> datas;
        /**
         * Starts at 0, so row 0 is ticked from the first draw, matching the entry reqChildList
         * selects.
         */
        private int select_pos;

        private LayoutInflater inflater;

        public ChildAccountBaseAdapter(Context context, List<RespChildAccountBean> datas) {
            this.context = context;
            this.datas = datas;
            this.inflater = LayoutInflater.from(context);

        }
        public   void  notifyDatas(List<RespChildAccountBean> datas){
            // Inserts into the list the adapter holds. When that list is respChildAccountBeans,
            // the outer list changes too. The tick moves with its row, so it stays on the
            // chosen child.
            this.datas.addAll(0, datas);
            // Example: with the tick on row 2, adding one child moves that row to index 3, so
            // select_pos becomes 3.
            select_pos += datas.size();
            notifyDataSetChanged();
        }
        public   void  notifyDatasAll(List<RespChildAccountBean> datas){
            // Replaces the reference rather than copying and leaves select_pos as it is; if the
            // new list is shorter, select_pos can point past its end, and then no row is ticked.
            this.datas = datas ;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values; rows are read straight from datas in
            // getView and in the click handler.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ListItem listItem = null;
            // Rows are recycled: a new view caches its child views in a ListItem tag, a reused
            // view reads them back, and both paths then rebind every field.
            if (convertView == null) {
                convertView = inflater.inflate(ResourceIdUtil.getLayout("qs_child_adapter"), null);
                listItem = new ListItem();

                listItem.username = (TextView) convertView.findViewById(ResourceIdUtil.getId("qs_chlid_username"));
                listItem.nickname = (TextView) convertView.findViewById(ResourceIdUtil.getId("qs_chlid_nickname"));
                listItem.qs_rl_item = (RelativeLayout) convertView.findViewById(ResourceIdUtil.getId("qs_rl_item"));
                listItem.qs_adapter_bg= (RelativeLayout) convertView.findViewById(ResourceIdUtil.getId("rl_child_adapter_bg"));
                listItem.iv_choice = (ImageView) convertView.findViewById(ResourceIdUtil.getId("qs_iv_choice"));

                convertView.setTag(listItem);
            } else {
                listItem = (ListItem) convertView.getTag();
            }
            // Each bind sets both the background and the tick icon, since a recycled view may
            // still show another row's state.
            if(position==select_pos) {
                listItem.qs_adapter_bg.setBackgroundResource(ResourceIdUtil.getDrawable("qs_bg_child_adapter_choice"));
                listItem.iv_choice.setImageResource(ResourceIdUtil.getDrawable("qs_bt_agree"));
            }else {
                listItem.qs_adapter_bg.setBackgroundResource(ResourceIdUtil.getDrawable("qs_bg_child_adapter"));
                listItem.iv_choice.setImageResource(ResourceIdUtil.getDrawable("qs_bt_not_agree"));
            }
            final RespChildAccountBean respChildAccount = datas.get(position);

            listItem.username.setText(respChildAccount.getUsername());
            listItem.nickname.setText(respChildAccount.getNickname());
            // The listener is reattached on each bind so a recycled view reports its current
            // position; a tap moves select_pos and the outer selection together and redraws to
            // move the tick.
            listItem.qs_rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select_pos = position;
                    respChildAccountBean = datas.get(position);
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        public final class ListItem {
            private ImageView iv_choice;
            public TextView username;

            public TextView nickname;

            public RelativeLayout qs_rl_item;
            public RelativeLayout qs_adapter_bg;


        }
    }
    /**
     * Shows a loading dialog and posts the child id with the parent token. Only code 0 runs
     * onSuccess; a non-zero code or an error leaves the screen open with the selection unchanged,
     * and the dialog is closed in onFinish.
     */
    private void childLogin(String child_id,String token, final Runnable onSuccess) {

        ReqChildLogin reqChildLogin = new ReqChildLogin();
        reqChildLogin.user_child_id = child_id;
        reqChildLogin.token=token;
        showLoading(mActivity, ResourceIdUtil.getStringInfo("qs_start_to_login"));
        QsHttpManager.getInstance().sendPost(reqChildLogin, new HttpBackListener<RespDTO<RespChildAccountBean>>() {
            @Override
            public void onResult(RespDTO<RespChildAccountBean> resultDTO) {
                if (resultDTO.code == 0) {
                    onSuccess.run();
                }
            }

            @Override
            public void onError(RespDTO respDTO) {

            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }
}
