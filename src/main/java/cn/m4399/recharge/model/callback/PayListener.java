package cn.m4399.recharge.model.callback;

import cn.m4399.recharge.model.PayResult;

/**
 * 支付结果的回调.
 */
public interface PayListener {

    /**
     * 支付处理返回的结果信息.
     *
     * @param result 返回的处理结果消息.
     */
    void onPayResult(PayResult result);
}
