package com.elvatix.adunion;

import android.app.Activity;

import com.elvatix.adunion.banner.BannerManager;
import com.elvatix.adunion.listener.OnAuBannerAdListener;

/**
 * 聚合 Banner 广告：构造时登记广告位和回调，loadAd 时按配置的平台顺序加载
 */
public class AdUnionBanner {

    private final Activity activity;
    private final String posId;

    public AdUnionBanner(Activity activity, String posId, OnAuBannerAdListener listener) {
        this.activity = activity;
        this.posId = posId;
        BannerManager.getInstance().createBannerInstance(posId, listener);
    }

    public void loadAd() {
        BannerManager.getInstance().loadBanner(activity, posId);
    }
}
