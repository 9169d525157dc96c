/*
 * Builds the consent dialog that asks the user to accept or refuse the privacy terms. The
 * constructor stores the PrivacyInfo and creates two helpers up front: a details dialog reused for
 * every policy page, and a refusal confirmation dialog whose confirm action goes to
 * LinkDialogCallback. onCreate inflates the layout by resource name, fills in the texts and turns
 * the four term names into clickable spans that call showPolicyPage. Accept goes through
 * AcceptClickListener. Refuse goes through the close icon, the confirmation dialog and
 * LinkDialogCallback. Both end in the callback from setCallback, which should be set before the
 * user taps either.
 */
package com.zeus.core.privacy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zeus.core.common.dialog.RefuseConfirmDialog;
import com.zeus.core.ui.dialog.BaseDialog;
import com.zeus.core.utils.AppUtils;
import com.zeus.core.utils.LogUtils;
import com.zeus.core.utils.NetworkUtils;

public class PrivacyPolicyDialog extends BaseDialog {
    /**
     * One instance serves all four links; showPolicyPage reloads it rather than creating another.
     */
    private PrivacyDetailsDialog detailsDialog;
    /**
     * Package-private so the click listeners can reach it; while it is null, accept and refuse
     * only close dialogs.
     */
    PrivacyPolicyCallback callback;
    /**
     * Holds the refusal confirmation dialog, which the close icon opens.
     */
    RefuseConfirmDialog loadingDialog;
    /**
     * The span classes read the URLs from it at click time, and onCreate reads the close-button
     * flag and the company name from it.
     */
    PrivacyInfo info;

    public PrivacyPolicyDialog(Context context, PrivacyInfo info) {
        // Passes false as BaseDialog's centre flag, while the details dialog is built with true.
        this(context, false, info);
    }

    public PrivacyPolicyDialog(Context context, boolean _center, PrivacyInfo info) {
        super(context, _center);
        this.info = info;
        LogUtils.d(TAG, "[privacy info] " + info);

        detailsDialog = new PrivacyDetailsDialog(context);

        loadingDialog = new RefuseConfirmDialog(context);
        loadingDialog.setOnConfirmListener(new LinkDialogCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        LinearLayout dialogView = (LinearLayout) inflater.inflate(mContext.getResources().getIdentifier("zeus_dialog_privacy_policy", "layout", mContext.getPackageName()), null, false);
        setContentView(dialogView);

        View imgClose = dialogView.findViewById(mContext.getResources().getIdentifier("zeus_dialog_privacy_policy_close", "id", mContext.getPackageName()));
        // Hidden by default and shown only when info asks for a close button; without it, this
        // dialog offers no way to reach refusal.
        imgClose.setVisibility(View.GONE);
        imgClose.setOnClickListener(new ShowDialogClickListener(this));
        if (info.isShowCloseButton()) {
            imgClose.setVisibility(View.VISIBLE);
        }

        TextView txtContent = dialogView.findViewById(mContext.getResources().getIdentifier("zeus_dialog_privacy_policy_content", "id", mContext.getPackageName()));
        // The format string must take two arguments in this order: the app name, then the company
        // name from info.
        txtContent.setText(String.format(mContext.getResources().getString(mContext.getResources().getIdentifier("zeus_privacy_policy_content", "string", mContext.getPackageName())), AppUtils.getAppName(mContext), info.getCompanyName()));

        TextView txtItemOne = dialogView.findViewById(mContext.getResources().getIdentifier("zeus_dialog_privacy_policy_item_1", "id", mContext.getPackageName()));
        // Item one's string resource takes a single argument, filled here with fixed text.
        txtItemOne.setText(String.format(mContext.getResources().getString(mContext.getResources().getIdentifier("zeus_privacy_policy_item_1", "string", mContext.getPackageName())), "设备信息、文件存储。"));

        TextView txtItemTwo = dialogView.findViewById(mContext.getResources().getIdentifier("zeus_dialog_privacy_policy_item_2", "id", mContext.getPackageName()));
        String txtItemTwoContent = mContext.getResources().getString(mContext.getResources().getIdentifier("zeus_privacy_policy_item_2", "string", mContext.getPackageName()));
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan objects
        // set below.
        txtItemTwo.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder builderItemTwo = new SpannableStringBuilder(txtItemTwoContent);
        //用户协议
        String userTxtItemTwoUser = mContext.getResources().getString(mContext.getResources().getIdentifier("zeus_privacy_policy_user", "string", mContext.getPackageName()));
        // indexOf gives -1 when the term is absent, so then no styling or link is added, and only
        // the first occurrence is linked. A 4-character term found at index 12 is covered from 12
        // to 16, with the end excluded.
        int startIndexItemTwoUser = txtItemTwoContent.indexOf(userTxtItemTwoUser);
        if (startIndexItemTwoUser >= 0) {
            builderItemTwo.setSpan(new StyleSpan(Typeface.BOLD), startIndexItemTwoUser, startIndexItemTwoUser + userTxtItemTwoUser.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//加粗
            builderItemTwo.setSpan(new UnderlineSpan(), startIndexItemTwoUser, startIndexItemTwoUser + userTxtItemTwoUser.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//下划线
            builderItemTwo.setSpan(new ForegroundColorSpan(Color.parseColor("#10B3FF")), startIndexItemTwoUser, startIndexItemTwoUser + userTxtItemTwoUser.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//字体颜色
            // The clickable span covers the same range as the styling, so the whole highlighted
            // term responds to taps.
            builderItemTwo.setSpan(new UserAgreementSpan(this), startIndexItemTwoUser, startIndexItemTwoUser + userTxtItemTwoUser.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        //隐私政策
        String userTxtItemTwoPolicy = mContext.getResources().getString(mContext.getResources().getIdentifier("zeus_privacy_policy", "string", mContext.getPackageName()));
        // Same pattern as above for the privacy policy term, which opens the URL from
        // getPrivacyPolicyUrl.
        int startIndexItemTwoPolicy = txtItemTwoContent.indexOf(userTxtItemTwoPolicy);
        if (startIndexItemTwoPolicy >= 0) {
            builderItemTwo.setSpan(new StyleSpan(Typeface.BOLD), startIndexItemTwoPolicy, startIndexItemTwoPolicy + userTxtItemTwoPolicy.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//加粗
            builderItemTwo.setSpan(new UnderlineSpan(), startIndexItemTwoPolicy, startIndexItemTwoPolicy + userTxtItemTwoPolicy.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//下划线
            builderItemTwo.setSpan(new ForegroundColorSpan(Color.parseColor("#10B3FF")), startIndexItemTwoPolicy, startIndexItemTwoPolicy + userTxtItemTwoPolicy.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//字体颜色
            builderItemTwo.setSpan(new PrivacyPolicySpan(this), startIndexItemTwoPolicy, startIndexItemTwoPolicy + userTxtItemTwoPolicy.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        //儿童用户协议
        String userTxtItemTwoUserChild = mContext.getResources().getString(mContext.getResources().getIdentifier("zeus_privacy_policy_user_child", "string", mContext.getPackageName()));
        // Same pattern for the children's user agreement term.
        int startIndexItemTwoUserChild = txtItemTwoContent.indexOf(userTxtItemTwoUserChild);
        if (startIndexItemTwoUserChild >= 0) {
            builderItemTwo.setSpan(new StyleSpan(Typeface.BOLD), startIndexItemTwoUserChild, startIndexItemTwoUserChild + userTxtItemTwoUserChild.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//加粗
            builderItemTwo.setSpan(new UnderlineSpan(), startIndexItemTwoUserChild, startIndexItemTwoUserChild + userTxtItemTwoUserChild.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//下划线
            builderItemTwo.setSpan(new ForegroundColorSpan(Color.parseColor("#10B3FF")), startIndexItemTwoUserChild, startIndexItemTwoUserChild + userTxtItemTwoUserChild.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//字体颜色
            builderItemTwo.setSpan(new ChildUserAgreementSpan(this), startIndexItemTwoUserChild, startIndexItemTwoUserChild + userTxtItemTwoUserChild.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        //儿童隐私政策
        String userTxtItemTwoPrivacyPolicyChild = mContext.getResources().getString(mContext.getResources().getIdentifier("zeus_privacy_policy_child", "string", mContext.getPackageName()));
        // Same pattern for the children's privacy policy term.
        int startIndexItemTwoPrivacyPolicyChild = txtItemTwoContent.indexOf(userTxtItemTwoPrivacyPolicyChild);
        if (startIndexItemTwoPrivacyPolicyChild >= 0) {
            builderItemTwo.setSpan(new StyleSpan(Typeface.BOLD), startIndexItemTwoPrivacyPolicyChild, startIndexItemTwoPrivacyPolicyChild + userTxtItemTwoPrivacyPolicyChild.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//加粗
            builderItemTwo.setSpan(new UnderlineSpan(), startIndexItemTwoPrivacyPolicyChild, startIndexItemTwoPrivacyPolicyChild + userTxtItemTwoPrivacyPolicyChild.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//下划线
            builderItemTwo.setSpan(new ForegroundColorSpan(Color.parseColor("#10B3FF")), startIndexItemTwoPrivacyPolicyChild, startIndexItemTwoPrivacyPolicyChild + userTxtItemTwoPrivacyPolicyChild.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//字体颜色
            builderItemTwo.setSpan(new ChildPrivacyPolicySpan(this), startIndexItemTwoPrivacyPolicyChild, startIndexItemTwoPrivacyPolicyChild + userTxtItemTwoPrivacyPolicyChild.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // setText takes the text as it stands, so all spans must be attached before this call.
        txtItemTwo.setText(builderItemTwo);

        TextView txtTips = dialogView.findViewById(mContext.getResources().getIdentifier("zeus_dialog_privacy_policy_tips", "id", mContext.getPackageName()));
        String tipsTxtRefuse = mContext.getResources().getString(mContext.getResources().getIdentifier("zeus_privacy_policy_refuse_tips", "string", mContext.getPackageName()));
        String txtTipsContent = mContext.getResources().getString(mContext.getResources().getIdentifier("zeus_privacy_policy_tips", "string", mContext.getPackageName()));
        SpannableStringBuilder builderTips = new SpannableStringBuilder(txtTipsContent);
        // The refuse phrase in the tips is only bolded and coloured when it appears; it has no
        // click handling.
        int startIndexTips = txtTipsContent.indexOf(tipsTxtRefuse);
        if (startIndexTips >= 0) {
            builderTips.setSpan(new StyleSpan(Typeface.BOLD), startIndexTips, startIndexTips + tipsTxtRefuse.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//加粗
            builderTips.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), startIndexTips, startIndexTips + tipsTxtRefuse.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//字体颜色
        }
        txtTips.setText(builderTips);

        View txtStart = dialogView.findViewById(mContext.getResources().getIdentifier("zeus_dialog_privacy_policy_start", "id", mContext.getPackageName()));
        // The start button is the accept path.
        txtStart.setOnClickListener(new AcceptClickListener(this));
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            int height;
            // Landscape: height is 90% of screen height and width is 25/21 of that; a 1080 px
            // screen height gives 972 high and 1157 wide.
            if (isLandscape) {
                height = (int) ((double) mContext.getResources().getDisplayMetrics().heightPixels * 0.9);
                layoutParams.width = height * 25 / 21;
            } else {
                // Portrait: width is 95% of screen width and height is 22/20 of that; a 1080 px
                // screen width gives 1026 wide and 1128 high.
                layoutParams.width = (int) ((double) mContext.getResources().getDisplayMetrics().widthPixels * 0.95);
                height = layoutParams.width * 22 / 20;
            }
            layoutParams.height = height;
            // This runs on every content change, so the size follows whatever isLandscape holds at
            // that moment.
            window.setAttributes(layoutParams);
        }
    }

    void showPolicyPage(String url) {
        // Without a network the page is not opened, and a short toast is shown instead.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            if (detailsDialog != null) {
                // Dismissed before loading so that an already open details dialog is reused with
                // the new page rather than stacked.
                detailsDialog.dismiss();
                // loadUrl skips an empty URL, which leaves whatever page was loaded last.
                detailsDialog.loadUrl(url);
                detailsDialog.show();
            }
        } else {
            Toast.makeText(mContext, "无网络连接", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Call this before the dialog can be tapped; the listeners check for null, so a null callback
     * drops the decision without notice.
     */
    public void setCallback(PrivacyPolicyCallback callback) {
        this.callback = callback;
    }

    /**
     * onAccept follows the accept button; onRefuse follows confirming refusal in the confirmation
     * dialog.
     */
    public interface PrivacyPolicyCallback {
        void onAccept();

        void onRefuse();
    }
}
