/*
 * List row that shows one order record. The order constructor inflates the row layout and binds
 * the order's time, a shortened order number and its state into three text views. It also
 * registers the long-press listener that opens the copy dialog. The time uses one of four format
 * patterns, chosen by the day the order time falls on relative to the start of today.
 */
package cn.m4399.recharge.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.m4399.recharge.model.order.Order;
import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.toolkit.TimeUtils;

public class OrderRecordRow extends LinearLayout {
    Order order;
    /**
     * Milliseconds in one day (24 × 60 × 60 × 1000), used to set the today and yesterday bounds.
     */
    private long ONE_DAY = 86400000;

    @SuppressLint("NewApi")
    private OnLongClickListener longClickListener = new OrderRecordLongClickListener(this);

    public OrderRecordRow(Context context, Order order) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With no inflater the row stays empty: order is not set, nothing is bound and no
        // long-press listener is added.
        if (inflater != null) {
            inflater.inflate(ResourceHelper.getLayout("m4399_rec_item_record_row"), this);

            this.order = order;

            bindData();

            this.setOnLongClickListener(longClickListener);
        }
    }

    /**
     * Layout-inflation constructor: it fills in the row layout but has no order, so it binds no
     * data and adds no long-press handling.
     */
    public OrderRecordRow(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(ResourceHelper.getLayout("m4399_rec_item_record_row"), this);
        }
    }

    private void bindData() {

        TextView t = (TextView) findViewById(ResourceHelper.getId("tv_record_ptime"));
        if (t != null) {
            t.setText(getFormattedTime());
        }

        t = (TextView) findViewById(ResourceHelper.getId("tv_record_porder"));
        if (t != null) {
            // Shows the characters at indexes 6 through 17, twelve in all. The order number must
            // be at least 18 characters long or substring throws.
            t.setText(order.getPorder().substring(6, 18));
        }

        t = (TextView) findViewById(ResourceHelper.getId("tv_record_pstate"));
        if (t != null) {
            t.setText(order.getState().toString());

            // Orders whose state id is 3 are shown in red.
            if (order.getState().getId() == 3) {
                t.setTextColor(Color.RED);
            }
        }
    }

    /**
     * Picks a pattern by bucket. Take today starting at T: a time of T + 3600000 is today, T − 1
     * is yesterday, T − 86400000 is still yesterday, and T − 86400001 falls into "before
     * yesterday".
     */
    private String getFormattedTime() {
        long today = TimeUtils.getDayStartMillis();
        // ptime is a decimal string of epoch milliseconds; a non-numeric value makes Long.valueOf
        // throw NumberFormatException.
        long target = Long.valueOf(order.getPtime());

        SimpleDateFormat sdf;
        // A time of exactly today + ONE_DAY matches the first branch and uses the
        // "after today" format.
        if (target >= today + ONE_DAY) {
            String fmt = ResourceHelper
                    .getString("m4399_rec_time_formatter_after_today");
            sdf = new SimpleDateFormat(fmt, Locale.CHINA);
        } else if (target < today + ONE_DAY && target >= today) {
            String fmt = ResourceHelper.getString("m4399_rec_time_formatter_today");
            sdf = new SimpleDateFormat(fmt, Locale.CHINA);
        } else if (target < today && target >= (today - ONE_DAY)) {
            String fmt = ResourceHelper.getString("m4399_rec_time_formatter_yestoday");
            sdf = new SimpleDateFormat(fmt, Locale.CHINA);
        } else {
            String fmt = ResourceHelper
                    .getString("m4399_rec_time_formatter_before_yestorday");
            sdf = new SimpleDateFormat(fmt, Locale.CHINA);
        }

        return sdf.format(new Date(Long.valueOf(order.getPtime())));
    }
}
