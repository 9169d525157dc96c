package com.zeus.core.certification;

import android.text.Spanned;

/**
 * 身份证输入过滤：只接收数字和 X（最后一位），总长不超过 18；小写 x 转为大写。
 */
class IdCardInputFilter implements android.text.InputFilter {
    final CertificationDialog dialog;

    IdCardInputFilter(CertificationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.subSequence(start, end).toString().toUpperCase();
        int length = dest.length() - (dend - dstart) + input.length();
        if (length > 18) {
            return "";
        }
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            boolean digit = c >= '0' && c <= '9';
            // X 只能是第 18 位
            boolean checkX = c == 'X' && dstart + i == 17;
            if (!digit && !checkX) {
                return "";
            }
        }
        return input.equals(source.subSequence(start, end).toString()) ? null : input;
    }
}
