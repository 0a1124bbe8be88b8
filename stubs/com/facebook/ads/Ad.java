// Stand-in for the ad SDK's Ad type: only what the app calls. No ad service is reached.
package com.facebook.ads;

/**
 * Empty here, while the SDK's Ad declares methods such as destroy.
 */
public interface Ad {
}
