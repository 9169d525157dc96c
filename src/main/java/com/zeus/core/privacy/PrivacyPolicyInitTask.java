package com.zeus.core.privacy;

import com.zeus.core.ZeusSDK;

/**
 * 后台读取分渠道的隐私政策配置（assets 中的加密文件）
 */
final class PrivacyPolicyInitTask implements Runnable {
    static final String CHANNEL_CONFIG_FILE = "ares_privacy_config.properties";

    @Override
    public void run() {
        PrivacyPolicy.channelConfigs = PrivacyPolicy.loadChannelConfigs(ZeusSDK.getInstance().getContext(), CHANNEL_CONFIG_FILE);
    }
}
