/*
 * Delayed check posted after each back press on a compulsory upgrade. It counts its own runs and
 * ends the process when another press arrived before it ran.
 */
package cn.m4399.operate.ui.widget;

class ExitOnBackTask implements Runnable {
    private final DialogUpdate dialog;
    private int runCount;

    ExitOnBackTask(DialogUpdate dialog) {
        this.dialog = dialog;
        runCount = 0;

    }

    @Override
    public void run() {
        // One instance is posted per press, so runs and presses pair up in order.
        runCount++;
        // Exits unless every back press so far has been matched by a run of this task
        if (dialog.backPressCount != runCount) {
            System.exit(0);
        }
    }
}
