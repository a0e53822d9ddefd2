/*
 * A process-wide singleton that loads QsSdkConfigs.json from assets into a QsConfigParamsBean and
 * adds the channel and cloud promote ids. It also passes the file's request URL to
 * BaseParamsBuilder. Later calls fill in device info, device id and app version, and attach the
 * server's RespConfigBean to the same bean. initConfigFile must run first, because every other
 * setter dereferences qsConfigParamsBean, which is null until then and would throw a
 * NullPointerException. Display cut-out distances are stored separately and default to 0.
 */
package com.zalneria.qssdk.manager.config;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zalneria.android.framework.JsonUtils;
import com.zalneria.android.framework.common.util.AssetsUtils;
import com.zalneria.android.framework.common.util.ChannelUtils;
import com.zalneria.android.framework.common.util.LogUtils;
import com.zalneria.android.framework.common.util.SPUtils;
import com.zalneria.qssdk.constants.QSContant;
import com.zalneria.qssdk.exception.CofigFileNotFoundException;
import com.zalneria.qssdk.exception.ConfigParamsNullPointException;
import com.zalneria.qssdk.http.BaseParamsBuilder;
import com.zalneria.qssdk.http.response.bean.RespConfigBean;
import com.zalneria.qssdk.manager.ModuleManager;
import com.zalneria.qssdk.utils.QSDeviceUtils;
import com.zalneria.qssdk.utils.QSToolsUtils;

public class ConfigHandler {
    /**
     * Shared by every method here and returned by getQsConfigParamsBean, which gives null before
     * initConfigFile.
     */
    QsConfigParamsBean qsConfigParamsBean;

    /**
     * volatile lets the double-checked locking in getInstance hand a fully built instance to other
     * threads.
     */
    private static volatile ConfigHandler mInstance;

    private ConfigHandler() {
    }


    /**
     * Set only by setDisplayCutOut.
     */
    private int mLeft;
    private int mRight;
    private int mTop;
    private int mBottom;

    public int getmLeft() {
        return mLeft;
    }

    public int getmRight() {
        return mRight;
    }

    public int getmTop() {
        return mTop;
    }

    public int getmBottom() {
        return mBottom;
    }

    public static ConfigHandler getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from creating two instances.
        if (mInstance == null) {
            synchronized (ConfigHandler.class) {
                if (mInstance == null) {
                    mInstance = new ConfigHandler();
                }
            }
        }
        return mInstance;
    }

    /*初次加载assets中的配置文件*/
    public QsConfigParamsBean initConfigFile(Context context) {
        String configString = AssetsUtils.getAssetsFileData("QsSdkConfigs.json", context);
        // TextUtils.isEmpty treats both null and "" as a missing file.
        if (TextUtils.isEmpty(configString)) {
            throw new CofigFileNotFoundException("please add QsSdkConfigs.json file");
        }

        qsConfigParamsBean = JsonUtils.fromJson(configString, QsConfigParamsBean.class);
        // A parse that yields null is reported as a read failure.
        if (qsConfigParamsBean == null) {
            throw new ConfigParamsNullPointException("read QsSdkConfigs.json fail");
        }

        //获取渠道id
        String channelId = ChannelUtils.getAdChannelId(context);
        qsConfigParamsBean.setPromoteId(channelId);

        String cloudPromoteId = QSToolsUtils.getCloudPromoteId(context);
        qsConfigParamsBean.setCloudPromoteId(cloudPromoteId);

        // Sets a static URL on BaseParamsBuilder, which each later call of this method replaces.
        BaseParamsBuilder.setURL(qsConfigParamsBean.getQsSdkRequestUrl());
        LogUtils.d(qsConfigParamsBean.toString());
        return qsConfigParamsBean;
    }

    public void setBcoreData(Activity activity) {
        // The stored flag defaults to true when it was never saved. In that case device info is
        // left blank and getDeviceId receives true.
        boolean isFirstOpen = SPUtils.getInstance(QSContant.QS_FIRST_OPEN_AGREEMENT).getBoolean(QSContant.QS_FIRST_OPEN_AGREEMENT, true);
        if (isFirstOpen) {
            qsConfigParamsBean.setDeviceInfo("");
        } else {
            String deviceInfo = QSDeviceUtils.getDeviceInfo(activity);
            qsConfigParamsBean.setDeviceInfo(deviceInfo);
        }

        String deviceId = QSDeviceUtils.getDeviceId(activity, isFirstOpen);

        qsConfigParamsBean.setDeviceId(deviceId);

        // Needs ModuleManager to already hold a platform instance, whose version is passed in.
        String appInfoVer = QSDeviceUtils.getAppInfoVer(activity, ModuleManager.getInstance().getPlatformInstance().getVersion());
        qsConfigParamsBean.setAppInfoVersion(appInfoVer);

        LogUtils.d("v1.0.2.52");
    }

    public void setDeviceID(Activity activity) {
        // Passes false where setBcoreData passes the first-open flag.
        String deviceId = QSDeviceUtils.getDeviceId(activity, false);
        qsConfigParamsBean.setDeviceId(deviceId);
    }

    public void setDeviceInfo(Activity activity) {
        String deviceInfo = QSDeviceUtils.getDeviceInfo(activity);
        qsConfigParamsBean.setDeviceInfo(deviceInfo);
    }

    public QsConfigParamsBean getQsConfigParamsBean() {
        return qsConfigParamsBean;
    }

    public void setInitialData(RespConfigBean respConfigBean) {
        // Stores the server response inside the params bean.
        qsConfigParamsBean.setRespConfigBean(respConfigBean);
    }

    /**
     * The parameters come in left, top, right, bottom order, which is not the order the fields are
     * declared. For example, setDisplayCutOut(0, 80, 0, 0) makes getmTop() return 80.
     */
    public void setDisplayCutOut(int mLeft, int mTop, int mRight, int mBottom) {//刘海屏左边，上边，右边，下边的距离
        this.mBottom = mBottom;
        this.mLeft = mLeft;
        this.mRight = mRight;
        this.mTop = mTop;
    }
}
