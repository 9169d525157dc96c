/*
 * Default base for pay plugins: every method name counts as supported, and order queries fail with
 * code 12001 when a listener is given.
 */
package com.zeus.pay.api;

public abstract class IPayImpl implements IPay {

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void queryPayOrderInfo(OnQueryPayOrderListener onQueryPayOrderListener) {
        if (onQueryPayOrderListener != null) {
            onQueryPayOrderListener.onQueryFailed(12001, "query failed.");
        }
    }
}
