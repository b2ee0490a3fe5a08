// Stand-in for the Google Play services SDK: thrown because Play services are not part of this build.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
