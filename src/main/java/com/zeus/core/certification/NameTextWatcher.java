package com.zeus.core.certification;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 姓名输入监听：删除字符后若"·"跑到了第一位，则去掉它（输入过滤只检查新输入的字符）。
 */
class NameTextWatcher implements TextWatcher {
    final CertificationDialog dialog;

    NameTextWatcher(CertificationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0 && s.charAt(0) == '·') {
            s.delete(0, 1);
        }
    }
}
