package com.zeus.core.certification;

import android.app.Activity;

import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.utils.LogUtils;

/**
 * 在主线程弹出实名认证框；已在认证中则不重复弹出，没有可用的 Activity 时通知等待的监听失败。
 */
final class ShowCertificationTask implements Runnable {

    @Override
    public void run() {
        if (RealNameCertification.certifying) {
            return;
        }
        Activity activity = ZeusPlatform.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            LogUtils.w(RealNameCertification.TAG, "[show certification failed] activity is null");
            new CertificationListenerAdapter(null).onCertificationFailed();
            return;
        }
        RealNameCertification.showCertificationDialog(activity, null);
    }
}
