// Stand-in for the MoPub SDK: delivers no ad, so no error is ever reported.
package com.mopub.mobileads;

public class MoPubErrorCode {
}
