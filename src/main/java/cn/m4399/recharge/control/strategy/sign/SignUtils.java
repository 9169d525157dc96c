package cn.m4399.recharge.control.strategy.sign;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * The sign codec of the recharge server's order queries (ac=offcall): nativeEncode joins the
 * parts (e.g. porder, "|", uid), XORs the UTF-8 bytes with the key "m4399_recharge" (repeated)
 * and writes them as Base64 (no line breaks); nativeDecode reverses it and gives "" for text it
 * cannot read. The stand-in server uses the same codec.
 */
public final class SignUtils {
    private static final byte[] KEY = "m4399_recharge".getBytes();

    private SignUtils() {
    }

    public static String nativeEncode(String[] parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        try {
            return Base64.encodeToString(xor(sb.toString().getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String nativeDecode(String sign) {
        if (sign == null) {
            return "";
        }
        try {
            return new String(xor(Base64.decode(sign, Base64.DEFAULT)), "UTF-8");
        } catch (IllegalArgumentException e) {
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private static byte[] xor(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
        }
        return out;
    }
}
