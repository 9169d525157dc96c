package cn.m4399.recharge.core.inquiry;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * The default callback executor which is relative to a handler.
 */
class HandlerExecutor implements Executor {
    /**
     * The dispatcher field is not used; commands only go to the handler.
     */
    final OrderInquiryDispatcher dispatcher;
    final Handler handler;

    HandlerExecutor(OrderInquiryDispatcher dispatcher, Handler handler) {
        this.dispatcher = dispatcher;
        this.handler = handler;
    }

    /**
     * Runs the command on the handler's thread; RechargeSdk passes a main-looper handler, so
     * deliveries run on the UI thread.
     */
    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
