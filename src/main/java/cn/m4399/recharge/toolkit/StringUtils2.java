package cn.m4399.recharge.toolkit;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers of the recharge and operator SDKs.
 */
public final class StringUtils2 {
    private StringUtils2() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static long toLong(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static boolean contains(String s, String part) {
        return s != null && part != null && s.contains(part);
    }

    /**
     * The text between the first match of openRegex and the next match of closeRegex, or null.
     */
    public static String substringBetween(String text, String openRegex, String closeRegex) {
        if (text == null) {
            return null;
        }
        Matcher open = Pattern.compile(openRegex).matcher(text);
        if (!open.find()) {
            return null;
        }
        Matcher close = Pattern.compile(closeRegex).matcher(text);
        if (!close.find(open.end())) {
            return null;
        }
        return text.substring(open.end(), close.start());
    }

    /**
     * Whether the amount fits the spec: a comma list of amounts and "min-max" ranges, e.g.
     * "10,20,50-500".
     */
    public static boolean matchesRange(String amount, String spec) {
        if (isEmpty(amount) || isEmpty(spec)) {
            return false;
        }
        long value = toLong(amount, -1);
        for (String part : spec.split(",")) {
            part = part.trim();
            int dash = part.indexOf('-');
            if (dash > 0) {
                long min = toLong(part.substring(0, dash), Long.MAX_VALUE);
                long max = toLong(part.substring(dash + 1), Long.MIN_VALUE);
                if (value >= min && value <= max) {
                    return true;
                }
            } else if (part.equals(amount.trim())) {
                return true;
            }
        }
        return false;
    }

    /** Index of the option nearest to the amount (the first one on a tie or a bad amount). */
    public static int closestIndex(String amount, String[] options) {
        long value = toLong(amount, 0);
        int best = 0;
        long bestDiff = Long.MAX_VALUE;
        for (int i = 0; i < options.length; i++) {
            long diff = Math.abs(toLong(options[i], Long.MAX_VALUE / 2) - value);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = i;
            }
        }
        return best;
    }

    /**
     * Puts value into format at its "%s" (appends it when there is none) and styles the value
     * with each span.
     */
    public static SpannableStringBuilder formatWithSpans(String value, String format, CharacterStyle[] spans) {
        String v = value == null ? "" : value;
        String f = format == null ? "%s" : format;
        int at = f.indexOf("%s");
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (at < 0) {
            sb.append(f);
            at = sb.length();
            sb.append(v);
        } else {
            sb.append(f.substring(0, at)).append(v).append(f.substring(at + 2));
        }
        if (spans != null) {
            for (CharacterStyle span : spans) {
                sb.setSpan(CharacterStyle.wrap(span), at, at + v.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return sb;
    }

    /** Full-width characters and the ideographic space to their half-width forms. */
    public static String toHalfWidth(String s) {
        if (s == null) {
            return null;
        }
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
                chars[i] = (char) (chars[i] - 0xFEE0);
            }
        }
        return new String(chars);
    }

    /** Signature of the one-time goods pre-check: md5 of the joined fields. */
    public static String sign(String mark, String extra, String time, String gameKey) {
        return md5(nonNull(mark) + nonNull(extra) + nonNull(time) + nonNull(gameKey));
    }

    public static String urlEncode(String s) {
        try {
            return URLEncoder.encode(nonNull(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** Lower-case hex md5 of the UTF-8 bytes. */
    public static String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(nonNull(s).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
