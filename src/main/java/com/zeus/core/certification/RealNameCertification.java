/*
 * Holds the process-wide state of real-name certification and its entry points. A queued listener
 * is either answered at once from the SDK's stored result, or held in pendingListeners while a
 * main-thread task is scheduled to show the dialog. CertificationListenerAdapter later drains that
 * list with the dialog's outcome. Confirmed entries go to the server through HttpClient2, and a
 * successful reply stores the name and ID number in ZeusCache. The static fields are read and
 * written by the adapter as well, without locking.
 */
package com.zeus.core.certification;

import android.app.Activity;
import android.text.TextUtils;

import com.zeus.core.ZeusSDK;
import com.zeus.core.internal.http.HttpClient2;
import com.zeus.core.cache.ZeusCache;
import com.zeus.core.callback.Callback;
import com.zeus.core.utils.LogUtils;
import com.zeus.user.api.OnRealNameCertificationListener;

import java.util.ArrayList;
import java.util.List;

public class RealNameCertification {
    static final String TAG = "com.zeus.core.g.n";
    //正在认证中的标识
    static boolean certifying;
    //等待实名认证回调的监听列表
    static List<OnRealNameCertificationListener> pendingListeners = new ArrayList<>(1);

    public interface CertificationEndListener {
        /**
         * 实名认证结束
         */
        void onCertificationEnd();
    }

    public static void showCertificationDialog(Activity activity, CertificationEndListener endListener) {
        CertificationDialog dialog = new CertificationDialog(activity)
                .setCertificationListener(new CertificationListenerAdapter(endListener));
        dialog.show();
        // Set only after show() returns; the adapter clears it when the dialog reports an outcome.
        certifying = true;
    }


    /**
     * 排队接收实名认证回调
     *
     * @param listener 等待实名认证的用户
     * @param force    true：不管有没有进行过实名认证，都是序列实名认证回调
     */
    public static void queueCertification(OnRealNameCertificationListener listener, boolean force) {
        // With force true, a stored result is ignored and the listener waits for a new dialog
        // outcome.
        if (ZeusSDK.getInstance().isRealNameCertification() && !force) {
            int age = ZeusSDK.getInstance().getPlayerAge();
            LogUtils.d(TAG, "[already real name certification] " + age);
            if (listener != null) {
                listener.onCertificationSuccess(age);
            }
        } else {
            // contains() stops a listener from being queued twice, so each one is notified once
            // per outcome. A null listener still schedules the dialog task.
            if (listener != null && !pendingListeners.contains(listener)) {
                pendingListeners.add(listener);
            }
            ZeusSDK.getInstance().runOnMainThread(new ShowCertificationTask());
        }
    }

    /**
     * 保存本地实名认证信息
     *
     * @param savedName 实名认证信息：姓名
     */
    public static void saveName(String savedName) {
        if (!TextUtils.isEmpty(savedName)) {
            ZeusCache.getInstance().saveString("real_name_certification_name", savedName);
        }
    }


    /**
     * 保存本地实名认证信息：身份证号
     */
    public static void saveIdCard(String savedIdCard) {
        // The ID number is stored only if IdCardUtils.isValid accepts it, while the name only
        // needs to be non-empty.
        if (!TextUtils.isEmpty(savedIdCard) && IdCardUtils.isValid(savedIdCard)) {
            ZeusCache.getInstance().saveString("real_name_certification_id_card", savedIdCard);
        }
    }

    public static String getSavedIdCard() {
        return ZeusCache.getInstance().getString("real_name_certification_id_card");
    }


    /**
     * 提交实名认证信息
     *
     * @param name 实名认证信息：姓名
     * @param id   实名认证信息：身份证号
     */
    public static void submitCertification(String name, String id, Callback<Integer> callback) {
        // The wrapper posts the server's answer to the main thread before the given callback is
        // involved.
        HttpClient2.requestRealNameCertification(name, id, new RealNameRequestCallback(callback));
    }
}
