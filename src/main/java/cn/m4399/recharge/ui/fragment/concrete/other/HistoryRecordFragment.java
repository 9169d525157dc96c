/*
 * Lists the orders that OrderManager still reports as unfinished and lets the user ask for them to
 * be refreshed. loadPayData fills records, and onCreateView then calls initViews, which either
 * binds the list adapter or switches to the empty-state view. bindClickListeners wires the back
 * and refresh areas. When onBatchDone arrives, it reloads records, redraws the list, closes the
 * progress dialog and shows a toast with the confirmed count. When the view is destroyed, every
 * order in the PROCESSING state is taken out of OrderInquiryDispatcher.
 */
package cn.m4399.recharge.ui.fragment.concrete.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.m4399.common.ProgressDialog;
import cn.m4399.recharge.core.order.OrderManager;
import cn.m4399.recharge.core.order.TransactionListener;
import cn.m4399.recharge.model.order.Order;
import cn.m4399.recharge.model.order.PayState;
import cn.m4399.recharge.core.inquiry.OrderInquiryDispatcher;
import cn.m4399.recharge.toolkit.Logger;
import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.recharge.ui.widget.OrderRecordRow;
import cn.m4399.recharge.ui.widget.RefreshOrderArea;

/**
 * The history orders of previous transactions which are interrupted
 * or unknown.
 *
 * {@link #clearProcessingOrders()} is called in the method
 * {@link #onDestroyView}, it empties the orders still being processed.
 */

public class HistoryRecordFragment extends BaseFragment implements TransactionListener
{
    /**
     * Assigned in loadPayData and dereferenced in onBatchDone, so loadPayData must run before any
     * batch result is delivered.
     */
    OrderManager orderManager;
    /**
     * Stays null until loadPayData runs; a null or empty array shows the empty-state view instead
     * of the list.
     */
    private Order[] records;
    /**
     * Built lazily by showRefreshingDialog and set back to null in onBatchDone, so each refresh
     * round gets a new dialog.
     */
    private ProgressDialog mDialog;
    /**
     * Kept so a later refresh can clear the old rows before a new adapter is bound.
     */
    private ListView recordList;

    /**
     * Reads the outer records field on every call, so it shows whatever array is current when the
     * list asks for rows.
     */
    private class HistoryRecordAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            // records is non-null here because refreshRecordList binds this adapter only when
            // hasRecords is true.
            return records.length;
        }

        @Override
        public Object getItem(int position)
        {
            return records[position];
        }

        @Override
        public long getItemId(int id)
        {
            // The row id is simply the position.
            return id;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent)
        {
            // convertView is ignored, so a new OrderRecordRow is built for every row the list
            // requests.
            return new OrderRecordRow(getActivity(), records[position]);
        }
    }

    /**
     * True only for a non-null array with at least one order.
     */
    private boolean hasRecords()
    {
        return records != null && records.length > 0;
    }

    private void clearProcessingOrders()
    {
        // Reads the singleton directly, so this works even if orderManager was never set.
        Order[] orders = OrderManager.getInstance().getOrdersByState(PayState.PROCESSING);
        // A null or empty result leaves the dispatcher untouched.
        if (orders != null && orders.length > 0) {
            int count = orders.length;
            for (int i = 0; i < count; i++)
                OrderInquiryDispatcher.remove(orders[i]);
        }
    }

    private void refreshRecordList()
    {
        if (hasRecords()) {
            if (recordList != null) {
                // Clears the rows of the previous binding before the list is rebound to the new
                // records.
                recordList.removeAllViewsInLayout();
            }

            recordList = (ListView) findViewById(ResourceHelper.getId("lv_order_list"));
            // A fresh adapter makes the list read the current records array.
            recordList.setAdapter(new HistoryRecordAdapter());
        } else {
            ((TextView) findViewById(ResourceHelper.getId("tv_no_record"))).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(ResourceHelper.getId("ll_record_container"))).setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the existing dialog until onBatchDone dismisses it and sets it to null.
     */
    @Override
    public void showRefreshingDialog()
    {
        if (null == mDialog)
            mDialog = new ProgressDialog(getActivity(), ResourceHelper.getString("m4399_rec_on_refreshing_order"));

        mDialog.show();
    }

    @Override
    protected void loadPayData()
    {
        orderManager = OrderManager.getInstance();
        records = orderManager.getUnfinishedOrders();
    }

    @Override
    protected void bindClickListeners()
    {
        super.bindClickListeners();

        // Each view is wired only if the layout contains it.
        LinearLayout btnBack = (LinearLayout) findViewById(ResourceHelper.getId("ll_record_back"));
        if (btnBack != null)
            btnBack.setOnClickListener(new BackClickListener(this));

        RefreshOrderArea refresh = (RefreshOrderArea) findViewById(ResourceHelper.getId("ll_refresh_order"));
        if (refresh != null) {
            // Refresh is enabled only if records existed when listeners were bound; onBatchDone
            // does not re-evaluate this.
            if (hasRecords()) {
                refresh.setRefreshable(true);
                refresh.setEnabled(true);
                refresh.setOnClickListener(new ReloadClickListener(this));
            } else {
                refresh.setEnabled(false);
            }
        }

    }

    /**
     * confirmed is the number of orders confirmed in the batch; for example 0 shows the
     * no-need-refresh tip, while 3 is formatted into the refresh-finished string.
     */
    @Override
    public void onBatchDone(int confirmed)
    {
        Logger.debugObject("onTransactionFinished");
        // Records are reloaded before the redraw so that confirmed orders drop out of the list.
        records = orderManager.getUnfinishedOrders();
        refreshRecordList();

        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        String tips;

        if (confirmed == 0) {
            tips = ResourceHelper.getString("m4399_rec_no_need_refresh");
        } else {
            tips = String.format(ResourceHelper.getString("m4399_rec_on_refresh_finished"), confirmed);
        }

        Toast.makeText(getActivity(), tips, Toast.LENGTH_LONG).show();
    }

    /**
     * Only logs; individual orders do not update the page.
     */
    @Override
    public void onOrderReady(Order order)
    {
        Logger.debugObject("onTransactions");
    }

    protected void initViews()
    {
        refreshRecordList();
    }

    /**
     * Empties the entire inquiry queue, whereas clearProcessingOrders removes only orders in the
     * PROCESSING state.
     */
    public void clearRecords()
    {
        OrderInquiryDispatcher.clearInquiryQueue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(ResourceHelper.getLayout("m4399_rec_page_history_record"), container, false);
        // initViews runs after rootView is assigned, because its view lookups need the inflated
        // layout.
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Runs after the base teardown, so orders still being inquired are dropped once the page
        // leaves.
        clearProcessingOrders();
    }
}
