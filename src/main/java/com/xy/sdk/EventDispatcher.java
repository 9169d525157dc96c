/*
 * Relays ad lifecycle events and named custom events to listeners supplied by the host. Every
 * listener callback is posted through one Handler, so listeners run on the Looper thread that
 * constructed the dispatcher rather than on the caller's thread. Methods that call the main
 * Listener post only when one is set. Any Throwable a listener throws is caught and logged through
 * RemoteLogger. An opened flag pairs notifyOpened with notifyClosed, and a request error stored by
 * notifyRequestError is later handed to onFailedToLoad by notifyLoadFailed.
 */
package com.xy.sdk;

import android.os.Handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

final class EventDispatcher {
    /**
     * Keyed by event name. ConcurrentHashMap lets listeners be added or removed from any thread
     * while the Handler thread reads them, and it rejects a null name or a null listener with
     * NullPointerException.
     */
    private Map<String, CustomListener> customListeners = new ConcurrentHashMap<>();
    /**
     * Fallback for custom events that have no listener of their own; unlike a named listener it
     * also receives the event name.
     */
    private DefaultCustomListener defaultCustomListener;
    private Listener listener;
    /**
     * True from notifyOpened until the next notifyClosed. Because notifyClosed uses compareAndSet,
     * only one of several racing close calls posts onClosed.
     */
    private AtomicBoolean opened = new AtomicBoolean(false);
    /**
     * The no-argument Handler binds to the Looper of the thread running the constructor, so that
     * thread must have one, and every posted callback runs there.
     */
    private final Handler handler = new Handler();
    /**
     * The last failed ad request, delivered by notifyLoadFailed once the retries are used up.
     */
    private volatile Exception lastRequestError;

    EventDispatcher() {
    }

    DefaultCustomListener getDefaultCustomListener() {
        return this.defaultCustomListener;
    }

    Listener getListener() {
        return this.listener;
    }

    void clearCustomListeners() {
        this.customListeners.clear();
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    void removeCustomListener(String eventName) {
        this.customListeners.remove(eventName);
    }

    void setDefaultCustomListener(DefaultCustomListener customListener) {
        this.defaultCustomListener = customListener;
    }

    /**
     * Does nothing unless an open is pending, so a close with no prior notifyOpened, or a second
     * close, produces no onClosed.
     */
    void notifyClosed() {
        if (this.listener != null) {
            if (this.opened.compareAndSet(true, false)) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EventDispatcher.this.listener.onClosed();
                        } catch (Throwable e) {
                            // Catching Throwable keeps a failing host listener from throwing out
                            // of the Handler's message loop.
                            RemoteLogger.warnException("Listener.onClosed", e);
                        }
                    }
                });
            }
        }
    }

    CustomListener getCustomListener(String eventName) {
        return this.customListeners.get(eventName);
    }

    void addCustomListener(String eventName, CustomListener customListener) {
        this.customListeners.put(eventName, customListener);
    }

    /**
     * The listener is looked up when the posted task runs, not when it is posted, so a listener
     * added or removed in between is honoured. A named listener wins over the default one, and
     * with neither the event is dropped. A null eventName makes the map lookup throw, and the
     * catch logs that.
     */
    void dispatchCustomEvent(final String eventName, final String extra) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    CustomListener listener = EventDispatcher.this.getCustomListener(eventName);
                    if (listener != null) {
                        listener.on(extra);
                    } else if (EventDispatcher.this.defaultCustomListener != null) {
                        EventDispatcher.this.defaultCustomListener.on(eventName, extra);
                    }
                } catch (Throwable e) {
                    RemoteLogger.warnException("CustomListener", e);
                }
            }
        });
    }

    void notifyImpressionReceivedError(final int errorCode, final String errorDescription) {
        if (this.listener != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        EventDispatcher.this.listener.onImpressionReceivedError(errorCode, errorDescription);
                    } catch (Throwable e) {
                        RemoteLogger.warnException("Listener.onImpressionReceivedError", e);
                    }
                }
            });
        }
    }

    void notifyImpressionFailed() {
        if (this.listener != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        EventDispatcher.this.listener.onImpressionFailed();
                    } catch (Throwable e) {
                        RemoteLogger.warnException("Listener.onImpressionFailed", e);
                    }
                }
            });
        }
    }

    void notifyFailedToLoad(final Exception exception) {
        if (this.listener != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        EventDispatcher.this.listener.onFailedToLoad(exception);
                    } catch (Throwable e) {
                        RemoteLogger.warnException("Listener.onFailedToLoad", e);
                    }
                }
            });
        }
    }

    void notifyLoaded() {
        if (this.listener != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        EventDispatcher.this.listener.onLoaded();
                    } catch (Throwable e) {
                        RemoteLogger.warnException("Listener.onLoaded", e);
                    }
                }
            });
        }
    }

    void notifyImpressionFinished() {
        if (this.listener != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        EventDispatcher.this.listener.onImpressionFinished();
                    } catch (Throwable e) {
                        RemoteLogger.warnException("Listener.onImpressionFinished", e);
                    }
                }
            });
        }
    }

    void notifyClicked() {
        if (this.listener != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        EventDispatcher.this.listener.onClicked();
                    } catch (Throwable e) {
                        RemoteLogger.warnException("Listener.onClicked", e);
                    }
                }
            });
        }
    }

    void notifyOpened() {
        if (this.listener != null) {
            // Set before posting, so a notifyClosed that arrives before onOpened has run still
            // sees the open; since both tasks go to the same Handler, onClosed is delivered after
            // onOpened.
            this.opened.set(true);
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        EventDispatcher.this.listener.onOpened();
                    } catch (Throwable e) {
                        RemoteLogger.warnException("Listener.onOpened", e);
                    }
                }
            });
        }
    }

    void notifyRendered() {
        if (this.listener != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        EventDispatcher.this.listener.onRendered();
                    } catch (Throwable e) {
                        RemoteLogger.warnException("Listener.onRendered", e);
                    }
                }
            });
        }
    }

    void notifyLeftApplication() {
        if (this.listener != null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        EventDispatcher.this.listener.onLeftApplication();
                    } catch (Throwable e) {
                        RemoteLogger.warnException("Listener.onLeftApplication", e);
                    }
                }
            });
        }
    }

    /**
     * Only records and logs; the listener hears nothing until notifyLoadFailed. The field is
     * volatile, so the stored exception is visible even when notifyLoadFailed is called from
     * another thread.
     */
    void notifyRequestError(Exception exception) {
        this.lastRequestError = exception;
        RemoteLogger.warnException("AdRequest", exception);
    }

    void notifyLoadFailed() {
        // Passes whatever notifyRequestError stored last, which is null if no error was recorded.
        // The value is not cleared, so a later failure with no new error repeats the old one.
        notifyFailedToLoad(this.lastRequestError);
    }

    /**
     * Tells the custom listener of "window_focused" (if any) that the ad's window has focus.
     */
    void notifyWindowFocused() {
        dispatchCustomEvent("window_focused", null);
    }
}
