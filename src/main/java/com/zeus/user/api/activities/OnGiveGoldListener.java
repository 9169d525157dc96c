package com.zeus.user.api.activities;

/**
 * 发放金币回调
 */
public interface OnGiveGoldListener {

    void onSuccess();

    void onFailed(int code, String msg);
}
