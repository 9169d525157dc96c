/*
 * Forwards a channel cancel to the game's listener on the main thread; a null listener means
 * nothing happens.
 */
package com.zeus.pay.query;

import com.zeus.pay.api.OnPayListener;

class PayCancelTask implements Runnable {

    final ChannelPayListener owner;

    PayCancelTask(ChannelPayListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        OnPayListener listener = owner.listener;
        if (null != listener) {
            listener.onPayCancel();
        }
    }
}
