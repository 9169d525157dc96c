/*
 * Runnable that reports a failed query to the wrapper's listener, always as code 12001 with the
 * original code and message folded into the text. For example, code 5 and msg "x" give
 * "code=5,msg=x". A null listener gets nothing.
 */
package com.zeus.pay.query;

import com.zeus.pay.api.OnQueryPayOrderListener;

class QueryFailedTask implements Runnable {
    final int code;
    final String message;
    final QueryListenerWrapper outer;

    QueryFailedTask(QueryListenerWrapper outer, int errorCode, String errorMsg) {
        this.outer = outer;
        this.code = errorCode;
        this.message = errorMsg;
    }

    @Override
    public void run() {
        OnQueryPayOrderListener listener = this.outer.listener;
        if (listener != null) {
            listener.onQueryFailed(12001, "code=" + this.code + ",msg=" + this.message);
        }
    }
}
