package com.zeus.pay.order.redeem;

/**
 * 兑换失败，在主线程通知调用方
 */
final class RedeemFailTask implements Runnable {
    final RedeemCallback wrapper;
    final String msg;
    final int code;

    RedeemFailTask(RedeemCallback wrapper, String msg, int code) {
        this.wrapper = wrapper;
        this.msg = msg;
        this.code = code;
    }

    @Override
    public void run() {
        if (wrapper.delegate != null) {
            wrapper.delegate.onFailed(code, msg);
        }
    }
}
