/*
 * Download progress dialog that adds a progress bar, size text and speed text to the common
 * layout. Call order matters. First setUpgradeInfo builds the dialog and inflates the progress
 * views. Then startTimer creates the byte counters and schedules a once-per-second timer, and only
 * after that may updateProgress feed in byte counts. The timer thread posts message 0 to mHandler,
 * whose callback redraws on the handler's thread and then copies the current count into lastBytes,
 * so the speed shown is the bytes received in the last second.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.m4399.operate.model.GameUpgradeInfo;
import cn.m4399.recharge.toolkit.ResourceHelper;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

public class DialogLoading extends DialogCommon {
    private View contentView2;
    private Timer timer;
    private ProgressBar progressBar;
    private String sizeText;
    /**
     * Total file size in bytes, the divisor for the percentage.
     */
    private long totalBytes;

    //用于保存上次下载大小，计算下载速度
    AtomicLong lastBytes;
    /**
     * Written by updateProgress, possibly from another thread, and read by the handler; AtomicLong
     * keeps each read and write whole.
     */
    AtomicLong downloadedBytes;

    /**
     * A Handler built without a Looper binds to the Looper of the thread constructing the dialog,
     * so redraws run on that thread.
     */
    Handler mHandler = new Handler(new LoadingHandlerCallback(this));

    private TimerTask timerTask = new ProgressUpdateTask(this);

    public DialogLoading(Context context) {
        super(context);
        this.setCanceledOnTouchOutside(false);
    }

    private void updateProgressBar() {
        progressBar = (ProgressBar) contentView2.findViewById(ResourceHelper.getId("dialog_progress_bar"));
        // Percent from bytes, e.g. 2,621,440 of 10,485,760 gives 100*2,621,440/10,485,760 = 25.
        progressBar.setProgress((int) (100 * downloadedBytes.longValue() / totalBytes));
    }

    private void updateSizeText() {
        TextView sizeTextView = (TextView) contentView2.findViewById(ResourceHelper.getId("tv_download_size"));
        // Downloaded bytes are shown in megabytes with two decimals against the raw size text,
        // e.g. 5,242,880 bytes with size text '20' shows '5.00M/20M'.
        sizeTextView.setText(String.format(Locale.US,
                "%.2fM/%sM",
                downloadedBytes.doubleValue() / (1024 * 1024), sizeText));
    }

    private void updateSpeedText() {
        // Bytes since the last tick, in KB; ticks are one second apart, e.g. 3,145,728 - 2,097,152
        // = 1,048,576 bytes gives 1024 KB/s.
        double speed = (downloadedBytes.doubleValue() - lastBytes.doubleValue()) / 1024;
        TextView speedTextView = (TextView) contentView2.findViewById(ResourceHelper.getId("tv_download_status"));
        speedTextView.setText(String.format(Locale.getDefault(), "%.0f KB/s", speed));
    }

    final void refreshViews() {
        updateProgressBar();
        updateSizeText();
        updateSpeedText();
    }

    public void cancelTimer() {
        // A cancelled Timer cannot be scheduled again.
        timer.cancel();
        timer = null;
        dismiss();
    }

    public void startTimer() {
        // 在此初始化数据
        lastBytes = new AtomicLong(0);
        downloadedBytes = new AtomicLong(0);

        // The views are drawn once at zero so nothing stale shows before the first tick.
        updateSpeedText();
        updateSizeText();

        progressBar = (ProgressBar) contentView2.findViewById(ResourceHelper.getId("dialog_progress_bar"));
        progressBar.setMax(100);
        updateProgressBar();

        timer = new Timer();
        // First refresh after one second and then every second, matching the per-second speed
        // calculation.
        timer.schedule(timerTask, 1000, 1000);
    }

    private DialogParams buildParams(GameUpgradeInfo ui) {
        if (ui.isPatchPrimary()) {
            sizeText = ui.getPatchSize();
            // The patch size text is in megabytes and is converted to bytes, e.g. '2.5' gives
            // 2,621,440.
            totalBytes = (long) (Double.valueOf(sizeText) * 1024 * 1024);
        } else {
            totalBytes = ui.getGameSizeByte();
            sizeText = ui.getGameSize();
        }

        String title = ResourceHelper.getString(
                "m4399_ope_dialog_update_title");
        String msg = ResourceHelper.getString("m4399_ope_dialog_downloding_msg");
        String cancel = ResourceHelper.getString("m4399_ope_cancel");
        DialogParams params = new DialogParams();
        params.buttonTexts = new String[]{cancel};
        params.compel = ui.isCompel();
        params.message = msg;
        params.title = String.format(title, ui.getVersion());
        return params;
    }

    public void setUpgradeInfo(GameUpgradeInfo ui) {
        DialogParams params = buildParams(ui);
        // setupDialog inflates the common layout, so the progress item can only be added after it.
        setupDialog(params);

        LinearLayout container = (LinearLayout) contentView.findViewById(ResourceHelper.getId("dialog_content"));
        int layout = ResourceHelper.getLayout("m4399_ope_dialog_downloading_item");
        contentView2 = LayoutInflater.from(mContext).inflate(layout, null);
        container.addView(contentView2);
    }

    public void updateProgress(long progress) {
        // The first reported count seeds lastBytes, so bytes present before the first report are
        // not counted as speed.
        if (lastBytes.get() == 0) {
            lastBytes.set(progress);
        }
        downloadedBytes.set(progress);
    }

    public void showRetryButton(final OnRetryListener retryListener) {
        // Hides the cancel button on the left and drops its listener. The retry button is
        // installed on the right only when that button is hidden, which is the case when the
        // single button was placed on the left.
        leftButton.setVisibility(View.GONE);
        leftListener = null;
        if (rightButton.getVisibility() == View.GONE) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(ResourceHelper.getString("m4399_ope_retry"));
            rightButton.setOnClickListener(new RetryClickListener(this, retryListener));
        }
    }

    public interface OnRetryListener {
        void onRetry();
    }
}
