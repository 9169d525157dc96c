/*
 * A plain message dialog built in code: title, message, a confirm and a cancel button. Each
 * button dismisses the dialog and then calls its listener.
 */
package com.zeus.core.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通用对话框
 */
public class DefaultDialog extends BaseDialog {

    public interface OnClickListener {
        void onClick(DefaultDialog dialog);
    }

    DefaultDialog(Context context) {
        super(context, false);
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private int titleTextColor = Color.BLACK;
        private String message;
        private boolean cancelable = true;
        private String confirmText;
        private OnClickListener confirmListener;
        private String cancelText;
        private OnClickListener cancelListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleTextColor(int color) {
            this.titleTextColor = color;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setConfirmButton(String text, OnClickListener listener) {
            this.confirmText = text;
            this.confirmListener = listener;
            return this;
        }

        public Builder setCancelButton(String text, OnClickListener listener) {
            this.cancelText = text;
            this.cancelListener = listener;
            return this;
        }

        public DefaultDialog build() {
            final DefaultDialog dialog = new DefaultDialog(activity);
            dialog.setCancelable(cancelable);
            int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            root.setPadding(padding, padding, padding, padding);
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = new TextView(activity);
                titleView.setText(title);
                titleView.setTextColor(titleTextColor);
                titleView.setTextSize(18);
                titleView.setGravity(Gravity.CENTER);
                root.addView(titleView);
            }
            TextView messageView = new TextView(activity);
            messageView.setText(message);
            messageView.setTextColor(Color.DKGRAY);
            root.addView(messageView);
            LinearLayout buttons = new LinearLayout(activity);
            buttons.setGravity(Gravity.END);
            addButton(dialog, buttons, cancelText, cancelListener);
            addButton(dialog, buttons, confirmText, confirmListener);
            root.addView(buttons);
            dialog.setContentView(root);
            return dialog;
        }

        private void addButton(final DefaultDialog dialog, LinearLayout parent, String text, final OnClickListener listener) {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            Button button = new Button(activity);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(dialog);
                    }
                }
            });
            parent.addView(button);
        }
    }
}
