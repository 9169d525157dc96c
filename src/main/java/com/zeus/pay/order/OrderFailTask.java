package com.zeus.pay.order;

/**
 * 服务器下单失败，在主线程通知游戏（12004）
 */
class OrderFailTask implements Runnable {
    final OrderCallback owner;
    final int code;
    final String message;

    OrderFailTask(OrderCallback owner, int code, String message) {
        this.owner = owner;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        if (owner.listener != null) {
            owner.listener.onPayFailed(12004, "code=" + code + ",msg=" + message);
        }
    }
}
