package com.zeus.core.certification;

/**
 * 主线程回调实名认证请求失败
 */
final class RequestFailedTask implements Runnable {
    final RealNameRequestCallback owner;
    final int code;
    final String msg;

    RequestFailedTask(RealNameRequestCallback owner, int code, String msg) {
        this.owner = owner;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public void run() {
        if (owner.callback != null) {
            owner.callback.onFailed(code, msg);
        }
    }
}
