package com.vallalin.calculator.app;

/**
 * Panel actions beyond plain key entry, for the panel adapters. The pages this app has need none:
 * all their keys go through the {@link KeyHandler}.
 */
public class CalcActions {

    public CalcActions(CalculatorController controller) {
    }
}
