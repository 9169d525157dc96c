/*
 * Shows the outcome of a finished payment that is passed in as the "pay_result" parcelable.
 * loadPayData reads the order copy, the channel for this page, the result and the identity info.
 * initViews then fills the title, the result icon with its message, the warm tip, the order tip
 * and the identity line. Several text views use their layout text as a format template for the
 * value they show. The help link opens a help web dialog.
 */
package cn.m4399.recharge.ui.fragment.concrete.other;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.recharge.core.ChannelRegistry;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.PayTypeEntry;
import cn.m4399.recharge.model.order.Order2;
import cn.m4399.recharge.pay.rule.identity.IdentityOrderFactory;
import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.toolkit.StringUtils2;
import cn.m4399.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.recharge.ui.widget.FtnnHelpWebDialog;

public class PayResultFragment extends BaseFragment
{
    protected int mId;
    protected PayResult payResult;
    protected PayTypeEntry channelInfo;

    private void showOrderNo()
    {
        TextView eOrderNoView = (TextView) findViewById(ResourceHelper.getId("pay_eorder"));

        String tips = payResult.getTips();
        // The view's current layout text is the format template, so this must run only once per
        // inflation.
        String formatter = eOrderNoView.getText().toString();

        // An empty tip hides the line instead of showing the bare template.
        if (!StringUtils2.isEmpty(tips)) {
            eOrderNoView.setVisibility(View.VISIBLE);
            eOrderNoView.setText(String.format(formatter, tips));
        } else {
            eOrderNoView.setVisibility(View.GONE);
        }
    }

    private void showResultIcon()
    {
        // The success flag chooses between the success and failure drawables.
        int id = payResult.success() ? ResourceHelper.getDrawable("m4399_rec_pay_success") : ResourceHelper.getDrawable("m4399_rec_pay_failed");

        TextView payResultView = (TextView) findViewById(ResourceHelper.getId("pay_result"));
        if (payResultView != null) {
            Drawable drawable = getResources().getDrawable(id);
            // The icon is a square whose side equals the text size, so it matches the line height
            // of the message.
            int iconSize = (int) payResultView.getTextSize();
            drawable.setBounds(0, 0, iconSize, iconSize);

            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            // The span covers indices 0 to 7, so "[image]" is drawn as the icon; a message of
            // "Paid" gives "[image] Paid", which shows as the icon, a space and "Paid".
            SpannableStringBuilder builder = new SpannableStringBuilder("[image] " + payResult.getMsg());
            builder.setSpan(span, 0, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            payResultView.setText(builder);
        }
    }

    private void showWarmTip()
    {
        String warmTip = payResult.getWarmTips();
        TextView warmTipView = (TextView) findViewById(ResourceHelper.getId("warm_tip"));

        if (warmTipView != null) {
            if (!StringUtils2.isEmpty(warmTip)) {
                // The layout text serves as the template, and the warm tip is formatted into it.
                String formatter = warmTipView.getText().toString();
                String roleTip = String.format(formatter, warmTip);
                warmTipView.setVisibility(View.VISIBLE);
                warmTipView.setText(roleTip);
            } else {
                warmTipView.setVisibility(View.GONE);
            }
        }
    }

    private void showIdentity()
    {
        TextView resultView = (TextView) findViewById(ResourceHelper.getId("pay_identity"));

        if (resultView != null) {
            if (roleInfo.hasValue()) {
                resultView.setVisibility(View.VISIBLE);
                resultView.setText(roleInfo.getFormatted());
            } else {
                resultView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void loadPayData()
    {
        order = Order2.getOrder().clone();
        mId = getPageId();
        channelInfo = ChannelRegistry.getPayType(mId);
        // The fragment must be created with a "pay_result" PayResult argument; every show method
        // reads it.
        payResult = (PayResult) getArguments().getParcelable("pay_result");
        roleInfo = IdentityOrderFactory.createIdentityInfo();
    }

    @Override
    protected void bindClickListeners()
    {
        super.bindClickListeners();

        TextView helpLink = (TextView) findViewById(ResourceHelper.getId("sdk_help_link"));
        if (helpLink != null)
            helpLink.setOnClickListener(new PayResultClickListener(this));
    }

    protected void initViews()
    {
        // The title comes first; each later step fills its own view from payResult or roleInfo.
        showTitle();
        showResultIcon();
        showWarmTip();
        showOrderNo();
        showIdentity();
    }

    /**
     * Protected so subclasses can supply a different title; by default it shows the channel's
     * title.
     */
    protected void showTitle()
    {
        TextView titleView = (TextView) findViewById(ResourceHelper.getId("sdk_title"));
        if (titleView != null)
            titleView.setText(channelInfo.payType.title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(ResourceHelper.getLayout("m4399_rec_page_pay_result"), container, false);
        initViews();
        return rootView;
    }

    public void showHelpDialog()
    {
        // Requires getActivity to return an activity that exposes getSupportFragmentManager, under
        // the tag "HelpWebDialog".
        FtnnHelpWebDialog.newInstance().show(getActivity().getSupportFragmentManager(), "HelpWebDialog");
    }
}
