package com.bellenor.adslibrary;

/**
 * One ad load: the position it is for, what to load and the listener that hears the result.
 */
public class AdRequest {

    public boolean customizeAction;
    private final int appId;
    private final int positionId;
    private int adCount;
    int adType = AdType.DEFAULT;
    private int priority;
    boolean enabled = true;
    AdsListener listener;

    /**
     * appId is the app's id with the ad service (14 in all of this app's requests).
     */
    public AdRequest(int appId, int positionId) {
        this.appId = appId;
        this.positionId = positionId;
    }

    public int getPositionId() {
        return positionId;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public void setListener(AdsListener listener) {
        this.listener = listener;
    }
}
