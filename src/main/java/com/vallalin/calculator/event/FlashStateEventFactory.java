package com.vallalin.calculator.event;

/**
 * Builds the events that switch the flash of FlashNotiService.
 */
public class FlashStateEventFactory {

    /** Asks for the flash to go off. */
    public static class StopEvent {
    }

    public static StopEvent createStopEvent() {
        return new StopEvent();
    }
}
