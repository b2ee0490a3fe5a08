package com.vallalin.calculator.app;

/**
 * The number base the calculator works in; decimal is the only one.
 */
public class BaseModule {

    public enum Mode {
        DECIMAL
    }

    private Mode mode = Mode.DECIMAL;

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }
}
