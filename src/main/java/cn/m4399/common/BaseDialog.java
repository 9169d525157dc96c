package cn.m4399.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.recharge.toolkit.ResourceHelper;

/**
 * 通用的基础弹窗
 */
public class BaseDialog extends Dialog {
    BaseDialogParams params;

    private FrameLayout titleArea;
    private FrameLayout contentArea;

    private LinearLayout sections;

    /**
     * 设置按钮
     */
    private void updateButtons() {
        boolean hasPositive = false;
        boolean hasNegative = false;

        if (params.positiveText != null) {
            hasPositive = true;
        }

        if (params.negativeText != null) {
            hasNegative = true;
        }

        Button btnPositive = (Button) findViewById(getResId("base_dialog_right_btn"));
        if (btnPositive != null) {
            if (hasPositive) {
                btnPositive.setText(params.positiveText);
                if (params.positiveListener != null) {
                    btnPositive.setOnClickListener(new PositiveClickListener(this));
                }
            } else {
                btnPositive.setVisibility(View.GONE);
            }
        }

        Button btnNegative = (Button) findViewById(getResId("base_dialog_left_btn"));
        if (btnNegative != null) {
            if (hasNegative) {
                btnNegative.setText(params.negativeText);
                if (params.negativeListener != null) {
                    btnNegative.setOnClickListener(new NegativeClickListener(this));
                }
            } else {
                btnNegative.setVisibility(View.GONE);
            }
        }

        if (!hasPositive && !hasNegative) {
            LinearLayout llBtn = (LinearLayout) findViewById(getResId(
                    "base_dialog_ll_btns_container"));
            if (llBtn != null) {
                llBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置内容区域
     */
    private void setupContent() {
        if (params.contentView != null) {
            contentArea.addView(params.contentView);
        } else if (params.message != null) {
            setMessage(params.message);
        }
    }

    /**
     * 设置标题
     */
    private void setupTitle() {
        if (params.titleView != null) {
            titleArea.addView(params.titleView);
        } else if (params.titleText != null) {
            setTitle(params.titleText);
        } else {
            titleArea.setVisibility(View.GONE);
            // 隐藏分隔符
            ImageView separator = (ImageView) findViewById(getResId("base_dialog_separator"));
            if (separator != null) {
                separator.setVisibility(View.GONE);
            }
        }
    }

    private int getResId(String name) {
        return ResourceHelper.getId(name);
    }

    protected void apply() {
        if (params == null) {
            return;
        }

        setupTitle();
        setupContent();
        updateButtons();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // apply the custom dialog size, if any
        View v = LayoutInflater.from(getContext()).inflate(params.layoutRes, null, false);
        if (params.size != null) {
            setContentView(v, new ViewGroup.LayoutParams(params.size.first, params.size.second));
        } else {
            setContentView(params.layoutRes);
        }
        titleArea = (FrameLayout) findViewById(getResId("base_dialog_title_erea"));
        contentArea = (FrameLayout) findViewById(getResId("base_dialog_main_content"));

        apply();
    }

    /**
     * Set the content to the default bottom content text view
     *
     * @param message The message to display in the content of the dialog.
     */
    public void setMessage(CharSequence message) {
        TextView messageView = (TextView) sections.findViewById(
                getResId("base_dialog_default_content"));
        if (message != null && messageView != null && contentArea != null) {
            messageView.setText(message);
            sections.removeView(messageView);
            contentArea.addView(messageView);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        TextView titleView = (TextView) sections.findViewById(
                getResId("base_dialog_default_title"));
        if (title != null && titleView != null && titleArea != null) {
            titleView.setText(title);
            sections.removeView(titleView);
            titleArea.addView(titleView);
        }
    }

    private BaseDialog(Context context, BaseDialogParams params) {
        super(context, params.themeRes);

        this.params = params;

        // the default sections layout
        sections = (LinearLayout) LayoutInflater.from(context)
                .inflate(ResourceHelper
                        .getLayout("m4399_com_base_dialog_default_sections"), null, false);

        // cancel condition.
        setCancelable(this.params.cancelable);
    }

    static class BaseDialogParams {
        public Context context;
        public int themeRes;
        public int layoutRes;
        public View titleView;
        public View contentView;
        public CharSequence titleText;
        public CharSequence message;
        public CharSequence negativeText;
        public CharSequence positiveText;
        public Pair<Integer, Integer> size;

        /**
         * Whether the dialog is cancelable or not.
         */
        public boolean cancelable;

        public DialogInterface.OnClickListener negativeListener;
        public DialogInterface.OnClickListener positiveListener;

        BaseDialogParams(Context context) {
            this.context = context;
        }

        @Override
        public String toString() {
            return "BuildParams [mCancelable=" + cancelable + ", mTitleText=" + titleText
                    + ", mMessage=" + message
                    + ", mPositiveButtonText=" + positiveText + ", mNegativeButtonText="
                    + negativeText + "]";
        }
    }

    public static class Builder {
        private BaseDialogParams mParams;

        public Builder(Context context) {
            if (!(context instanceof Activity)) {
                throw new IllegalArgumentException(
                        "Only Activity context can be used to create BaseDialog");
            }

            mParams = new BaseDialogParams(context);
        }

        public BaseDialog build() {
            if (mParams.layoutRes <= 0) {
                mParams.layoutRes = ResourceHelper.getLayout("m4399_com_base_dialog");
            }

            if (mParams.themeRes <= 0) {
                mParams.themeRes = ResourceHelper.getStyle("m4399BaseDialogStyle");
            }

            BaseDialog dialog = new BaseDialog(mParams.context, mParams);

            return dialog;
        }

        /**
         * Set whether the dialog is cancelable or not.
         */
        public Builder setCancelable(boolean cancelable) {
            mParams.cancelable = cancelable;
            return this;
        }

        /**
         * Set a custom view to be the contents of the Dialog.
         * <p>
         * If a contentView is specified then {@link #setMessage(CharSequence) message} is ignored.
         *
         * @param view The view to use as the contents of the Dialog.
         */
        public Builder setContentView(View view) {
            mParams.contentView = view;
            return this;
        }

        /**
         * Set the content to the bottom content text view
         *
         * @param message The message to display in the content of the dialog.
         */
        public Builder setMessage(CharSequence message) {
            mParams.message = message;
            return this;
        }

        /**
         * Set a listener to be invoked when the negative button of the dialog is pressed.
         *
         * @param text     The text to display in the negative button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         */
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mParams.negativeText = text;
            mParams.negativeListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the positive button of the dialog is pressed.
         *
         * @param text     The text to display in the positive button
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         */
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mParams.positiveText = text;
            mParams.positiveListener = listener;
            return this;
        }

        public Builder setTheme(int resId) {
            mParams.themeRes = resId;
            return this;
        }

        /**
         * Set the title text.
         */
        public Builder setTitle(CharSequence text) {
            mParams.titleText = text;
            return this;
        }
    }

}
