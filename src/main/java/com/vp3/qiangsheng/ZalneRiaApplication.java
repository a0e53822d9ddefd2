/*
 * Application class whose behaviour comes entirely from QsSdkPlatformApplication.
 */
package com.vp3.qiangsheng;

import com.zalneria.qssdk.baseapp.QsSdkPlatformApplication;

public class ZalneRiaApplication extends QsSdkPlatformApplication {

}
