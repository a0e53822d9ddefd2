/*
 * Shows a quick-login screen for accounts saved in DBHandler. It lets the user pick one from a
 * dropdown, delete one, switch to another login page, or log in with the stored credentials. The
 * constructor inflates the layout, wires the login button, the switch-account link and the arrow,
 * then calls initAccountInfo to load saved accounts and preselect the first. The package-level
 * fields username and password always hold the selected account; list clicks and deletions
 * overwrite them, and the login button sends them in a ReqUserLogin. After a successful login the
 * local record is refreshed or saved, control passes to a new ContainerActivity chosen by
 * FUNCTION_CODE, and this activity finishes.
 */
package com.zalneria.qssdk.page.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneria.android.framework.ToastUtils;
import com.zalneria.android.framework.common.util.ResourceIdUtil;
import com.zalneria.qssdk.http.HttpBackListener;
import com.zalneria.qssdk.http.QsHttpManager;
import com.zalneria.qssdk.http.request.ReqUserLogin;
import com.zalneria.qssdk.http.response.RespDTO;
import com.zalneria.qssdk.http.response.bean.RespLoginBean;
import com.zalneria.qssdk.manager.config.ConfigHandler;
import com.zalneria.qssdk.page.activity.ContainerActivity;
import com.zalneria.qssdk.page.db.DBHandler;
import com.zalneria.qssdk.page.db.QsUserInfoBean;
import com.zalneria.qssdk.page.utils.ZalneRiaUtils;
import com.zalneria.qssdk.page.utils.QSUserInfoUtils;
import com.zalneria.qssdk.page.view.dialog.ZalneRiaDeleteAccountFragment;
import com.zalneria.qssdk.page.wrapper.QSContainerViewImp;
import com.zalneria.qssdk.platform.QsPlatformImp;
import com.zalneria.qssdk.utils.QSPhoneUtils;

import java.util.List;

public class ZalneRiaDefaultLoginDBView extends QSContainerViewImp {

    private ContainerActivity mActivity;
    private TextView qs_defaultlogin_tv_user, qs_default_login_list_lasttime;
    private TextView qs_defaultlogin_bt_login;
    private ImageView qs_defaultlogin_iv_arrow;
    private ListView qs_defaultlogin_userlist;
    private ImageView qs_iv_account_icon;
    /**
     * True while the list is hidden and the arrow sits at 0 degrees. Only onAnimationEnd flips it,
     * so the list's visibility and the arrow's angle change together.
     */
    private boolean is_clockwise = true;
    /**
     * Written by the arrow and list-item handlers just before they call buttonAnimation, which
     * reads them as the rotation's start and end angles.
     */
    private float fromRoate, toRoate;
    private RotateAnimation animation;
    private int clickItem;
    private int clickCount = 0;

    public ZalneRiaDefaultLoginDBView(ContainerActivity activity, Bundle savedInstanceState) {
        mActivity = activity;
        // The layout must be set before any findViewById below, or every lookup would return null.
        mActivity.setContentView(ResourceIdUtil.getLayout("qs_default_login_db_view"));
        //设置logo
        setTitleLogo((ImageView) mActivity.findViewById(ResourceIdUtil.getId("qs_defaultlogin_logo")));
        qs_defaultlogin_tv_user = (TextView) mActivity.findViewById(ResourceIdUtil.getId("qs_default_login_list_user_name"));
        qs_default_login_list_lasttime = (TextView) mActivity.findViewById(ResourceIdUtil.getId("qs_default_login_list_lasttime"));

        // The view is found as a Button and stored in a TextView field, which works because Button
        // extends TextView.
        qs_defaultlogin_bt_login = (Button) mActivity.findViewById(ResourceIdUtil.getId("qs_defaultlogin_bt_login"));
        qs_defaultlogin_bt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads username and password when the button is tapped, so the request uses
                // whichever account is selected at that moment.
                ReqUserLogin reqUserLogin = new ReqUserLogin();
                reqUserLogin.username = username;
                reqUserLogin.password = password;
                showLoading(mActivity, ResourceIdUtil.getStringInfo("qs_start_to_login"));
                QsHttpManager.getInstance().sendPost(reqUserLogin, new HttpBackListener<RespDTO<RespLoginBean>>() {

                    @Override
                    public void onError(RespDTO errorCode) {

                    }

                    @Override
                    public void onResult(RespDTO<RespLoginBean> result) {
                        // Both 0 and 200 count as success. Any other code returns without saving
                        // or navigating, so the user stays on this screen.
                        if (result.code != 0 && result.code != 200) {
                            return;
                        }
                        RespLoginBean userBean = result.getData();
                        // 手机号账号以手机号作为用户名显示
                        if (userBean.getIs_phone() == 1) {
                            userBean.setUsername(userBean.getPhone());
                        }
                        String bindUserName = userBean.getUsername();
                        // An age_status of 0 sends the user to the FUNCTION_CODE 8 page and skips
                        // both the local save and the welcome toast.
                        if (userBean.getAge_status() == 0) {
                            doAasAction(userBean);
                        } else {
                            QSUserInfoUtils.saveUserInfo(userBean);
                            boolean isDBdatas = false;
                            QsUserInfoBean infoBean = null;
                            // Matches by username against the list loaded in initAccountInfo, as
                            // reduced by any deletions. Example: with saved [a, b] and
                            // bindUserName "b", only b's loginTime is refreshed. With "c", a new
                            // record is saved using the password that was just sent.
                            if (userInfoBeans != null && userInfoBeans.size() > 0) {
                                for (QsUserInfoBean qsUserInfoBean : userInfoBeans) {
                                    if (qsUserInfoBean.getUsername().equals(bindUserName)) {
                                        isDBdatas = true;
                                        infoBean = qsUserInfoBean;
                                        // Stops at the first match, so a duplicate username
                                        // further down the list is never updated.
                                        break;
                                    }
                                }
                                if (isDBdatas) {
                                    infoBean.setLoginTime(System.currentTimeMillis());
                                    DBHandler.getInstance().updateUser(infoBean);
                                } else {
                                    userBean.setPassword(password);
                                    DBHandler.getInstance().saveUser(userBean);
                                }
                            } else {
                                userBean.setPassword(password);
                                DBHandler.getInstance().saveUser(userBean);
                            }
                            // A code of 200 suppresses the toast. A code of 0 shows
                            // qs_welcome_back formatted with bindUserName.
                            if (result.code != 200) {
                                ToastUtils.showToast(String.format(ResourceIdUtil.getStringInfo("qs_welcome_back"), bindUserName), Gravity.TOP);
                            }
                            // This call finishes the current activity, so nothing on this screen
                            // runs after it.
                            doActionChildView(userBean);
                        }
                    }

                    @Override
                    public void onFinish() {
                        dismissLoading();
                    }
                });
            }
        });
        // Opens a separate login page and leaves this one open. onResult closes this screen only
        // if that page returns RESULT_OK.
        mActivity.findViewById(ResourceIdUtil.getId("qs_tv_switch_account")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                try {
                    // Any exception along this chain, such as a null config part, drops to the
                    // catch block and falls back to FUNCTION_CODE 1.
                    int loginstatus = ConfigHandler.getInstance().getQsConfigParamsBean().getRespConfigBean().getConfig_resource().getLogin_status();
                    // login_status 1 or 3 selects FUNCTION_CODE 4. Any other value selects 1.
                    if (loginstatus == 1 || loginstatus == 3) {
                        bundle.putInt("FUNCTION_CODE", 4);
                    } else {
                        bundle.putInt("FUNCTION_CODE", 1);
                    }
                } catch (Exception e) {
                    bundle.putInt("FUNCTION_CODE", 1);
                }

                // The intent_db extra is added only on this path; the delete-last-account path
                // below omits it.
                bundle.putInt("intent_db", 1);
                intent.putExtras(bundle);
                intent.setClass(mActivity, ContainerActivity.class);
                mActivity.startActivityForResult(intent, QsPlatformImp.LOGIN_REQUEST_CODE);
            }
        });

        qs_iv_account_icon = (ImageView) mActivity.findViewById(ResourceIdUtil.getId("qs_iv_account_icon"));
        qs_defaultlogin_iv_arrow = (ImageView) mActivity.findViewById(ResourceIdUtil.getId("qs_defaultlogin_iv_arrow"));
        qs_defaultlogin_iv_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the database rather than the in-memory userInfoBeans, so the toggle is
                // allowed whenever DBHandler reports stored data.
                if (DBHandler.getInstance().hasDatas()) {
                    // When the list is hidden, shows it and rotates the arrow from 0 to 180
                    // degrees. Otherwise it hides the list and rotates back.
                    if (is_clockwise) {
                        qs_defaultlogin_userlist.setVisibility(View.VISIBLE);
                        fromRoate = 0.0f;
                        toRoate = 180f;
                    } else {
                        qs_defaultlogin_userlist.setVisibility(View.GONE);
                        fromRoate = 180f;
                        toRoate = 0.0f;
                    }
                    buttonAnimation();
                }

            }
        });
        // The list is looked up before initAccountInfo, which sets its adapter. The arrow listener
        // above only reads it on a later tap, when it is already assigned.
        qs_defaultlogin_userlist = (ListView) mActivity.findViewById(ResourceIdUtil.getId("qs_defaultlogin_userlist"));
        initAccountInfo();
    }

    List<QsUserInfoBean> userInfoBeans;
    String username;
    String password;

    /**
     * Loads the saved accounts and makes the first entry the selection. With a null or empty
     * result the arrow is made invisible, and username and password stay null.
     */
    private void initAccountInfo() {
        userInfoBeans = DBHandler.getInstance().queryDatas();
        if (userInfoBeans != null && userInfoBeans.size() > 0) {
            QsUserInfoBean userInfoBean = userInfoBeans.get(0);
            username = userInfoBean.getUsername();
            password = userInfoBean.getPassword();
            setUserNameIsMobile(username);
            qs_default_login_list_lasttime.setText(String.format(ResourceIdUtil.getStringInfo("qs_list_time"), ZalneRiaUtils.timeStampToDate(userInfoBean.getLoginTime(), null)));
            // The adapter reads userInfoBeans directly, so later changes to that list appear after
            // notifyDataSetChanged.
            qs_defaultlogin_userlist.setAdapter(new AccountBaseAdapter(mActivity));
            // Tapping a row selects that account and collapses the list. The list is only visible
            // when is_clockwise is false, so the else branch is the one normally taken.
            qs_defaultlogin_userlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    clickItem = position;
                    // The index comes from the ListView position rather than getItem, which always
                    // returns null.
                    QsUserInfoBean userInfoBean = userInfoBeans.get(position);
                    setUserNameIsMobile(userInfoBean.getUsername());
                    qs_default_login_list_lasttime.setText(String.format(ResourceIdUtil.getStringInfo("qs_list_time"), ZalneRiaUtils.timeStampToDate(userInfoBean.getLoginTime(), null)));
                    username = userInfoBean.getUsername();
                    password = userInfoBean.getPassword();
                    if (is_clockwise) {
                        qs_defaultlogin_userlist.setVisibility(View.VISIBLE);
                        fromRoate = 0.0f;
                        toRoate = 180f;
                    } else {
                        qs_defaultlogin_userlist.setVisibility(View.GONE);
                        fromRoate = 180f;
                        toRoate = 0.0f;
                    }
                    buttonAnimation();
                }
            });
        } else {
            qs_defaultlogin_iv_arrow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Mobile numbers are shown masked with the phone icon. Any other name is shown as-is with the
     * user icon.
     */
    private void setUserNameIsMobile(String username) {
        if (QSPhoneUtils.isMobile(username)) {
            qs_defaultlogin_tv_user.setText(QSPhoneUtils.maskPhone(username));
            qs_iv_account_icon.setImageResource(ResourceIdUtil.getDrawable("qs_account_iphone"));
        } else {
            qs_defaultlogin_tv_user.setText(username);
            qs_iv_account_icon.setImageResource(ResourceIdUtil.getDrawable("qs_account_user"));
        }
    }

    /**
     * Rotates the arrow about its own centre over 500 ms. setFillAfter keeps it at the end angle,
     * so the next run starts from where the arrow is actually drawn.
     */
    private void buttonAnimation() {
        animation = new RotateAnimation(fromRoate, toRoate,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // 动画时长
        animation.setDuration(500);
        // 执行完成后，保持在动画结束状态
        animation.setFillAfter(true);

        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation anim) {
                // Disabling the arrow and the list for the animation's duration stops a second
                // toggle from starting before is_clockwise flips in onAnimationEnd.
                qs_defaultlogin_iv_arrow.setEnabled(false);
                qs_defaultlogin_userlist.setEnabled(false);
                //等动画执行完毕以后改变方向
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation anim) {
                // Flipping only after the animation ends keeps the next tap's direction matched to
                // the arrow's final angle.
                if (is_clockwise) {
                    is_clockwise = false;
                } else {
                    is_clockwise = true;
                }
                qs_defaultlogin_iv_arrow.setEnabled(true);
                qs_defaultlogin_userlist.setEnabled(true);

            }
        });
        qs_defaultlogin_iv_arrow.startAnimation(animation);
    }

    /**
     * Passes the login result as the serialized "userinfo" extra to the FUNCTION_CODE 8 page. It
     * then disables the transition animation and finishes this activity.
     */
    private void doAasAction(RespLoginBean userBean) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userinfo", userBean);
        bundle.putInt("FUNCTION_CODE", 8);
        intent.putExtras(bundle);
        intent.setClass(mActivity, ContainerActivity.class);
        mActivity.startActivityForResult(intent, QsPlatformImp.LOGIN_REQUEST_CODE);
        mActivity.overridePendingTransition(0, 0);
        mActivity.finish();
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
     * Same hand-off as doAasAction but with FUNCTION_CODE 12. It is reached only after the account
     * has been saved or updated locally.
     */
    protected void doActionChildView(RespLoginBean userBean) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userinfo", userBean);
        bundle.putInt("FUNCTION_CODE", 12);
        intent.putExtras(bundle);
        intent.setClass(mActivity, ContainerActivity.class);
        mActivity.startActivityForResult(intent, QsPlatformImp.LOGIN_REQUEST_CODE);
        mActivity.overridePendingTransition(0, 0);
        mActivity.finish();
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Finishes only when a page started with LOGIN_REQUEST_CODE returns RESULT_OK. Any other
        // result leaves this screen in place.
        if (requestCode == QsPlatformImp.LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            mActivity.finish();
        }
    }

    /**
     * Renders one row per entry in the outer userInfoBeans list and owns each row's delete button.
     */
    private class AccountBaseAdapter extends BaseAdapter {

        private Context context; //运行上下文
        private LayoutInflater inflater; //视图容器

        public AccountBaseAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reports 0 rows when the list is null, so a missing query result cannot cause getView
            // to index into null.
            return userInfoBeans == null ? 0 : userInfoBeans.size(); //返回数据的总数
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
            // A new row is inflated and its child views cached in the tag only when no recycled
            // view is offered. A recycled row reuses those cached views.
            if (convertView == null) {
                convertView = inflater.inflate(ResourceIdUtil.getLayout("qs_account_info_adapter"), null);
                listItem = new ListItem();//获取控件对象
                listItem.name = (TextView) convertView.findViewById(ResourceIdUtil.getId("qs_default_login_list_user_name"));
                listItem.lasttime = (TextView) convertView.findViewById(ResourceIdUtil.getId("qs_default_login_list_lasttime"));
                listItem.smrz = (TextView) convertView.findViewById(ResourceIdUtil.getId("qs_default_login_list_smrz"));
                listItem.delete = (ImageView) convertView.findViewById(ResourceIdUtil.getId("qs_default_login_list_delete_user"));
                listItem.icon = (ImageView) convertView.findViewById(ResourceIdUtil.getId("qs_iv_account_icon"));

                convertView.setTag(listItem); //保存控件
            } else {
                listItem = (ListItem) convertView.getTag(); //获取控件
            }

            // Captured by the delete listener below. The listener is replaced on every bind, so a
            // recycled row always deletes the account it currently shows.
            QsUserInfoBean userInfoBean = userInfoBeans.get(position);
            listItem.lasttime.setText(String.format(ResourceIdUtil.getStringInfo("qs_list_time"), ZalneRiaUtils.timeStampToDate(userInfoBean.getLoginTime(), null)));
            listItem.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZalneRiaDeleteAccountFragment zalneRiaDeleteAccountFragment = new ZalneRiaDeleteAccountFragment();
                    zalneRiaDeleteAccountFragment.setAgreeCallBack(new ZalneRiaDeleteAccountFragment.AgreeCallBack() {
                        @Override
                        public void callBack() {
                            // Removes the account from the database, from QSUserInfoUtils and from
                            // the in-memory list, in that order.
                            DBHandler.getInstance().deleteUser(userInfoBean);
                            QSUserInfoUtils.removeUserInfoWhereUserName(userInfoBean.getUsername());
                            userInfoBeans.remove(userInfoBean);
                            // If accounts remain, the first one becomes the selection, even if a
                            // different one was chosen before. Example: with [a, b, c] selected on
                            // b, deleting c selects a.
                            if (userInfoBeans.size() > 0) {
                                QsUserInfoBean firstBean = userInfoBeans.get(0);
                                setUserNameIsMobile(firstBean.getUsername());
                                qs_default_login_list_lasttime.setText(String.format(ResourceIdUtil.getStringInfo("qs_list_time"), ZalneRiaUtils.timeStampToDate(firstBean.getLoginTime(), null)));
                                username = firstBean.getUsername();
                                password = firstBean.getPassword();
                                notifyDataSetChanged();
                            } else {
                                // With no accounts left, opens a login page using the same
                                // login_status rule as the switch-account link. It then finishes
                                // this screen instead of waiting for a result.
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                try {
                                    int loginstatus = ConfigHandler.getInstance().getQsConfigParamsBean().getRespConfigBean().getConfig_resource().getLogin_status();
                                    if (loginstatus == 1 || loginstatus == 3) {
                                        bundle.putInt("FUNCTION_CODE", 4);
                                    } else {
                                        bundle.putInt("FUNCTION_CODE", 1);
                                    }
                                } catch (Exception e) {
                                    bundle.putInt("FUNCTION_CODE", 1);
                                }
                                intent.putExtras(bundle);
                                intent.setClass(mActivity, ContainerActivity.class);
                                mActivity.startActivityForResult(intent, QsPlatformImp.LOGIN_REQUEST_CODE);
                                mActivity.overridePendingTransition(0, 0);
                                mActivity.finish();
                            }
                        }
                    });
                    // The delete only happens if the user confirms in the dialog, through the
                    // callback set above.
                    zalneRiaDeleteAccountFragment.show(mActivity, zalneRiaDeleteAccountFragment, "zalneRiaDeleteAccountFragment");

                }
            });

            // Uses the same mobile-number rule as setUserNameIsMobile, but wraps the name in the
            // qs_list_name format string.
            if (QSPhoneUtils.isMobile(userInfoBean.getUsername())) {
                listItem.icon.setImageResource(ResourceIdUtil.getDrawable("qs_account_iphone"));
                listItem.name.setText(String.format(ResourceIdUtil.getStringInfo("qs_list_name"), QSPhoneUtils.maskPhone(userInfoBean.getUsername())));
            } else {
                listItem.icon.setImageResource(ResourceIdUtil.getDrawable("qs_account_user"));
                listItem.name.setText(String.format(ResourceIdUtil.getStringInfo("qs_list_name"), userInfoBean.getUsername()));
            }

            return convertView;
        }

        /**
         * Holds the child views cached in each row's tag, so getView skips findViewById on
         * recycled rows.
         */
        public final class ListItem {
            public TextView name, lasttime, smrz;
            public ImageView delete;
            public ImageView icon;
        }

    }
}
