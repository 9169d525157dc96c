/*
 * Anti-addiction notice dialog built from a DialogInfo. onCreate inflates a layout looked up by
 * resource name and shows or hides the confirm, update and item views from the info flags. It
 * turns the notice phrase in the content into a link. Button clicks go to the Close, Confirm and
 * Update listeners, which read the package-private callback field; the link goes to LinkSpan,
 * which reads info and calls showNoticeDialog. Call setCallback before the user can click, or the
 * clicks only dismiss the dialog.
 */
package com.zeus.core.indulgence;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zeus.core.ui.dialog.BaseDialog;
import com.zeus.core.utils.LogUtils;
import com.zeus.core.utils.NetworkUtils;

public class IndulgenceDialog extends BaseDialog {

    /**
     * Read directly by the click listeners; may stay null, in which case clicks only dismiss.
     */
    DialogCallback callback;

    /**
     * One policy dialog is created per notice dialog and reused for every link tap.
     */
    private PrivacyPolicyDialog noticeDialog;

    /**
     * May be null; every use in onCreate and LinkSpan checks for that first.
     */
    DialogInfo info;

    public IndulgenceDialog(Context context, DialogInfo info) {
        this(context, false, info);
    }

    public IndulgenceDialog(Context context, boolean isFullscreenNotFlexible, DialogInfo info) {
        super(context, isFullscreenNotFlexible);
        this.info = info;
        LogUtils.d(TAG, "[IndulgenceInfo] " + info);
        // Created eagerly so showNoticeDialog can rely on it being present.
        noticeDialog = new PrivacyPolicyDialog(context);
    }

    /**
     * Called from LinkSpan with a non-empty URL. Without a network it shows a short toast reading
     * "无网络连接" instead of loading the page.
     */
    void showNoticeDialog(String policyUrl) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (noticeDialog != null) {
                // Dismissing before reloading lets a repeat tap reuse the same dialog instead of
                // stacking a second copy.
                noticeDialog.dismiss();
                noticeDialog.loadPolicyUrl(policyUrl);
                noticeDialog.show();
            }
        } else {
            Toast.makeText(context, "无网络连接", Toast.LENGTH_SHORT).show();
        }
    }

    public IndulgenceDialog setCallback(DialogCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Sizes the window every time the content is set, keeping a fixed 6 : 5.4 width-to-height
     * shape.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (isLandscape) {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // Landscape is driven by screen height: with heightPixels 1080, height = 864 and
                // width = 864 * 6 / 5.4 = 960.
                params.height = (int) (dm.heightPixels * 0.8d);
                params.width = (int) (params.height * 6 / 5.4d);
            } else {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // Portrait is driven by screen width: with widthPixels 1080, width = 1015 (1015.2
                // truncated) and height = 1015 * 5.4 / 6 = 913.
                params.width = (int) (dm.widthPixels * 0.94d);
                params.height = (int) (params.width * 5.4 / 6);
            }
            window.setAttributes(params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name at runtime, so the host app must ship
        // resources with exactly these names; otherwise the lookups fail and the casts or clicks
        // throw.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(context.getResources().getIdentifier("zeus_dialog_indulgence", "layout", context.getPackageName()), null, false);
        setContentView(layout);

        View closeButton = layout.findViewById(context.getResources().getIdentifier("zeus_dialog_indulgence_close", "id", context.getPackageName()));
        closeButton.setOnClickListener(new CloseClickListener(this));

        TextView confirmButton = (TextView) layout.findViewById(context.getResources().getIdentifier("zeus_dialog_indulgence_next", "id", context.getPackageName()));
        String confirmText = context.getResources().getString(context.getResources().getIdentifier("zeus_indulgence_to_real_name", "string", context.getPackageName()));
        // When real-name is not shown, the button keeps its layout text, which makes
        // ConfirmClickListener treat a click as cancel.
        if (info != null && info.isShowRealName()) {
            confirmButton.setText(confirmText);
        }
        // The listener gets the expected text, so confirm versus cancel is decided by what the
        // button shows.
        confirmButton.setOnClickListener(new ConfirmClickListener(this, confirmButton, confirmText));

        TextView updateButton = (TextView) layout.findViewById(context.getResources().getIdentifier("zeus_dialog_indulgence_update_info", "id", context.getPackageName()));
        // Hidden by default and shown only when info explicitly asks for it.
        updateButton.setVisibility(View.GONE);
        if (info != null && info.isShowUpdateInfo()) {
            updateButton.setVisibility(View.VISIBLE);
        }
        updateButton.setOnClickListener(new UpdateClickListener(this));

        // 超链接设置
        TextView content = (TextView) layout.findViewById(context.getResources().getIdentifier("zeus_dialog_indulgence_content", "id", context.getPackageName()));
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan below.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        if (info != null) {
            String contentText = info.getContent();
            final SpannableStringBuilder span = new SpannableStringBuilder(contentText);
            String noticeText = context.getResources().getString(context.getResources().getIdentifier("zeus_indulgence_notice", "string", context.getPackageName()));
            // Finds the first occurrence of the notice phrase. A missing phrase (-1) leaves the
            // content plain; a phrase at any index from 0 on is linked.
            int scanStartIndex = contentText.indexOf(noticeText);
            if (scanStartIndex >= 0) {
                // The underline, the #10B3FF colour and the click span all cover the same range,
                // so the visible link and the tappable area match.
                span.setSpan(new UnderlineSpan(), scanStartIndex, scanStartIndex + noticeText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#10B3FF")), scanStartIndex, scanStartIndex + noticeText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                span.setSpan(new LinkSpan(this), scanStartIndex, scanStartIndex + noticeText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            content.setText(span);
        }

        TextView item1 = (TextView) layout.findViewById(context.getResources().getIdentifier("zeus_dialog_indulgence_item_1", "id", context.getPackageName()));
        // Each item line stays hidden unless info supplies non-empty text for it.
        item1.setVisibility(View.GONE);
        if (info != null) {
            String text1 = info.getFirstItem();
            if (!TextUtils.isEmpty(text1)) {
                item1.setText(text1);
                item1.setVisibility(View.VISIBLE);
            }
        }
        TextView item2 = (TextView) layout.findViewById(context.getResources().getIdentifier("zeus_dialog_indulgence_item_2", "id", context.getPackageName()));
        item2.setVisibility(View.GONE);
        if (info != null) {
            String text2 = info.getSecondItem();
            if (!TextUtils.isEmpty(text2)) {
                item2.setText(text2);
                item2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Outcomes reported by the dialog's listeners: onConfirm and cancel after the dialog is
     * dismissed, onUpdate while it stays open.
     */
    public interface DialogCallback {

        void onConfirm();

        void onUpdate();

        void cancel();
    }
}
