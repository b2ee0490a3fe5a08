// Stand-in for the Facebook Audience Network SDK: delivers no ad.
package com.facebook.ads;

public interface Ad {
}
