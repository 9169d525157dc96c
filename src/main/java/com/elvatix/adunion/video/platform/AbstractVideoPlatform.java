package com.elvatix.adunion.video.platform;

import com.elvatix.adunion.ad.video.api.PlatformVideoApi;

/**
 * Base of the video platforms: each platform reports through its own dispatcher.
 */
public abstract class AbstractVideoPlatform implements PlatformVideoApi {

    protected VideoAdDispatcher dispatcher;

    public AbstractVideoPlatform() {
        dispatcher = new VideoAdDispatcher();
    }
}
