/*
 * Runnable that cancels ToastHelper's shared current toast when its scheduled delay runs out.
 */
package cn.m4399.recharge.ui.widget;

final class ToastCancelTask implements Runnable {

    @Override
    public void run() {
        ToastHelper.currentToast.cancel();
    }
}
