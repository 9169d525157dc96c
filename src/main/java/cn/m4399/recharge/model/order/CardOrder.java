/*
 * Card-payment order that copies uid, mark, money, extra and subject from an existing Order2 and
 * adds a card number and password.
 */
package cn.m4399.recharge.model.order;

public class CardOrder extends Order2 {
    private String cardNo;
    private String cardPwd;

    /**
     * The signer is private to Order2 and is not copied, so sign() on this object logs an error
     * and returns null.
     */
    public CardOrder(Order2 order2, String cardNo, String cardPwd) {
        this.uid = order2.uid;
        this.mark = order2.mark;
        this.money = order2.money;
        this.extra = order2.extra;
        this.subject = order2.subject;

        this.cardNo = cardNo;
        this.cardPwd = cardPwd;
    }

    public String getCardPwd() {
        return cardPwd;
    }

    public String getCardNo() {
        return cardNo;
    }

    @Override
    public String toString() {
        return "CardOrder: [ " + super.toString() + ", " + cardNo + ", " + cardPwd + "]";
    }
}
