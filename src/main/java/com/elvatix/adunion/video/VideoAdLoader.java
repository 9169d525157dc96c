/*
 * Loads a rewarded video ad for one ad position meta by trying its platform positions in turn
 * through the base strategy. loadVideo checks the meta and that positions exist, then starts at
 * currentIndex. requestAd is the overridden hook for a single position: it picks a platform API
 * and preloads through it. Each missing API or failed load adds to the shared failCount and moves
 * to the next position, until failCount reaches positionCount; then the failure goes to the caller
 * and the count resets. The dispatcher forwards all events to the caller's listener, and show uses
 * whichever platform API was created last.
 */
package com.elvatix.adunion.video;

import android.app.Activity;

import com.elvatix.adunion.strategy.AdPositionStrategy;
import com.elvatix.adunion.ad.video.api.PlatformVideoApi;
import com.elvatix.adunion.video.platform.VideoAdDispatcher;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.exception.AdErrorMessages;
import com.elvatix.adunion.listener.OnAuVideoAdListener;
import com.elvatix.library.util.LogUtils;

import java.lang.ref.WeakReference;

public class VideoAdLoader extends AdPositionStrategy {

    private static final String TAG = VideoAdLoader.class.getSimpleName();
    /**
     * Held weakly so a loader kept in the manager's map does not keep the Activity alive;
     * requestAd fails if the Activity is gone by the time a position is requested.
     */
    private WeakReference<Activity> activityRef;
    private AdPosition position;
    /**
     * Replaced on every requestAd, so after fallback it is the API of the last platform tried, and
     * that is the one show uses.
     */
    protected PlatformVideoApi platformApi;
    private VideoAdDispatcher dispatcher;

    public VideoAdLoader(AdPositionMeta adPositionMeta) {
        super(adPositionMeta);
    }

    public void loadVideo(Activity activity, final OnAuVideoAdListener videoAdListener) {
        this.activityRef = new WeakReference<>(activity);

        // Created before the meta check so the early failure has a listener to report through.
        dispatcher = new VideoAdDispatcher();
        dispatcher.setListener(videoAdListener);
        if (meta == null ) {
            dispatcher.onVideoAdFailed("Can not load ad,please check the posId is correct");
            return;
        }
        //can not load ad if there is no position
        if (hasPositions()) {
            loadPosition(currentIndex);
        } else {
            dispatcher.onVideoAdFailed("Not found the target ad platform");
        }
    }

    @Override
    protected void requestAd(final AdPosition adPosition) {
        dispatcher.setAdPosition(adPosition);
        this.position = adPosition;
        // Null when the factory has no API for this platform, which counts as a failure like a
        // failed preload. Example: positionCount 3 with no API for any of them gives failCount 1
        // and 2 (moving on each time), then at 3 reports the no-platform message and resets to 0.
        platformApi = PlatformApiFactory.getInstance().createApi( adPosition);
        if (platformApi == null) {
            // not found the target platform api
            failCount++;
            if (failCount >= positionCount) {
                dispatcher.onVideoAdFailed( AdErrorMessages.getNoPlatformFound(adPosition.platformName));
                // reset failed count
                failCount = 0;
            } else {
                moveToNext();
            }
        } else if(activityRef == null || activityRef.get() == null){
            dispatcher.onVideoAdFailed("The parameter cannot be null");
            return;
        } else {
            platformApi.preloadVideoAd(activityRef.get(),adPosition, new OnAuVideoAdListener() {
                @Override
                public void onVideoAdLoaded() {
                    // Readiness is set before the caller hears of the load.
                    markReady();
                    dispatcher.onVideoAdLoaded();
                    //if forward successfully, the failed count should be reset
                    failCount = 0;
                    LogUtils.successLog(TAG, adPosition);
                }

                @Override
                public void onVideoAdShow() {
                    dispatcher.onVideoAdShow();
                }

                @Override
                public void onVideoAdFailed(String errorMsg) {
                    markNotReady();
                    // Shares the counter with the no-API branch, so missing platforms and load
                    // errors add up toward positionCount together.
                    failCount++;
                    LogUtils.failedLog( TAG, failCount, currentIndex, adPosition, errorMsg);
                    //当失败次数等于请求的次数，就认为是全部失败
                    if (failCount >= positionCount) {
                        dispatcher.onVideoAdFailed(errorMsg);
                        // reset failed count
                        failCount = 0;
                    } else {
                        moveToNext();
                    }
                }

                @Override
                public void onVideoAdClicked() {
                    dispatcher.onVideoAdClicked();
                }

                @Override
                public void onVideoAdClosed() {
                    // A closed ad is used up, so readiness is cleared until the platform's own
                    // reload reports a new load.
                    markNotReady();
                    dispatcher.onVideoAdClosed();
                }

                @Override
                public void onVideoAdComplete() {
                    dispatcher.onVideoAdComplete();
                }
            });
        }
    }

    public void show(Activity mActivity) {
        // platformApi is null before any request and after the last tried platform had no API.
        if (platformApi != null) {
            platformApi.show(mActivity,position);
        } else {
            dispatcher.onVideoAdFailed("AD not ready now!");
        }
    }
}
