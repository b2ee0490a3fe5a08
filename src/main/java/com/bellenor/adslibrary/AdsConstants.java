package com.bellenor.adslibrary;

/**
 * Constants of the ad library.
 */
public class AdsConstants {

    /** The config the ad library is obtained with. */
    public static final int DEFAULT_CONFIG = 0;
}
