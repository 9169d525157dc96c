package com.zeus.sdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.zeus.core.ZeusSDK;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.utils.AppUtils;
import com.zeus.core.utils.LogUtils;

import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.SingleOperateCenter;
import cn.m4399.recharge.RechargeOrder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 4399 渠道 SDK 入口: configures and starts the operator SDK (SingleOperateCenter) on the game
 * activity and holds the recharge listener, through which the pay plugin gets its results.
 */
public class M4399SDK {
    private static final String TAG = "M4399SDK";
    private static M4399SDK instance;

    private final RechargeListener rechargeListener = new RechargeListener();
    private boolean inited;

    public static synchronized M4399SDK getInstance() {
        if (instance == null) {
            instance = new M4399SDK();
        }
        return instance;
    }

    /**
     * 初始化运营 SDK（只初始化一次）
     */
    public void initSDK() {
        Activity activity = ZeusPlatform.getInstance().getActivity();
        if (inited || activity == null) {
            LogUtils.w(TAG, "initSDK skipped, inited: " + inited + ", activity: " + activity);
            return;
        }
        ZeusSDK zeus = ZeusSDK.getInstance();
        new OperateCenterConfig.Builder(activity)
                .setDebugEnabled(zeus.isTestEnv())
                .setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
                .setSupportExcess(false)
                .setGameKey(zeus.getAppKey())
                .setGameName(AppUtils.getAppName(activity))
                .setGameChannel(zeus.getChannelName())
                .build();
        SingleOperateCenter.getInstance().init(activity, rechargeListener);
        inited = true;
        LogUtils.d(TAG, "4399 operate center inited, version " + SingleOperateCenter.getVersion());
    }

    public boolean isInited() {
        return inited;
    }

    public SingleOperateCenter.SingleRechargeListener getRechargeListener() {
        return rechargeListener;
    }

    /**
     * The recharge in progress gets the next results; a delivery goes to the latest recharge of the
     * goods it names.
     */
    void setPendingPay(String goods, SingleOperateCenter.SingleRechargeListener pending) {
        rechargeListener.pending = pending;
        rechargeListener.byGoods.put(String.valueOf(goods), pending);
    }

    private static class RechargeListener implements SingleOperateCenter.SingleRechargeListener {
        volatile SingleOperateCenter.SingleRechargeListener pending;
        /** By the goods (subject) the recharge was started for, which its orders carry. */
        final Map<String, SingleOperateCenter.SingleRechargeListener> byGoods =
                new ConcurrentHashMap<String, SingleOperateCenter.SingleRechargeListener>();

        @Override
        public void onRechargeFinished(boolean successed, String resultMsg) {
            LogUtils.d(TAG, "onRechargeFinished: " + successed + ", " + resultMsg);
            SingleOperateCenter.SingleRechargeListener l = pending;
            if (l != null) {
                l.onRechargeFinished(successed, resultMsg);
            }
        }

        @Override
        public boolean notifyDeliverGoods(boolean successed, RechargeOrder order) {
            LogUtils.d(TAG, "notifyDeliverGoods: " + successed + ", " + order);
            SingleOperateCenter.SingleRechargeListener l = byGoods.get(String.valueOf(order.getGoods()));
            return l != null && l.notifyDeliverGoods(successed, order);
        }
    }
}
