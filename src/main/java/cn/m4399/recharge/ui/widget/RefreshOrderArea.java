/*
 * Refresh area above an order list, made of a text and a circle icon that start disabled.
 * Disabling the area after setRefreshable(true) starts a countdown run by mHandler and
 * RefreshCallback. The countdown updates the text each second and re-enables the area after five
 * seconds; elapsedSeconds is the state the two share.
 */
package cn.m4399.recharge.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.recharge.toolkit.ResourceHelper;

/**
 * 订单列表的刷新区域。可刷新时，禁用后开始倒计时，倒计时期间刷新不可用，结束后恢复可用。
 */
public class RefreshOrderArea extends LinearLayout {
    private TextView refreshText;
    private ImageView refreshCircle;
    private boolean refreshable;
    int elapsedSeconds = 0;

    /**
     * The handler binds to the looper of the thread that builds the view, so countdown messages
     * run on that thread.
     */
    Handler mHandler = new Handler(new RefreshCallback(this));

    /**
     * Only the AttributeSet constructor inflates the layout and finds the two child views, and
     * setEnabled and the countdown methods need them.
     */
    public RefreshOrderArea(Context context) {
        super(context);
    }

    final void showCountdown(int countdown) {
        String hint = ResourceHelper.getString("m4399_rec_refresh_remain_time");
        // The hint is a format pattern with a placeholder for the integer seconds left.
        refreshText.setText(String.format(hint, countdown));

        refreshText.setEnabled(false);
        refreshCircle.setEnabled(false);
    }

    final void resetRefreshState() {
        String hint = ResourceHelper.getString("m4399_rec_refresh");
        refreshText.setText(hint);

        refreshText.setEnabled(true);
        refreshCircle.setEnabled(true);
    }

    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        refreshText.setEnabled(enable);
        refreshCircle.setEnabled(enable);

        // Only disabling a refreshable area starts the countdown, with elapsedSeconds reset to 0
        // and the first tick sent at once.
        if (refreshable && !enable) {
            elapsedSeconds = 0;
            mHandler.sendEmptyMessage(0);
        }
    }

    public void setRefreshable(boolean can) {
        this.refreshable = can;
    }

    public RefreshOrderArea(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(ResourceHelper.getLayout("m4399_rec_area_order_refresh"), this);

            refreshText = (TextView) findViewById(ResourceHelper.getId("tv_order_refresh"));
            refreshCircle = (ImageView) findViewById(ResourceHelper
                    .getId("iv_order_refresh_circle"));

            refreshable = false;
            refreshText.setEnabled(false);
            refreshCircle.setEnabled(false);
        }
    }
}
