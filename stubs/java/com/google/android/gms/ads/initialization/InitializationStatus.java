// Stand-in for Google Mobile Ads (no ad network can be reached here): the state of initialization.
package com.google.android.gms.ads.initialization;

/**
 * Holds no adapter statuses, unlike the library's.
 */
public class InitializationStatus {
}
