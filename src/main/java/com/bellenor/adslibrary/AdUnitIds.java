package com.bellenor.adslibrary;

/**
 * The ad unit id of an ad position on each network.
 */
public class AdUnitIds {

    public static String getFacebookId(int positionId, String placement) {
        return "fb_" + positionId + "_" + placement;
    }

    public static String getAdmobId(int positionId) {
        return "admob_" + positionId;
    }

    public static String getMopubId(int positionId) {
        return "mopub_" + positionId;
    }
}
