/*
 * Net-bank payment order that copies uid, mark, money, subject and extra from a base Order2 and
 * carries a bank code that is set afterwards.
 */
package cn.m4399.recharge.model.order;

public class NetBankOrder extends Order2 {
    private String bankCode;

    /**
     * bankCode stays null until setBankCode runs, and no signer is copied.
     */
    public NetBankOrder(Order2 order2) {
        this.uid = order2.uid;
        this.mark = order2.mark;
        this.money = order2.money;
        this.subject = order2.subject;
        this.extra = order2.extra;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankCode() {
        return bankCode;
    }

    @Override
    public String toString() {
        return "NetBankOrder: [ " + super.toString() + ", " + bankCode + "]";
    }
}
