/*
 * Forwards a channel payment failure to the game's listener on the main thread.
 */
package com.zeus.pay.query;

import com.zeus.pay.api.OnPayListener;

class PayFailTask implements Runnable {

    final ChannelPayListener owner;
    final int code;
    final String message;

    PayFailTask(ChannelPayListener listener, int code, String message) {
        owner = listener;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        OnPayListener listener = owner.listener;
        if (null != listener) {
            // The game always sees code 12003; the channel's code and message survive only inside
            // the message text.
            listener.onPayFailed(12003, "code=" + code + ",msg=" + message);
        }
    }
}
