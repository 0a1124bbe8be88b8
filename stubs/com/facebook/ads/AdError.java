// Stand-in for the ad SDK's AdError: only what the app calls. No ad service is reached.
package com.facebook.ads;

/**
 * Empty here, while the SDK's AdError carries an error code and message.
 */
public class AdError {
}
