/*
 * Timer task that only sends message 0 to the dialog's handler, moving the redraw from the timer
 * thread to the handler's thread.
 */
package cn.m4399.operate.ui.widget;

import java.util.TimerTask;

class ProgressUpdateTask extends TimerTask {
    private final DialogLoading loading;

    ProgressUpdateTask(DialogLoading loading) {
        this.loading = loading;
    }

    @Override
    public void run() {
        loading.mHandler.sendEmptyMessage(0);
    }
}
