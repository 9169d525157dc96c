/*
 * Value paired with a label and a format that are both looked up as resource keys; getFormatted
 * fills the format's placeholder with the value, and hasValue tells whether there is anything to
 * show.
 */
package cn.m4399.recharge.model;

import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.toolkit.StringUtils2;

/**
 *
 * 定义的用于控制台验报文的值对象.
 */
public class PayIdentity {
    private String name;
    private String format;
    private String value;

    /**
     * text and fmt are resource keys, not display text; value is stored as given.
     */
    public PayIdentity(String text, String fmt, String value) {
        this.name = ResourceHelper.getString(text);
        this.value = value;
        this.format = ResourceHelper.getString(fmt);
    }

    public String getFormatted() {
        return String.format(format, value);
    }

    public boolean hasValue() {
        return !StringUtils2.isEmpty(value);
    }

    @Override
    public String toString() {
        return "PayIdentity: [" +
                name + ", " + value + ", " + format + "]";
    }
}
