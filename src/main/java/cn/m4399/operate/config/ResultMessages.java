/*
 * Maps SDK result codes to user-facing messages for no network, the update flow and payment
 * failures. The table is filled once, when the class is first initialised, by looking up each
 * string resource. Codes not listed here return null from SparseArray.get.
 */
package cn.m4399.operate.config;

import android.util.SparseArray;

import cn.m4399.recharge.toolkit.ResourceHelper;

/**
 * 错误码对应的错误消息
 */
public class ResultMessages {

    /**
     * Public and mutable, so any caller can add or replace entries after the static block has run.
     */
    public static SparseArray<String> messages = new SparseArray<String>();

    static {
        // 网络未连接
        messages.put(-2, ResourceHelper.getString("m4399_ope_no_network"));

        /*
         * 主动更新
         */
        // SDK 更新成功
        messages.put(48, ResourceHelper.getString("m4399_ope_sdk_update_success"));
        // 无更新内容
        messages.put(49, ResourceHelper.getString("m4399_ope_update_result_no_update"));
        // 用户取消更新
        messages.put(50, ResourceHelper.getString("m4399_ope_update_result_user_canclled"));
        // 用户确定更新
        messages.put(51, ResourceHelper.getString("m4399_ope_update_result_update_now"));
        // 下载新版成功
        messages.put(52, ResourceHelper.getString("m4399_ope_update_result_download_success"));
        // 检查更新出错
        messages.put(53, ResourceHelper.getString("m4399_ope_update_result_check_error"));
        // 下载新版出错
        messages.put(54, ResourceHelper.getString("m4399_ope_update_result_download_error"));

        /*
         * 支付
         */
        // 初始化支付失败
        messages.put(66, ResourceHelper.getString("m4399_ope_pay_failed_init_error"));
        // 获取支付令牌失败
        messages.put(68, ResourceHelper.getString("m4399_ope_pay_failed_fetch_token"));
    }

}
