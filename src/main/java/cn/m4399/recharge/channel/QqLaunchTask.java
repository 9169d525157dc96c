/*
 * Calls showInquiry on its payment; openQqUrl posts it 2000 ms after launching the payment URL.
 */
package cn.m4399.recharge.channel;

class QqLaunchTask implements Runnable {
    final QqWalletPayment payment;

    QqLaunchTask(QqWalletPayment payment) {
        this.payment = payment;
    }

    @Override
    public void run() {
        payment.showInquiry();
    }
}
