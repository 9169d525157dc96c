/*
 * Stand-in for the OneWay ad SDK (mobi.oneway.export): the ad network itself, which is outside
 * code and has an unreachable server. Replaces the SDK's network: every load answers after a
 * main-thread post; full-screen ads show a plain placeholder dialog and splash ads a placeholder
 * view; shows, clicks, completion and close go to the registered listeners. Feed ads are
 * placeholders numbered per load.
 */
package mobi.oneway.export.e;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import mobi.oneway.export.AdListener.AdMonitor;
import mobi.oneway.export.AdListener.OWInteractiveAdListener;
import mobi.oneway.export.AdListener.OWInterstitialAdListener;
import mobi.oneway.export.AdListener.OWInterstitialImageAdListener;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.AdListener.feed.OWFeedAdEventListener;
import mobi.oneway.export.AdListener.feed.OWFeedAdListener;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.export.feed.IFeedAd;

public class StandInNetwork extends c {
    private static final long SPLASH_MS = 3000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<AdType, Boolean> loaded = new EnumMap<>(AdType.class);
    private final Map<AdType, AdMonitor> monitors = new EnumMap<>(AdType.class);
    private OWInteractiveAdListener interactiveListener;
    private int feedLoads = 0;

    StandInNetwork(int slotId) {
        super(slotId);
    }

    @Override
    public boolean b(AdType type) {
        return true;
    }

    private boolean isLoaded(AdType type) {
        return Boolean.TRUE.equals(loaded.get(type));
    }

    @Override
    public boolean e() {
        return isLoaded(AdType.rewarded);
    }

    @Override
    public boolean f() {
        return isLoaded(AdType.interstitial);
    }

    @Override
    public boolean g() {
        return isLoaded(AdType.interstitialimage);
    }

    @Override
    public boolean h() {
        return isLoaded(AdType.interactive);
    }

    private void load(final AdType type, final AdMonitor listener) {
        monitors.put(type, listener);
        main.post(new Runnable() {
            @Override
            public void run() {
                loaded.put(type, true);
                AdMonitor current = monitors.get(type);
                if (current != null) {
                    current.onAdReady();
                }
            }
        });
    }

    private void showMonitored(Activity activity, final AdType type, final String placement) {
        final AdMonitor listener = monitors.get(type);
        if (!isLoaded(type)) {
            if (listener != null) {
                listener.onSdkError(OnewaySdkError.SHOW_ERROR, "no " + type + " ad loaded");
            }
            return;
        }
        loaded.put(type, false);
        final String session = UUID.randomUUID().toString();
        dialog(activity, "OneWay " + type + " 广告", new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClick(placement);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFinish(placement, OnewayAdCloseType.COMPLETED, session);
                    listener.onAdClose(placement, OnewayAdCloseType.COMPLETED);
                }
            }
        });
        if (listener != null) {
            listener.onAdShow(placement);
        }
    }

    /**
     * The placeholder: a dialog with the ad's name, a "view" button (a click) and a "close" one.
     */
    private static void dialog(Activity activity, String text, final Runnable onClick, final Runnable onClose) {
        new AlertDialog.Builder(activity)
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton("查看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onClick.run();
                        onClose.run();
                    }
                })
                .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onClose.run();
                    }
                })
                .show();
    }

    @Override
    public void a(Activity activity, String placement) {
        showMonitored(activity, AdType.rewarded, placement);
    }

    @Override
    public void b(Activity activity, String placement) {
        showMonitored(activity, AdType.interstitial, placement);
    }

    @Override
    public void c(Activity activity, String placement) {
        showMonitored(activity, AdType.interstitialimage, placement);
    }

    @Override
    public void d(Activity activity, final String placement) {
        final OWInteractiveAdListener listener = interactiveListener;
        if (!h()) {
            if (listener != null) {
                listener.onSdkError(OnewaySdkError.SHOW_ERROR, "no interactive ad loaded");
            }
            return;
        }
        loaded.put(AdType.interactive, false);
        dialog(activity, "OneWay interactive 广告", new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onReward(placement);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClose(placement, OnewayAdCloseType.COMPLETED);
                }
            }
        });
        if (listener != null) {
            listener.onAdShow(placement);
        }
    }

    @Override
    public void a(Activity activity, OWRewardedAdListener listener) {
        load(AdType.rewarded, listener);
    }

    @Override
    public void a(Activity activity, OWInteractiveAdListener listener) {
        interactiveListener = listener;
        main.post(new Runnable() {
            @Override
            public void run() {
                loaded.put(AdType.interactive, true);
                if (interactiveListener != null) {
                    interactiveListener.onAdReady();
                }
            }
        });
    }

    @Override
    public void b(Activity activity, OWInterstitialAdListener listener) {
        load(AdType.interstitial, listener);
    }

    @Override
    public void c(Activity activity, OWInterstitialImageAdListener listener) {
        load(AdType.interstitialimage, listener);
    }

    @Override
    public void a(OWRewardedAdListener listener) {
        monitors.put(AdType.rewarded, listener);
    }

    @Override
    public void a(OWInteractiveAdListener listener) {
        interactiveListener = listener;
    }

    @Override
    public void b(OWInterstitialAdListener listener) {
        monitors.put(AdType.interstitial, listener);
    }

    @Override
    public void c(OWInterstitialImageAdListener listener) {
        monitors.put(AdType.interstitialimage, listener);
    }

    @Override
    public void a(Activity activity, final ViewGroup container, final OWSplashAdListener listener, long timeout) {
        final TextView view = placeholder(activity, "OneWay 开屏广告");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdShow();
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeView(view);
                listener.onAdFinish();
            }
        }, timeout > 0 ? timeout : SPLASH_MS);
    }

    @Override
    public void a(Context context, final OWFeedAdListener listener) {
        final int number = ++feedLoads;
        main.post(new Runnable() {
            @Override
            public void run() {
                List<IFeedAd> ads = new ArrayList<>();
                ads.add(new PlaceholderFeedAd("OneWay 信息流广告 " + getSlotId() + "-" + number));
                listener.onAdLoad(ads);
            }
        });
    }

    private static TextView placeholder(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        return view;
    }

    /**
     * A feed ad without pictures; its view is a placeholder text block.
     */
    private static final class PlaceholderFeedAd implements IFeedAd {
        private final String title;

        PlaceholderFeedAd(String title) {
            this.title = title;
        }

        @Override
        public List<String> getImages() {
            return Collections.emptyList();
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getIconImage() {
            return "";
        }

        @Override
        public int getType() {
            return 1;
        }

        @Override
        public void handleAdEvent(ViewGroup container, final OWFeedAdEventListener listener) {
            TextView view = placeholder(container.getContext(), title);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClicked(PlaceholderFeedAd.this);
                }
            });
            container.addView(view);
            view.post(new Runnable() {
                @Override
                public void run() {
                    listener.onExposured(PlaceholderFeedAd.this);
                }
            });
        }
    }
}
