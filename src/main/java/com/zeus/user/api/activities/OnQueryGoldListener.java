package com.zeus.user.api.activities;

/**
 * 查询金币回调
 */
public interface OnQueryGoldListener {

    void onFailed(int code, String msg);
}
