package com.zeus.user.api;

/**
 * 实名认证回调
 */
public interface OnRealNameCertificationListener {

    /**
     * 实名认证成功
     *
     * @param age 玩家年龄，-1 表示未知
     */
    void onCertificationSuccess(int age);

    /**
     * 实名认证失败或取消
     */
    void onCertificationFailed();
}
