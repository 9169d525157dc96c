/*
 * Checks a mainland resident ID number (18 characters: 17 digits and a mod-11 check character,
 * 0-9 or X, birth date yyyyMMdd at index 6) and computes the holder's age from it.
 */
package com.zeus.core.certification;

import java.util.Calendar;

/**
 * 身份证工具
 */
public final class IdCardUtils {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isValid(String idCard) {
        return getAge(idCard) >= 0;
    }

    public static boolean isValidIdCard(String idCard) {
        return isValid(idCard);
    }

    public static int getAgeByIdCard(String idCard) {
        return getAge(idCard);
    }

    /**
     * 根据身份证号计算周岁，号码无效时返回 -1。
     */
    public static int getAge(String idCard) {
        if (idCard == null || idCard.length() != 18) {
            return -1;
        }
        String id = idCard.toUpperCase();
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = id.charAt(i);
            if (c < '0' || c > '9') {
                return -1;
            }
            sum += (c - '0') * WEIGHTS[i];
        }
        if (CHECK_CODES[sum % 11] != id.charAt(17)) {
            return -1;
        }
        int year = Integer.parseInt(id.substring(6, 10));
        int month = Integer.parseInt(id.substring(10, 12));
        int day = Integer.parseInt(id.substring(12, 14));
        Calendar birth = Calendar.getInstance();
        birth.setLenient(false);
        birth.clear();
        try {
            birth.set(year, month - 1, day);
            birth.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            return -1;
        }
        Calendar now = Calendar.getInstance();
        if (year < 1900 || birth.after(now)) {
            return -1;
        }
        int age = now.get(Calendar.YEAR) - year;
        if (now.get(Calendar.MONTH) + 1 < month
                || (now.get(Calendar.MONTH) + 1 == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age;
    }
}
