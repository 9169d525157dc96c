package cn.m4399.ad.api;

import java.io.Serializable;

/**
 * How an ad goes away: by the user's close button (Manual), or by itself (auto-closable).
 */
public class AdCloseMode implements Serializable {
    public static final AdCloseMode Manual = new AdCloseMode(false);

    private final boolean autoClosable;

    AdCloseMode(boolean autoClosable) {
        this.autoClosable = autoClosable;
    }

    public boolean isAutoClosable() {
        return autoClosable;
    }

    /**
     * Close mode of a video: auto-closable videos close when they play to the end, the others
     * wait for the user's close.
     */
    public static class VideoCloseMode extends AdCloseMode {
        public VideoCloseMode(boolean autoClosable) {
            super(autoClosable);
        }
    }
}
