package com.vallalin.calculator.app;

import android.text.TextUtils;

/**
 * Turns a formula into HTML, so Html.fromHtml shows it exactly as it was typed.
 */
public class HtmlFormatter {

    public String format(String formula) {
        return TextUtils.htmlEncode(formula);
    }
}
