package com.vallalin.calculator.app;

/**
 * One evaluated calculation: the formula as it was on the display and its result.
 */
public class HistoryItem {

    private final String formula;
    private final String result;

    public HistoryItem(String formula, String result) {
        this.formula = formula;
        this.result = result;
    }

    public String getFormula() {
        return formula;
    }

    public String getResult() {
        return result;
    }
}
