package cn.m4399.operate.web.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 兑换码输入格式化: shows the typed code in groups of four separated by spaces (readers strip
 * the spaces again).
 */
public class CardNumberFormatWatcher implements TextWatcher {
    private boolean formatting;

    public static void attach(EditText editText) {
        editText.addTextChangedListener(new CardNumberFormatWatcher());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String plain = s.toString().replace(" ", "");
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < plain.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                grouped.append(' ');
            }
            grouped.append(plain.charAt(i));
        }
        if (!grouped.toString().equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), grouped);
            formatting = false;
        }
    }
}
