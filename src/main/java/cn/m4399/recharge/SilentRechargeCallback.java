/*
 * Default merchant callback: it ignores finished recharges and refuses every delivery by returning
 * false.
 */
package cn.m4399.recharge;

import cn.m4399.recharge.model.callback.RechargeCallback;

final class SilentRechargeCallback implements RechargeCallback {

    @Override
    public void onRechargeFinished(boolean isSuccess, int stateCode, String msg, RechargeOrder order) {

    }

    @Override
    public boolean notifyDeliverGoods(boolean isSuccess, RechargeOrder order) {
        return false;
    }

}
