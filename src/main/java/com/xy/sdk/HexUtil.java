/*
 * Converts arrays of byte values to lowercase hex strings with two digits per value, and converts
 * hex strings back into int arrays.
 */
package com.xy.sdk;

final class HexUtil {
    HexUtil() {
    }

    /**
     * Uses only the low 8 bits of each int, so {10, 255, 256} gives "0aff00". Null or empty input
     * gives null rather than an empty string.
     */
    static String intsToHex(int[] source) {
        StringBuilder stringBuilder = new StringBuilder();
        if (source == null || source.length <= 0) {
            return null;
        }
        for (int aSource : source) {
            String tmp = Integer.toHexString(aSource & 255);
            if (tmp.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(tmp);
        }
        return stringBuilder.toString();
    }

    static String bytesToHex(byte[] source) {
        StringBuilder stringBuilder = new StringBuilder();
        if (source == null || source.length <= 0) {
            return null;
        }
        for (byte aSource : source) {
            String tmp = Integer.toHexString(aSource & 255);
            if (tmp.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(tmp);
        }
        return stringBuilder.toString();
    }

    /**
     * Reads digit pairs after upper-casing, so "0aFF" gives {10, 255}. A trailing unpaired
     * character is ignored, and null or empty input gives null.
     */
    static int[] hexToBytes(String hexString) {
        int[] result = null;
        if (!(hexString == null || hexString.equals(""))) {
            hexString = hexString.toUpperCase();
            int length = hexString.length() >> 1;
            char[] hexChars = hexString.toCharArray();
            result = new int[length];
            for (int i = 0; i < length; i++) {
                result[i] = (hexCharValue(hexChars[i << 1]) << 4) | hexCharValue(hexChars[(i << 1) + 1]);
            }
        }
        return result;
    }

    /**
     * Returns -1 for any character outside 0-9 and A-F.
     */
    private static int hexCharValue(char ch) {
        return "0123456789ABCDEF".indexOf(ch);
    }
}
