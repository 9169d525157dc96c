/*
 * Stand-in part of the Q ad network SDK (com.qq.e), replacing the ad networks' rendering (the B
 * and M network stand-ins use it too): it draws plain placeholders instead of real creatives. A
 * banner or native placeholder is a coloured box with a text; a full-screen ad is a dialog with
 * the same box, a countdown while its "video" plays, and a close button. Touching the box is a
 * click. Views carry the ids adunion_stub_ad and adunion_stub_close when the app defines them.
 */
package com.qq.e.comm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdPlaceholder {

    /** Time a simulated request takes before its answer arrives. */
    public static final long LOAD_DELAY_MS = 100;

    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** What a full-screen placeholder reports. */
    public interface Events {
        void onShow();

        void onClick();

        /** The countdown ran out: the "video" played to its end. */
        void onComplete();

        void onClose();
    }

    private AdPlaceholder() {
    }

    public static int id(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id == 0 ? View.NO_ID : id;
    }

    /** A coloured box with a white text; a touch on it calls onClick. */
    public static TextView box(Context context, String text, final Runnable onClick) {
        TextView view = new TextView(context);
        view.setId(id(context, "adunion_stub_ad"));
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF1565C0);
        view.setGravity(Gravity.CENTER);
        view.setPadding(16, 8, 16, 8);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.run();
            }
        });
        return view;
    }

    /** A small close button ("×" or a text) that calls onClose. */
    public static Button closeButton(Context context, String text, final Runnable onClose) {
        Button button = new Button(context);
        button.setId(id(context, "adunion_stub_close"));
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose.run();
            }
        });
        return button;
    }

    /**
     * Shows a full-screen dialog: the box, a countdown of playSeconds (0 = none) and a close
     * button. Each event is reported once; closing before the countdown ends reports no
     * completion.
     */
    public static Dialog showFullScreen(Activity activity, final String title, final int playSeconds, final Events events) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        final TextView box = box(activity, title, new Runnable() {
            @Override
            public void run() {
                events.onClick();
            }
        });
        final boolean[] closed = {false};
        final Runnable[] tick = new Runnable[1];
        Button close = closeButton(activity, "关闭", new Runnable() {
            @Override
            public void run() {
                if (!closed[0]) {
                    closed[0] = true;
                    MAIN.removeCallbacks(tick[0]);
                    dialog.dismiss();
                    events.onClose();
                }
            }
        });
        root.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(box, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        dialog.setContentView(root);
        dialog.setCancelable(false);
        tick[0] = new Runnable() {
            int left = playSeconds;

            @Override
            public void run() {
                if (closed[0]) {
                    return;
                }
                if (left > 0) {
                    box.setText(title + "\n" + left + " s");
                    left--;
                    MAIN.postDelayed(this, 1000);
                } else {
                    box.setText(title);
                    events.onComplete();
                }
            }
        };
        dialog.show();
        events.onShow();
        if (playSeconds > 0) {
            tick[0].run();
        }
        return dialog;
    }

    /** A box with a close button in its corner, for banners and native ads. */
    public static FrameLayout boxWithClose(Context context, String text, Runnable onClick, Runnable onClose) {
        FrameLayout frame = new FrameLayout(context);
        frame.addView(box(context, text, onClick), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(closeButton(context, "×", onClose), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return frame;
    }
}
