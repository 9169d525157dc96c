/*
 * Currency name with an integer scale; both are set once in the constructor and only read
 * afterwards.
 */
package cn.m4399.recharge.model;

/**
 * 识别货币对象.
 */
public class PayCurrency {
    private String name;
    private int scale;

    public PayCurrency(String name, int scale) {
        this.name = name;
        this.scale = scale;
    }

    public String getName() {
        return name;
    }

    public int getScale() {
        return scale;
    }

    /**
     * Renders as "PayCurrency: [name, scale]" for logging.
     */
    @Override
    public String toString() {
        return "PayCurrency: [" +
                name + ", " + scale + "]";
    }
}
