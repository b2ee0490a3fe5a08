package com.bellenor.callend.blocklist;

/**
 * A phone number whose calls are blocked, with the name shown for it.
 */
public class BlockedNumber {

    private String number;
    private String displayName;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
