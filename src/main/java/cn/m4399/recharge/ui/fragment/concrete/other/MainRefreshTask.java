/*
 * Runnable that makes the main fragment show its history entry each time it runs.
 */
package cn.m4399.recharge.ui.fragment.concrete.other;

class MainRefreshTask implements Runnable {
    final MainFragment fragment;

    MainRefreshTask(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showHistoryEntry();
    }
}
