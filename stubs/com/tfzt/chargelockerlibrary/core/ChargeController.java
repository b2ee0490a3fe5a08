// Replacement for the charge-locker library: the app only keeps a reference; it holds nothing to free.
package com.tfzt.chargelockerlibrary.core;

public class ChargeController {

    public void release() {
    }
}
