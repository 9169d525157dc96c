/*
 * Holds fixed sets of integer codes in public static fields, filled once by the static initializer
 * when the class loads.
 */
package cn.m4399.recharge.core;

import java.util.HashSet;

/**
 * 支付码
 */
public final class PayCodes {
    /**
     * Starts at -1 and is not changed anywhere in this class.
     */
    public static int lastCode = -1;

    public static HashSet<Integer> firstCodeSet = new HashSet<Integer>();
    /**
     * The array and groupCodeSet hold the same three values, and extendedGroupCodeSet holds those
     * three plus two more.
     */
    public static int[] groupCodes = {73, 74, 75};
    public static HashSet<Integer> groupCodeSet = new HashSet<Integer>();
    public static HashSet<Integer> extendedGroupCodeSet = new HashSet<Integer>();

    static {
        firstCodeSet.add(79);
        firstCodeSet.add(84);
        firstCodeSet.add(80);
        groupCodeSet.add(73);
        groupCodeSet.add(74);
        groupCodeSet.add(75);
        extendedGroupCodeSet.add(73);
        extendedGroupCodeSet.add(74);
        extendedGroupCodeSet.add(75);
        extendedGroupCodeSet.add(72);
        extendedGroupCodeSet.add(222);
    }
}
