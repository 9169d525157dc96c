/*
 * Main payment page: it shows the order amount, subject, currency unit and role info above a grid
 * of payment icons. loadPayData copies the current order, filters channels by its amount and
 * builds the grid items. A grid click opens the first usable channel through the listener, or
 * shows a maintenance dialog when the icon is suspended. When orders have a lifetime, onResume
 * posts MainRefreshTask, and showHistoryEntry shows a popup that opens HistoryRecordFragment;
 * pause, view destruction and destruction all dismiss that popup.
 */
package cn.m4399.recharge.ui.fragment.concrete.other;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.core.ChannelRegistry;
import cn.m4399.recharge.core.PayPreferences;
import cn.m4399.recharge.core.PaymentChannels;
import cn.m4399.recharge.core.RechargeManager;
import cn.m4399.recharge.model.PayIco;
import cn.m4399.recharge.model.PayTypeEntry;
import cn.m4399.recharge.model.order.Order2;
import cn.m4399.recharge.pay.rule.title.TitleProviderFactory;
import cn.m4399.recharge.pay.rule.identity.IdentityOrderFactory;
import cn.m4399.recharge.toolkit.Logger;
import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.recharge.ui.widget.FtnnInstructDialog;

/**
 * Payment page with several pay channels and goods info.
 */

public class MainFragment extends BaseFragment
{
    /**
     * Grid cells follow the SparseArray's index order, which is ascending key order, through
     * valueAt.
     */
    private SparseArray<PayIco> paymentItems;
    private Order2 pendingOrder;
    /**
     * True only when the configured order lifetime is positive; with a lifetime of 0 there is no
     * history popup and no refresh task on resume.
     */
    private boolean hasRecordEntry;
    /**
     * Created lazily by showHistoryEntry and set back to null on dismissal, so the next show
     * rebuilds it.
     */
    private PopupWindow popupWindow;

    private TitleProviderFactory.TitleProvider goodsFormatter;

    class PaymentAdapter extends BaseAdapter
    {
        /**
         * Lets helpers that are handed this adapter reach the enclosing fragment.
         */
        final MainFragment fragment = MainFragment.this;

        private PaymentAdapter()
        {
        }

        @Override
        public int getCount()
        {
            return paymentItems.size();
        }

        @Override
        public Object getItem(int position)
        {
            return paymentItems.valueAt(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            PayIco payIco = paymentItems.valueAt(position);

            // Recycled cells are reused, so every visual property below is set again on each call.
            if (convertView == null)
                convertView = LayoutInflater.from(getActivity()).inflate(ResourceHelper.getLayout("m4399_rec_item_payment"), null);

            // Hide the primary grid when the preferences say so.
            convertView.setVisibility((payIco.primary && PayPreferences.isFirstLaunch()) ? View.INVISIBLE : View.VISIBLE);

            ImageView imgView = (ImageView) convertView.findViewById(ResourceHelper.getId("item_image"));
            imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // The icon loads asynchronously; the listener receives the item and the target view so
            // it can fill the image later.
            RechargeManager.getImageLoader().loadImage(payIco.icoUrl, RechargeManager.getImageOptions(), new PayImageLoadListener(this, payIco, imgView));

            TextView text = (TextView) convertView.findViewById(ResourceHelper.getId("item_text"));
            text.setText(payIco.name);

            return convertView;
        }
    }

    private class PaymentItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            PayIco payIco = paymentItems.valueAt(position);
            Logger.debugObject("PayItemClickedListener, " + payIco);

            // A suspended icon never opens a channel; its shutdown text is shown instead.
            if (!payIco.isSuspended()) {
                // Opens the first registered channel of this icon that is visible and not
                // suspended; the others are ignored.
                for (Integer resId : payIco.ids) {
                    PayTypeEntry channel = ChannelRegistry.getPayType(resId);

                    if (channel != null && channel.visible && !channel.isSuspended()) {
                        Logger.debugObject("PayItemClickedListener, " + channel);
                        // Hands the registry id of the chosen channel to the host.
                        listener.onPageDetached(resId);
                        break;
                    }
                }
            } else {
                // Channel is shutdown, show a dialog to indicate.
                showInstructDialog(payIco.shutdown);
            }
        }
    }

    private void showInstructDialog(String msg)
    {
        FtnnInstructDialog dialog = new FtnnInstructDialog(getActivity());
        // The channel label string is formatted into the maintenance title template.
        dialog.setTitle(String.format(ResourceHelper.getString("m4399_rec_mt_title"), ResourceHelper.getString("m4399_rec_mt_channel")));
        dialog.setMessage(msg);
        dialog.show();
    }

    private void initPaymentGrid()
    {
        GridView gridView = (GridView) findViewById(ResourceHelper.getId("payment_gridview"));
        gridView.setAdapter(new PaymentAdapter());
        gridView.setOnItemClickListener(new PaymentItemClickListener());
    }

    /**
     * Does nothing without a history entry or a live popup, so calling it from several lifecycle
     * callbacks is harmless.
     */
    private void dismissPopup()
    {
        if (hasRecordEntry && popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    protected void loadPayData()
    {
        pendingOrder = Order2.getOrder().clone();

        // Both the channel registry filter and the grid items are computed from the same order
        // amount.
        ChannelRegistry.applyFilter(pendingOrder.getMoney());
        paymentItems = PaymentChannels.filterByChannel(pendingOrder.getMoney());
        goodsFormatter = TitleProviderFactory.create();
        roleInfo = IdentityOrderFactory.createIdentityInfo();

        hasRecordEntry = RechargeSettings.getSettings().getOrderLifetime() > 0;
    }

    /**
     * suspended is unboxed, so it must not be null; for a suspended item the subscript is the
     * later layer and is drawn over the icon.
     */
    final Drawable buildPaymentIcon(Boolean suspended, Bitmap raw)
    {
        Resources res = RechargeManager.getAppContext().getResources();
        Drawable drawable = new BitmapDrawable(res, raw);

        // Overlay the maintenance subscript on suspended items.
        if (suspended)
            drawable = new LayerDrawable(new Drawable[]{
                    drawable, res.getDrawable(ResourceHelper.getDrawable("m4399_rec_mt_subscript"))});
        return drawable;
    }

    private void showSubject()
    {
        // The amount is turned into a goods title first, then wrapped in the subject template.
        String subject = goodsFormatter.title(pendingOrder.getMoney());
        subject = String.format(ResourceHelper.getString("m4399_rec_good_subject"), subject);

        TextView subjectView = (TextView) findViewById(ResourceHelper.getId("subject"));
        if (subjectView != null)
            subjectView.setText(subject);
    }

    private void showSum()
    {
        TextView sumView = (TextView) findViewById(ResourceHelper.getId("sum"));
        if (sumView != null)
            sumView.setText(pendingOrder.getMoney());
    }

    private void showUnit()
    {
        TextView unitView = (TextView) findViewById(ResourceHelper.getId("unit"));
        if (unitView != null)
            unitView.setText(ResourceHelper.getText("m4399_rec_unit_yuan"));
    }

    private void showRoleInfo()
    {
        TextView resultView = (TextView) findViewById(ResourceHelper.getId("role_info"));
        if (resultView != null) {
            // Role info is hidden entirely when no identity value is present.
            if (roleInfo.hasValue()) {
                resultView.setVisibility(View.VISIBLE);
                resultView.setText(roleInfo.getFormatted());
            } else {
                resultView.setVisibility(View.GONE);
            }
        }
    }

    protected void initViews()
    {
        // The grid is bound first; the text fields that follow are independent of each other.
        initPaymentGrid();
        showSum();
        showSubject();
        showUnit();
        showRoleInfo();
    }

    final void openHistoryRecord()
    {
        HistoryRecordFragment historyRecordFragment = new HistoryRecordFragment();
        // The values 67 and 6 are passed to the host unchanged along with the new fragment.
        listener.onFragmentSwitchedAt(historyRecordFragment, 67, 6);
    }

    final void showHistoryEntry()
    {
        if (popupWindow == null) {
            Activity activity = getActivity();
            // Returns without building the popup once the activity is gone or finishing.
            if (activity == null || activity.isFinishing())
                return;

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            TextView tvRecord = (TextView) inflater.inflate(ResourceHelper.getLayout("m4399_rec_popwin_record_entry"), null);
            tvRecord.setOnClickListener(new MainClickListener(this));

            // Built with focusable false; it wraps the inflated entry text.
            popupWindow = new PopupWindow(tvRecord, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popupWindow.setAnimationStyle(ResourceHelper.getStyle("m4399HistoryRecordEntryAnim"));
        }

        // Shown only when not already visible, at the bottom-right of rootView and lifted by a
        // dimension taken from resources.
        if (!popupWindow.isShowing()) {
            Resources res = RechargeManager.getAppContext().getResources();
            int offset = res.getDimensionPixelSize(ResourceHelper.getIdentifier("m4399_rec_record_entry_offset", "dimen"));
            popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.RIGHT, 0, offset);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(ResourceHelper.getLayout("m4399_rec_page_main"), container, false);
        initViews();
        // Marked before the grid cells are built at layout, so they read the count with this visit
        // in it, as RechargeActivity.finish does; isFirstLaunch holds at a count of 1.
        PayPreferences.incrementLaunchCount();
        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        dismissPopup();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        dismissPopup();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        dismissPopup();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Posting queues the task on the root view, so it runs after this resume call returns.
        if (hasRecordEntry) {
            rootView.post(new MainRefreshTask(this));
        }
    }
}
