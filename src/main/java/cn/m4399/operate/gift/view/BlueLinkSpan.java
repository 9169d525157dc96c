/*
 * Base for tappable text spans that draw in a fixed colour from the resource table with no
 * underline; subclasses supply onClick.
 */
package cn.m4399.operate.gift.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

import cn.m4399.recharge.toolkit.ResourceHelper;

/**
 * Description : 带链接的可点击蓝色区域
 */
public abstract class BlueLinkSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // The parent sets the default link colour and underline first, so the two lines below must
        // come after it to override them.
        super.updateDrawState(textPaint);
        textPaint.setColor(ResourceHelper.getColor2("m4399single_color_blue_33bdfc"));
        textPaint.setUnderlineText(false);
    }
}
