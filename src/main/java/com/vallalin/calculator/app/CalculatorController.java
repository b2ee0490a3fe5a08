package com.vallalin.calculator.app;

import android.content.Context;

import com.vallalin.calculator.R;
import com.vallalin.calculator.view.CalculatorDisplay;

import net.objecthunter.exp4j.ExpressionBuilder;

import org.javia.arity.SyntaxException;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Edits the expression on the display, evaluates it with exp4j and enters each calculation in the
 * history. The widget uses it without history and display, for {@link #evaluate} only.
 */
public class CalculatorController {

    /** Implemented by the screen hosting the calculator; it needs no callbacks. */
    public interface CalculatorListener {
    }

    public final BaseModule module = new BaseModule();

    private final HistoryList history;
    private final CalculatorDisplay display;
    private final String errorString;
    private final String plus;
    private final String minus;
    private final String mul;
    private final String div;
    private CalculatorListener listener;
    private int precision = 12;
    private int maxDigits = 12;
    /** True while the display shows the result of the last evaluation. */
    private boolean resultShown;
    /** True once the calculation on the display is in the history. */
    private boolean entered;

    public CalculatorController(Context context, HistoryList history, CalculatorDisplay display) {
        this.history = history;
        this.display = display;
        errorString = context.getString(R.string.error);
        plus = context.getString(R.string.plus);
        minus = context.getString(R.string.minus);
        mul = context.getString(R.string.mul);
        div = context.getString(R.string.div);
    }

    public void setListener(CalculatorListener listener) {
        this.listener = listener;
    }

    /** Results are shown with at most this many significant digits. */
    public void setPrecision(int precision) {
        this.precision = precision;
    }

    /** Results are shown in at most this many characters. */
    public void setMaxDigits(int maxDigits) {
        this.maxDigits = maxDigits;
    }

    /** The expression on the display, as the store keeps it. */
    public String getState() {
        return display.getText().toString();
    }

    /**
     * Appends a key's text. After a result, an operator carries on from it, anything else starts
     * a new expression.
     */
    public void insert(String text) {
        String expression = expression();
        if (resultShown && !(text.equals(plus) || text.equals(minus) || text.equals(mul)
                || text.equals(div) || text.equals("^"))) {
            expression = "";
        }
        show(expression + text);
    }

    /** Removes the last character. */
    public void delete() {
        String expression = expression();
        show(expression.isEmpty() ? expression : expression.substring(0, expression.length() - 1));
    }

    /** Replaces the expression with its result, or with the error text if it has none. */
    public void equal() {
        String formula = expression();
        if (formula.isEmpty()) {
            return;
        }
        try {
            String result = evaluate(formula);
            enter(formula, result);
            display.setText(result);
            resultShown = true;
        } catch (SyntaxException e) {
            show(errorString);
        }
    }

    /** Enters the calculation on the display in the history, if it is complete and not in yet. */
    public void updateHistory() {
        if (entered) {
            return;
        }
        String formula = expression();
        try {
            enter(formula, evaluate(formula));
        } catch (SyntaxException e) {
            // Not a complete calculation: nothing to enter.
        }
    }

    /**
     * Evaluates an expression as the display shows it, e.g. "2×3−1" gives "5".
     *
     * @throws SyntaxException if the expression has no finite value
     */
    public String evaluate(String expression) throws SyntaxException {
        String translated = expression.replace(mul, "*").replace(div, "/").replace(minus, "-");
        double value;
        try {
            value = new ExpressionBuilder(translated).build().evaluate();
        } catch (RuntimeException e) {
            // exp4j reports bad input and division by zero with runtime exceptions.
            throw new SyntaxException(expression);
        }
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            throw new SyntaxException(expression);
        }
        return format(value).replace("-", minus);
    }

    /**
     * Rounds to the precision without trailing zeros, then drops digits until the text fits
     * maxDigits, e.g. 1/3 with 12 of each gives "0.3333333333" and 2^50 gives "1.1258999E15".
     */
    private String format(double value) {
        BigDecimal number = new BigDecimal(value);
        String text = null;
        for (int digits = precision; digits > 0; digits--) {
            BigDecimal rounded = number.round(new MathContext(digits)).stripTrailingZeros();
            text = rounded.toPlainString();
            if (text.length() > maxDigits) {
                text = rounded.toString().replace("E+", "E");
            }
            if (text.length() <= maxDigits) {
                break;
            }
        }
        return text;
    }

    private void enter(String formula, String result) {
        if (!entered) {
            history.enter(formula, result);
        }
        entered = true;
    }

    /** The expression on the display; an error shown there counts as none. */
    private String expression() {
        String text = display.getText().toString();
        return text.equals(errorString) ? "" : text;
    }

    private void show(String expression) {
        display.setText(expression);
        resultShown = false;
        entered = false;
    }
}
