// Replacement for the charge-locker library: the app only declares a field of this type.
package com.tfzt.chargelockerlibrary.ui;

public class ChargeLockerUi {
}
