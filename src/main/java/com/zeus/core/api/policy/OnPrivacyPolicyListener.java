package com.zeus.core.api.policy;

/**
 * 隐私政策同意与拒绝的回调
 */
public interface OnPrivacyPolicyListener {

    void onAccept();

    void onRefuse();
}
