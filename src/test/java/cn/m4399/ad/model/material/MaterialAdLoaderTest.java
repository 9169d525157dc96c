package cn.m4399.ad.model.material;

import static org.junit.Assert.assertEquals;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.abs.AbsRewardedVideoAd;
import cn.m4399.ad.api.AdLoader;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.api.VideoAdListener;
import cn.m4399.ad.api.VideoAdSingleton;
import cn.m4399.support.StringResources;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The gates of an ad request: SDK initialised, an ad unit, one request per unit per 2 seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialAdLoaderTest {
    private final List<String> failures = new ArrayList<>();
    private final AdLoader.Listener listener = new AdLoader.Listener() {
        @Override
        public void onAdLoaded(Advert advert) {
            failures.add("loaded");
        }

        @Override
        public void onAdLoadFailed(String message) {
            failures.add(message);
        }
    };

    @Test
    public void requestsBeforeInitAreRefusedAndShowSaysSo() {
        MobileAds.init(RuntimeEnvironment.getApplication(), "app-1", new MobileAds.Options().setPreloadEnabled(false));
        MobileAds.destroy();
        new MaterialAdLoader().loadAd(new AbsRewardedVideoAd.Prototype().withUnitId("u1"), listener);
        assertEquals(StringResources.getString(R.string.m4399ad_error_not_initialed), failures.get(0));

        final List<String> errors = new ArrayList<>();
        VideoAdSingleton.getInstance().initialize(new AbsRewardedVideoAd.Prototype().withUnitId("u1"), listener);
        VideoAdSingleton.getInstance().show(Robolectric.buildActivity(android.app.Activity.class).setup().get(),
                new VideoAdListener() {
                    @Override
                    public void onAdError(String message) {
                        errors.add(message);
                    }
                });
        assertEquals(StringResources.getString(R.string.m4399ad_error_ad_not_inited), errors.get(0));
    }

    @Test
    public void sameUnitWaitsTwoSecondsOtherUnitsDoNot() {
        MobileAds.init(RuntimeEnvironment.getApplication(), "app-1", new MobileAds.Options().setPreloadEnabled(false));
        MaterialAdLoader loader = new MaterialAdLoader();
        loader.loadOrRequest(new AbsRewardedVideoAd.Prototype().withUnitId(""), listener, true);
        loader.loadOrRequest(new AbsRewardedVideoAd.Prototype().withUnitId("u1"), listener, true);
        loader.loadOrRequest(new AbsRewardedVideoAd.Prototype().withUnitId("u1"), listener, true);
        loader.loadOrRequest(new AbsRewardedVideoAd.Prototype().withUnitId("u2"), listener, true);
        assertEquals(StringResources.getString(R.string.m4399ad_error_ad_unit_null), failures.get(0));
        assertEquals(StringResources.getString(R.string.m4399ad_error_no_preloaded_ad), failures.get(1));
        assertEquals(StringResources.getString(R.string.m4399ad_error_request_not_cool_down), failures.get(2));
        assertEquals(StringResources.getString(R.string.m4399ad_error_no_preloaded_ad), failures.get(3));
    }
}
