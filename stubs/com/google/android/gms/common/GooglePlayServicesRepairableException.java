// Stand-in for the Google Play services SDK: declared so callers can catch it; never thrown.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
