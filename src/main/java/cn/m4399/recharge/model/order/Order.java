/*
 * History record of one payment: the game, channel type, amount, subject, platform order number,
 * creation time and PayState, plus a query counter. The counter is advanced by incrementCount and
 * read by isCountAligned and isOverLimit. toArray flattens the record in the parameter order of
 * the ptime constructor, and toRechargeOrder converts it to the callback type.
 */
package cn.m4399.recharge.model.order;

import cn.m4399.recharge.RechargeOrder;

public final class Order {
    private String uid;
    private String uname;
    private String gname;
    private String gunion;
    private String server;
    private String ctype;
    private String mark;
    private String money;
    private String subject;
    private String ptime;
    private String porder;

    private PayState state;
    private int count;

    public Order() {
    }

    public Order(
            String uid,
            String uname,
            String gname,
            String gunion,
            String server,
            String ctype,
            String mark,
            String money,
            String subject,
            String porder,
            int state) {
        this.uid = uid;
        this.uname = uname;
        this.gname = gname;
        this.gunion = gunion;
        this.server = server;
        this.ctype = ctype;
        this.mark = mark;
        this.money = money;
        this.subject = subject;
        // ptime is stamped with the current epoch milliseconds. The constructor that takes ptime
        // overwrites it with the stored value.
        this.ptime = String.valueOf(System.currentTimeMillis());
        this.porder = porder;
        // An id outside 1-3 leaves state null, and success() and toArray() then throw
        // NullPointerException.
        this.state = PayState.newState(state);
    }

    public Order(String uid, String uname, String gname, String gunion, String server,
            String ctype, String mark, String money, String subject, String ptime,
            String porder, int state) {
        this(uid, uname, gname, gunion, server, ctype, mark, money, subject, porder, state);
        this.ptime = ptime;
    }

    public void incrementCount() {
        count++;
    }

    /**
     * 按计数判断是否到达查询点: 计数小于 5 时总是, 之后按 count / 5 (为 1 时取 2) 的倍数.
     */
    public boolean isCountAligned() {
        boolean aligned = true;

        // Worked values: counts 0-4 always pass. For 5-9 the divisor is count/5 + 1 = 2, so only
        // even counts pass. For 10-14 the divisor is 2 (10, 12, 14 pass), for 15-19 it is 3 (15,
        // 18 pass), and for 20-24 it is 4 (20, 24 pass). Passing counts therefore thin out as the
        // counter grows.
        switch (count / 5) {
            case 0:
                break;
            case 1:
                aligned = (count % (count / 5 + 1)) == 0;
                break;
            default:
                aligned = (count % (count / 5)) == 0;
                break;
        }

        return aligned;
    }

    public boolean isOverLimit() {
        // The comparison is strict, so the 101st increment is the first that reports over the
        // limit.
        return count > 100;
    }

    public void setState(int state) {
        this.state = PayState.newState(state);
    }

    public boolean success() {
        return state.getId() == PayState.SUCCESS.getId();
    }

    public void applyState(PayState state) {
        this.state = state;
    }

    public RechargeOrder toRechargeOrder() {
        return new RechargeOrder(ctype, porder, money, subject);
    }

    /**
     * Element order matches the parameters of the ptime-taking constructor and ends with the
     * numeric state id instead of the enum.
     */
    public Object[] toArray() {
        return new Object[]{
                uid,
                uname,
                gname,
                gunion,
                server,
                ctype,
                mark,
                money,
                subject,
                ptime,
                porder,
                state.getId()
        };
    }

    public PayState getState() {
        return state;
    }

    public String getSubject() {
        return subject;
    }

    public int getCount() {
        return count;
    }

    public String getUid() {
        return uid;
    }

    public String getMark() {
        return mark;
    }

    public String getPtime() {
        return ptime;
    }

    public String getPorder() {
        return porder;
    }

    @Override
    public String toString() {
        return "HistoryOrder [uid=" + uid + ", uname=" + uname
                + ", gname=" + gname + ", gunion=" + gunion + ", server=" + server
                + ", ctype=" + ctype + ", mark=" + mark + ", money=" + money
                + ", subject=" + subject + ", ptime=" + ptime + ", porder=" + porder
                + ", state=" + state + "]";
    }
}
