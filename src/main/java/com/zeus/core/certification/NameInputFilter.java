/*
 * Limits what can be typed into the name field. Each inserted chunk may contain only CJK
 * ideographs or the middle dot and must pass the optional sensitive-word check. The whole name
 * stays at 15 characters or fewer, with at most one dot. Returning "" drops the insertion, and
 * null accepts it as typed.
 */
package com.zeus.core.certification;

import android.text.Spanned;
import android.text.TextUtils;

import com.zeus.core.utils.SensitiveWordUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class NameInputFilter implements android.text.InputFilter {

  final CertificationDialog dialog;

  NameInputFilter(CertificationDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    String sourceStr = source.toString();
    // Deletions arrive with an empty source, and returning "" still lets them through because the
    // replacement is empty either way.
    if (TextUtils.isEmpty(sourceStr)) {
      return "";
    }
    //不能接收中文以及"·"以外的字符
    String reg = "[\\u4E00-\\u9FFF\\u3400-\\u4DBF\\uF900-\\uFAFF\\·]+";
    Pattern pattern = Pattern.compile(reg);
    Matcher matcher = pattern.matcher(sourceStr);
    if (!matcher.matches()) {
      return "";
    }
    if (dialog.sensitiveWordFilter != null && dialog.sensitiveWordFilter.isContaintSensitiveWord(sourceStr, SensitiveWordUtils.maxMatchType)) {
      return "";
    }
    String destStr = dest.toString();
    if (!TextUtils.isEmpty(destStr)) {
      // The limit counts all existing text. With 14 characters present, a 1-character insert
      // passes, but a 2-character one is dropped because 2 > 15 - 14.
      int length = destStr.length();
      //已经输入的字符长度 + 新输入的长度不能超过限定长度
      if (sourceStr.length() > 15 - length) {
        return "";
      } else {
        //只能有一个·
        reg = ".*[\\·].*";
        // Rejects the insert when both the new text and the existing text already contain a dot.
        if (Pattern.compile(reg).matcher(sourceStr).matches() && Pattern.compile(reg).matcher(destStr).matches()) {
          return "";
        }
      }
    } else {
      //第一个字符不能是·
      String reg2 = "[\\·].*";
      // A leading dot is rejected only when the field is empty.
      if (Pattern.compile(reg2).matcher(sourceStr).matches()) {
        return "";
      }
      //输入的长度不能超过限定长度，且只能有一个·
      if (sourceStr.length() > 15 || sourceStr.indexOf('·') != sourceStr.lastIndexOf('·')) {
        return "";
      }
    }
    return null;
  }

}
