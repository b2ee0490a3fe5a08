package com.bellenor.adslibrary;

/**
 * Ad types a request can ask for; a specific type is a network's code, e.g. 5 for Facebook.
 */
public class AdType {

    /** Whatever type the networks have. */
    public static final int DEFAULT = 0;
}
