package com.vallalin.calculator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The calculator's display: one line holding the expression or the result.
 */
public class CalculatorDisplay extends TextView {

    /** How many characters a result may take on the display. */
    private static final int MAX_DIGITS = 12;

    public CalculatorDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMaxDigits() {
        return MAX_DIGITS;
    }
}
