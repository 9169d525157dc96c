/*
 * Shows a rewarded video ad and hands the AbsAd display path the activity class that matches the
 * caller's orientation. loadAndShow rejects a non-video listener and an uninitialized SDK, then
 * records the prototype. When preloading is enabled and a preloaded advert exists, it borrows that
 * advert's material; otherwise it sets the inherited loadInstantly flag. Both loadAndShow and show
 * go through showWithNetworkCheck, which checks that the activity is alive and may ask the user to
 * confirm before calling AbsAd.show. The nested Prototype builds instances that already carry
 * material.
 */
package cn.m4399.ad.advert.abs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

import cn.m4399.ad.R;
import cn.m4399.ad.render.AdConfig;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.api.AdPrototype;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.api.VideoAdListener;
import cn.m4399.ad.control.ui.AdErrorNotifier;
import cn.m4399.ad.control.ui.NetworkConfirmDialog;
import cn.m4399.ad.control.ui.VideoLandActivityAlias;
import cn.m4399.ad.control.ui.VideoPortActivityAlias;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.ad.model.material.MaterialPreloader;
import cn.m4399.ad.model.material.VideoMaterial;
import cn.m4399.support.AppChecks;
import cn.m4399.support.Logger;

public class AbsRewardedVideoAd extends AbsAd {

    @Override
    public void dismiss() {
        // The prototype and material are cleared only after the parent's dismiss has run, so
        // afterwards getMaterial returns null and getReward returns 0.
        super.dismiss();

        this.archetype = null;
        this.material = null;
    }

    public VideoMaterial getMaterial() {
        // The cast assumes any stored material is a VideoMaterial, and this returns null when none
        // is held.
        return (VideoMaterial) this.material;
    }

    public double getReward() {
        // Gives 0 before any material is attached or after dismiss, instead of failing on a null
        // material.
        return null == this.material ? 0 : ((VideoMaterial) material).getReward();
    }

    public void loadAndShow(Activity context, AdPrototype prototype, AdListener listener) {
        Logger.d("======> Load and display video ad");

        // Runs before the init check, so a wrong listener type throws even when the SDK is not
        // initialized; a null listener passes.
        checkListener(listener);
        if (!AdConfig.instance().isInited()) {
            Logger.d("======> SDK not inited");
            // Returns before the prototype is stored, so a failed call leaves archetype as it was.
            AdErrorNotifier.notifyError(context, listener, R.string.m4399ad_error_ad_not_inited);
            return;
        }

        // Stored before the branches so that each path, preloaded or instant, leaves the prototype
        // set.
        this.archetype = (AdArchetype) prototype;

        if (AdConfig.instance().isPreloadable()) {
            AdArchetype cproto = (AdArchetype) prototype;
            Advert preloaded = MaterialPreloader.findPreloaded(cproto);
            if (null == preloaded) {
                Logger.d("======> No preloaded ad, will load one instantly and show");
                // no preloaded ad, load instantly and display
                this.loadInstantly = true;
                showWithNetworkCheck(context, listener);
                return;
            }

            Logger.d("======> Has preloaded ad, will use it");
            // Only the preloaded advert's material is copied here, and loadInstantly is not
            // touched on this path.
            this.material = ((AbsRewardedVideoAd) preloaded).getMaterial();
            showWithNetworkCheck(context, listener);

        } else {
            Logger.d("======> Not preloadable, will load one instantly and show");
            this.loadInstantly = true;
            showWithNetworkCheck(context, listener);
        }
    }

    @Override
    public void show(final Activity context, final AdListener listener) {
        // Unlike loadAndShow, show checks the listener type but does not check SDK initialization.
        checkListener(listener);

        showWithNetworkCheck(context, listener);
    }

    private void showWithNetworkCheck(final Activity context, final AdListener listener) {
        // A finished or otherwise dead activity is reported as an error, without a context, before
        // any dialog can be shown.
        if (!AppChecks.isActivityAlive(context)) {
            AdErrorNotifier.notifyError(listener, R.string.m4399ad_error_invalid_context);
        } else {
            if (AdConfig.instance().isWifiConfirmRequired()) {
                NetworkConfirmDialog.showConfirm(context, new int[]{
                    R.string.m4399ad_dialog_title_confirm_video, R.string.m4399ad_action_display_ad,
                    R.string.m4399ad_action_cancel_display}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int choice) {
                        if (choice == DialogInterface.BUTTON_POSITIVE) {
                            // Qualified super is needed inside the anonymous listener to reach
                            // AbsAd.show; calling this class's show would run the network check
                            // again and show the dialog again.
                            AbsRewardedVideoAd.super.show(context, listener);
                        } else {
                            // Any choice other than the positive button is reported as a denial.
                            AdErrorNotifier.notifyError(listener, R.string.m4399ad_error_denied_for_non_wifi);
                        }
                    }
                });
            } else {
                super.show(context, listener);
            }
        }
    }

    private static void checkListener(AdListener listener) {
        // A null listener is accepted; only a non-null listener that is not a VideoAdListener is
        // rejected.
        if (null != listener && !(listener instanceof VideoAdListener)) {
            Logger.d("Only VideoAdListener acceptable for Rewarded video here");
            throw new IllegalArgumentException("Only VideoAdListener acceptable for Rewarded video here");
        }
    }

    @Override
    Class<? extends Activity> getActivityClass(Activity context) {
        // Only the requested orientation is read, not the current one: LANDSCAPE or
        // SENSOR_LANDSCAPE picks the landscape alias, and every other value, such as UNSPECIFIED,
        // ends on the portrait alias.
        int requestedOrientation = context.getRequestedOrientation();
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            return VideoLandActivityAlias.class;
        } else if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            return VideoPortActivityAlias.class;
        }

        return VideoPortActivityAlias.class;
    }

    public static final class Prototype extends AdArchetype {
        public Prototype() {
            // close mode is default to VideoCloseMode
            this.mAdCloseMode = new AdCloseMode.VideoCloseMode(false);
        }

        @Override
        public Advert incubate(AdMaterial material) {
            AbsRewardedVideoAd advert = new AbsRewardedVideoAd();
            advert.archetype = this;
            advert.material = material;
            // Incubated adverts already carry their material, so no instant load is flagged.
            advert.loadInstantly = false;
            return advert;
        }

        @Override
        public Prototype withCloseMode(AdCloseMode mode) {
            // Overridden only to narrow the return type, so builder chains keep the Prototype
            // type.
            super.withCloseMode(mode);
            return this;
        }

        @Override
        public Prototype withRequest(AdRequest request) {
            super.withRequest(request);
            return this;
        }

        @Override
        public Prototype withUnitId(String unitId) {
            super.withUnitId(unitId);
            return this;
        }
    }
}
