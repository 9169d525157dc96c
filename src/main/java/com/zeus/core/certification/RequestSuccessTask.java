package com.zeus.core.certification;

/**
 * 主线程回调实名认证请求成功
 */
final class RequestSuccessTask implements Runnable {
    final RealNameRequestCallback owner;
    final Integer result;

    RequestSuccessTask(RealNameRequestCallback owner, Integer result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (owner.callback != null) {
            owner.callback.onSuccess(result);
        }
    }
}
