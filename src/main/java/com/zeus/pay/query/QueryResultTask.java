/*
 * Delivers an order query result to the wrapped listener on the main thread.
 */
package com.zeus.pay.query;

import java.util.List;

class QueryResultTask implements Runnable {

    final QueryListenerWrapper manager;

    final List orders;

    QueryResultTask(QueryListenerWrapper manager, List orders) {
        this.manager = manager;
        this.orders = orders;
    }

    @Override
    public void run() {
        // A null or empty list counts as failure and is reported with code 12001, so
        // onQuerySuccess always gets at least one order.
        if (null != orders && orders.size() > 0) {
            if (null != manager.listener) {
                manager.listener.onQuerySuccess(orders);
            }
        } else {
            if (null != manager.listener) {
                manager.listener.onQueryFailed(12001, "PayOrderInfo is null");
            }
        }
    }
}
